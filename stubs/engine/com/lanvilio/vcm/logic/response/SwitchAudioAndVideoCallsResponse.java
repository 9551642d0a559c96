package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's SwitchAudioAndVideoCallsResponse (result only).
 */
public class SwitchAudioAndVideoCallsResponse extends BaseResponse<Object> {
}
