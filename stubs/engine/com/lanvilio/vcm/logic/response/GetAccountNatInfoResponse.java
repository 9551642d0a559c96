package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's GetAccountNatInfoResponse.
 */
public class GetAccountNatInfoResponse extends BaseResponse<GetAccountNatInfoResponse.Body> {
    public static class Body {
        private final int iNatInfo;

        public Body(int iNatInfo) {
            this.iNatInfo = iNatInfo;
        }

        public int getINatInfo() {
            return iNatInfo;
        }
    }
}
