package com.lanvilio.common.contact;

import com.lanvilio.common.data.OrgNode;

import java.util.List;

/**
 * The cloud directory as the contact manager reads it: my own node, the organisation tree, its
 * search and the names of numbers.
 */
public abstract class AbsContactApi {

    protected final AbsContactManager mManager;

    public AbsContactApi(AbsContactManager manager) {
        mManager = manager;
    }

    /**
     * The name of the directory entry with this number, "" when there is none.
     */
    public abstract String getCloudNameByNumber(String number);

    public abstract String syncGetMyId();

    public abstract OrgNode syncGetMyInfo();

    public abstract OrgNode syncGetOrgRoot(boolean excludeVMR);

    /**
     * Null when the directory can't be read.
     */
    public abstract List<OrgNode> syncGetOrgChildNodeList(String orgId, boolean excludeVMR);

    public abstract OrgNode syncGetOrgNodeData(OrgNode orgNode, boolean excludeVMR);

    public abstract List<OrgNode> syncGetOrgNodeListData(List<OrgNode> orgNodeList, boolean excludeVMR);

    public abstract OrgNode syncGetOrgNodeInfo(String uid);

    /**
     * Adds every entry below nodeId that is not a department to subList, each with its parent.
     */
    public abstract void v1_syncGetLeafNode(String nodeId, OrgNode parentNode, List<OrgNode> subList);

    /**
     * Never null.
     */
    public abstract List<OrgNode> v1_syncSearchOrgTree(String filter, int startIndex, int length, boolean excludeVMR);
}
