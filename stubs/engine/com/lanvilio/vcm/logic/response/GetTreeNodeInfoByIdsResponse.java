package com.lanvilio.vcm.logic.response;

import java.util.List;

/**
 * Stand-in for the engine's GetTreeNodeInfoByIdsResponse: directory nodes with their data.
 * type is "CC_NODE_DEPARTMENT", "CC_NODE_STAFF", "CC_NODE_DEVICE", "CC_NODE_VMR" or
 * "CC_NODE_THIRDPARTY"; leavesNum counts the staff below a department.
 */
public class GetTreeNodeInfoByIdsResponse extends BaseResponse<GetTreeNodeInfoByIdsResponse.Body> {
    public static class Body {
        private final List<ListOrgTreeNode> listOrgTreeNode;

        public Body(List<ListOrgTreeNode> listOrgTreeNode) {
            this.listOrgTreeNode = listOrgTreeNode;
        }

        public List<ListOrgTreeNode> getListOrgTreeNode() {
            return listOrgTreeNode;
        }

        public static class ListOrgTreeNode {
            private final String id;
            private final String type;
            private final String name;
            private final String i18nKey;
            private final String number;
            private final String parentId;
            private final String pinyin;
            private final int leavesNum;

            public ListOrgTreeNode(String id, String type, String name, String i18nKey, String number,
                                   String parentId, String pinyin, int leavesNum) {
                this.id = id;
                this.type = type;
                this.name = name;
                this.i18nKey = i18nKey;
                this.number = number;
                this.parentId = parentId;
                this.pinyin = pinyin;
                this.leavesNum = leavesNum;
            }

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getI18nKey() {
                return i18nKey;
            }

            public String getNumber() {
                return number;
            }

            public String getParentId() {
                return parentId;
            }

            public String getPinyin() {
                return pinyin;
            }

            public int getLeavesNum() {
                return leavesNum;
            }
        }
    }
}
