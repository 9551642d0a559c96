package com.lanvilio.vcm.logic.response;

import java.util.List;

/**
 * Stand-in for the engine's Cc_getSubNodeIDVectorWithTypeResponse: the children of a directory
 * node, each an id and a node type ("CC_NODE_DEPARTMENT", "CC_NODE_STAFF", ...).
 */
public class Cc_getSubNodeIDVectorWithTypeResponse extends BaseResponse<Cc_getSubNodeIDVectorWithTypeResponse.Body> {
    public static class Body {
        private final List<IdAndTypeVector> idAndTypeVector;

        public Body(List<IdAndTypeVector> idAndTypeVector) {
            this.idAndTypeVector = idAndTypeVector;
        }

        public List<IdAndTypeVector> getIdAndTypeVector() {
            return idAndTypeVector;
        }

        public static class IdAndTypeVector {
            private final String id;
            private final String type;

            public IdAndTypeVector(String id, String type) {
                this.id = id;
                this.type = type;
            }

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }
        }
    }
}
