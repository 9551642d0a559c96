package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's GetChangePasswordUrlResponse.
 */
public class GetChangePasswordUrlResponse extends BaseResponse<GetChangePasswordUrlResponse.Body> {
    public static class Body {
        private final String strChangePwdUrl;

        public Body(String strChangePwdUrl) {
            this.strChangePwdUrl = strChangePwdUrl;
        }

        public String getStrChangePwdUrl() {
            return strChangePwdUrl;
        }
    }
}
