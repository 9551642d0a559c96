package com.lanvilio.vcm.logic.response;

import java.util.List;

/**
 * Stand-in for the engine's GetFavoriteChildrenByIdsResponse: the children of a favourite group.
 */
public class GetFavoriteChildrenByIdsResponse extends BaseResponse<GetFavoriteChildrenByIdsResponse.Body> {
    public static class Body {
        private final List<ListChildrenIds> listChildrenIds;

        public Body(List<ListChildrenIds> listChildrenIds) {
            this.listChildrenIds = listChildrenIds;
        }

        public List<ListChildrenIds> getListChildrenIds() {
            return listChildrenIds;
        }

        public static class ListChildrenIds extends FavoriteId {
            public ListChildrenIds(String contactsId, String type) {
                super(contactsId, type);
            }
        }
    }
}
