package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's IsFavoriteAvailableResponse.
 */
public class IsFavoriteAvailableResponse extends BaseResponse<IsFavoriteAvailableResponse.Body> {
    public static class Body {
        private final boolean bFavoriteAvailable;

        public Body(boolean bFavoriteAvailable) {
            this.bFavoriteAvailable = bFavoriteAvailable;
        }

        public boolean getBFavoriteAvailable() {
            return bFavoriteAvailable;
        }
    }
}
