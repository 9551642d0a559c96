package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's GetFavoriteRootIdResponse.
 */
public class GetFavoriteRootIdResponse extends BaseResponse<GetFavoriteRootIdResponse.Body> {
    public static class Body {
        private final FavoriteId strRootId;

        public Body(FavoriteId strRootId) {
            this.strRootId = strRootId;
        }

        public FavoriteId getStrRootId() {
            return strRootId;
        }
    }
}
