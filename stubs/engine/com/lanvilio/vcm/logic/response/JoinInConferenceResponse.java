package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's JoinInConferenceResponse.
 */
public class JoinInConferenceResponse extends BaseResponse<JoinInConferenceResponse.Body> {
    public static class Body {
        private final int iCallId;

        public Body(int iCallId) {
            this.iCallId = iCallId;
        }

        public int getICallId() {
            return iCallId;
        }
    }
}
