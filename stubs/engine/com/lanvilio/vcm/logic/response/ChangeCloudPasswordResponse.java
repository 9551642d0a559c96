package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's ChangeCloudPasswordResponse (result only).
 */
public class ChangeCloudPasswordResponse extends BaseResponse<Object> {
}
