package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's AddFavoriteGroupResponse (result only).
 */
public class AddFavoriteGroupResponse extends BaseResponse<Object> {
}
