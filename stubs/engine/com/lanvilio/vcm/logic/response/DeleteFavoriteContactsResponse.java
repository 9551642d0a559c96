package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's DeleteFavoriteContactsResponse (result only).
 */
public class DeleteFavoriteContactsResponse extends BaseResponse<Object> {
}
