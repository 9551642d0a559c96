package com.lanvilio.common.data;

import java.util.List;

/**
 * A node of the organisation directory or of the favourites tree: a department, a staff member,
 * a device, a meeting room. It is a Contact, so search results can be shown and picked as contacts.
 * Its node id is also its selection id.
 */
public class OrgNode extends Contact {

    private String nodeId;

    private String oldId;

    private OrgNode parent;

    private List<OrgNode> children;

    private OrgNodeData data;

    /**
     * 0 not loaded, 2 loaded.
     */
    private int dataLoadStatus;

    private int childLoadStatus;

    private boolean favorite;

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
        setSelectedId(nodeId);
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public OrgNode getParent() {
        return parent;
    }

    public void setParent(OrgNode parent) {
        this.parent = parent;
    }

    public List<OrgNode> getChildren() {
        return children;
    }

    public void setChildren(List<OrgNode> children) {
        this.children = children;
    }

    public OrgNodeData getData() {
        return data;
    }

    public void setData(OrgNodeData data) {
        this.data = data;
    }

    public void setDataLoadStatus(int dataLoadStatus) {
        this.dataLoadStatus = dataLoadStatus;
    }

    public void setChildLoadStatus(int childLoadStatus) {
        this.childLoadStatus = childLoadStatus;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * The first number of the node, or else the number of its loaded data, or else "".
     */
    public String getDisplayNumber() {
        List<NumberItem> numbers = getNumbers();
        if (numbers != null && !numbers.isEmpty() && numbers.get(0) != null && numbers.get(0).number != null) {
            return numbers.get(0).number;
        }
        if (data != null && data.getNumber() != null) {
            return data.getNumber();
        }
        return "";
    }
}
