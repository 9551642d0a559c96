package com.lanvilio.vcm.logic.response;

import java.util.List;

/**
 * Stand-in for the engine's GetADHistoryListResponse: the accounts that logged in by AD.
 */
public class GetADHistoryListResponse extends BaseResponse<GetADHistoryListResponse.Body> {
    public static class Body {
        private final List<ListAD> listAD;

        public Body(List<ListAD> listAD) {
            this.listAD = listAD;
        }

        public List<ListAD> getListAD() {
            return listAD;
        }

        public static class ListAD {
            private final String number;
            private final String server;
            private final String type;

            public ListAD(String number, String server, String type) {
                this.number = number;
                this.server = server;
                this.type = type;
            }

            public String getNumber() {
                return number;
            }

            public String getServer() {
                return server;
            }

            public String getType() {
                return type;
            }
        }
    }
}
