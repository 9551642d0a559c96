package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's Cc_isCloudContactAvaliableResponse.
 */
public class Cc_isCloudContactAvaliableResponse extends BaseResponse<Cc_isCloudContactAvaliableResponse.Body> {
    public static class Body {
        private final boolean isCloudContactAvaliable;

        public Body(boolean isCloudContactAvaliable) {
            this.isCloudContactAvaliable = isCloudContactAvaliable;
        }

        public boolean getIsCloudContactAvaliable() {
            return isCloudContactAvaliable;
        }
    }
}
