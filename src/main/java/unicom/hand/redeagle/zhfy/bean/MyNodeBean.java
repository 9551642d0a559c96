package unicom.hand.redeagle.zhfy.bean;

/**
 * A member picked from the directory: serial number (the map key), name, directory node id
 * (at least 32 characters), uid (its first 32) and node type (16 = external user).
 */
public class MyNodeBean extends BaseBean {
    public String serialNumber;
    public String name;
    public String nodeId;
    public String uid;
    public boolean isCheck;
    public int type;

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public int getType() {
        return type;
    }
}
