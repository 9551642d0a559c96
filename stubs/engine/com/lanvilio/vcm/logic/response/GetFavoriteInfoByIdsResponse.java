package com.lanvilio.vcm.logic.response;

import java.util.List;

/**
 * Stand-in for the engine's GetFavoriteInfoByIdsResponse: for each asked id, its key, its data
 * (name, number, i18n key) and how many entries a group holds.
 */
public class GetFavoriteInfoByIdsResponse extends BaseResponse<GetFavoriteInfoByIdsResponse.Body> {
    public static class Body {
        private final List<ListFavoriteNodes> listFavoriteNodes;

        public Body(List<ListFavoriteNodes> listFavoriteNodes) {
            this.listFavoriteNodes = listFavoriteNodes;
        }

        public List<ListFavoriteNodes> getListFavoriteNodes() {
            return listFavoriteNodes;
        }

        public static class ListFavoriteNodes {
            private final FavoriteId id;
            private final Data data;
            private final int leavesNum;

            public ListFavoriteNodes(FavoriteId id, Data data, int leavesNum) {
                this.id = id;
                this.data = data;
                this.leavesNum = leavesNum;
            }

            public FavoriteId getId() {
                return id;
            }

            public Data getData() {
                return data;
            }

            public int getLeavesNum() {
                return leavesNum;
            }
        }

        public static class Data {
            private final String i18nKey;
            private final String name;
            private final String number;

            public Data(String i18nKey, String name, String number) {
                this.i18nKey = i18nKey;
                this.name = name;
                this.number = number;
            }

            public String getI18nKey() {
                return i18nKey;
            }

            public String getName() {
                return name;
            }

            public String getNumber() {
                return number;
            }
        }
    }
}
