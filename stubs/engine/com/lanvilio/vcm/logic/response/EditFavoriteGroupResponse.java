package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's EditFavoriteGroupResponse (result only).
 */
public class EditFavoriteGroupResponse extends BaseResponse<Object> {
}
