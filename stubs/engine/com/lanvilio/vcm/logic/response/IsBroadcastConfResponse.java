package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's IsBroadcastConfResponse.
 */
public class IsBroadcastConfResponse extends BaseResponse<IsBroadcastConfResponse.Body> {
    public static class Body {
        private final boolean bInteractiveBroadcastConf;

        public Body(boolean bInteractiveBroadcastConf) {
            this.bInteractiveBroadcastConf = bInteractiveBroadcastConf;
        }

        public boolean getBInteractiveBroadcastConf() {
            return bInteractiveBroadcastConf;
        }
    }
}
