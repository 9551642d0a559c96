/*
 * Reads the organisation directory from the engine in two steps: a parent id yields its child ids,
 * and those ids yield full nodes through one batch lookup that every node-returning method shares.
 * Failed engine requests come back as null from the child listing and the batch lookup, while the
 * search always yields a list. The root lookup and the leaf walk build on the child listing, and
 * the node-data methods fill the caller's nodes in place.
 */
package com.lanvilio.common.contact;

import android.text.TextUtils;

import com.lanvilio.common.ModelUtil;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.vcm.logic.response.Cc_getSubNodeIDVectorWithTypeResponse;
import com.lanvilio.vcm.logic.response.GetTreeNodeInfoByIdsResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The organisation directory read through the engine's directory service: node ids by parent,
 * node data by ids, and the search.
 */
public class ContactApiV2 extends AbsContactApi {

    public ContactApiV2(AbsContactManager manager) {
        super(manager);
    }

    @Override
    public String getCloudNameByNumber(String number) {
        // A null or empty number returns "" without asking the engine.
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // Only an exact match on the display number counts, and the first such node in search
        // order wins; a failed search yields an empty list, so "" is returned.
        for (OrgNode node : v1_syncSearchOrgTree(number, 0, 0, false)) {
            if (number.equals(node.getDisplayNumber())) {
                return node.getName();
            }
        }
        return "";
    }

    @Override
    public String syncGetMyId() {
        return LogicManager.getMyNodeId();
    }

    @Override
    public OrgNode syncGetMyInfo() {
        String myId = syncGetMyId();
        return TextUtils.isEmpty(myId) ? null : syncGetOrgNodeInfo(myId);
    }

    /**
     * The first department at the top of the tree.
     */
    @Override
    public OrgNode syncGetOrgRoot(boolean excludeVMR) {
        // An empty parent id lists the top level; a failed read, or a top level with no
        // department, gives null.
        List<OrgNode> top = syncGetOrgChildNodeList("", excludeVMR);
        if (top != null) {
            for (OrgNode node : top) {
                if (node.getType() == Contact.TYPE_ORG) {
                    return node;
                }
            }
        }
        return null;
    }

    @Override
    public List<OrgNode> syncGetOrgChildNodeList(String orgId, boolean excludeVMR) {
        // A failed child-id request returns null, which syncGetOrgRoot and v1_syncGetLeafNode
        // treat as nothing to read.
        Cc_getSubNodeIDVectorWithTypeResponse response = LogicManager.getCompanySubNodeID(orgId, 9, true, false);
        if (!ModelUtil.isSuccess(response)) {
            return null;
        }
        ArrayList<String> ids = new ArrayList<>();
        for (Cc_getSubNodeIDVectorWithTypeResponse.Body.IdAndTypeVector child : response.getBody().getIdAndTypeVector()) {
            // With excludeVMR, children typed CC_NODE_VMR are dropped before the batch lookup.
            if (!(excludeVMR && "CC_NODE_VMR".equals(child.getType()))) {
                ids.add(child.getId());
            }
        }
        // No ids skips the second engine call and gives an empty list, so an empty branch differs
        // from a failed one; the batch lookup can still return null.
        return ids.isEmpty() ? new ArrayList<OrgNode>() : nodesByIds(ids);
    }

    /**
     * Loads the node's data into the node itself.
     */
    @Override
    public OrgNode syncGetOrgNodeData(OrgNode orgNode, boolean excludeVMR) {
        // The singleton list wraps this same node, so the fields land in orgNode itself; a node
        // still without data afterwards gives null.
        syncGetOrgNodeListData(Collections.singletonList(orgNode), excludeVMR);
        return orgNode.getData() == null ? null : orgNode;
    }

    @Override
    public List<OrgNode> syncGetOrgNodeListData(List<OrgNode> orgNodeList, boolean excludeVMR) {
        ArrayList<String> ids = new ArrayList<>();
        for (OrgNode node : orgNodeList) {
            ids.add(node.getNodeId());
        }
        // One request covers all ids; on failure the caller's nodes stay untouched and null is
        // returned.
        List<OrgNode> loaded = nodesByIds(ids);
        if (loaded == null) {
            return null;
        }
        // Nested scan by node id: every caller node sharing an id is filled, and nodes without a
        // match keep their old fields and load status.
        for (OrgNode node : orgNodeList) {
            for (OrgNode data : loaded) {
                if (data.getNodeId().equals(node.getNodeId())) {
                    node.setType(data.getType());
                    node.setI18nKey(data.getI18nKey());
                    node.setName(data.getName());
                    node.setPinyin(data.getPinyin());
                    node.setChinese(data.isChinese());
                    node.setNumbers(data.getNumbers());
                    node.setData(data.getData());
                    node.setDataLoadStatus(2);
                }
            }
        }
        return orgNodeList;
    }

    @Override
    public OrgNode syncGetOrgNodeInfo(String uid) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(uid);
        List<OrgNode> nodes = nodesByIds(ids);
        // Null both for a failed request and for an id the engine doesn't return.
        return nodes == null || nodes.isEmpty() ? null : nodes.get(0);
    }

    @Override
    public void v1_syncGetLeafNode(String nodeId, OrgNode parentNode, List<OrgNode> subList) {
        // Depth-first: each department is descended with itself as the new parent, so every
        // collected entry points at its nearest department; a branch that can't be read is skipped
        // silently.
        List<OrgNode> children = syncGetOrgChildNodeList(nodeId, false);
        if (children == null) {
            return;
        }
        for (OrgNode child : children) {
            child.setParent(parentNode);
            if (child.getType() == Contact.TYPE_ORG) {
                v1_syncGetLeafNode(child.getNodeId(), child, subList);
            } else if (!subList.contains(child)) {
                subList.add(child);
            }
        }
    }

    @Override
    public List<OrgNode> v1_syncSearchOrgTree(String filter, int startIndex, int length, boolean excludeVMR) {
        // convert turns a failed search into an empty list, which is why this never returns null.
        return convert(LogicManager.searchOrgTree(filter, startIndex, length, excludeVMR));
    }

    private List<OrgNode> nodesByIds(ArrayList<String> ids) {
        GetTreeNodeInfoByIdsResponse response = LogicManager.getTreeNodeInfoByIds(ids);
        // Null here, unlike convert's empty list, lets callers tell a failed request from an empty
        // result.
        return ModelUtil.isSuccess(response) ? convert(response) : null;
    }

    private static List<OrgNode> convert(GetTreeNodeInfoByIdsResponse response) {
        List<OrgNode> list = new ArrayList<>();
        // The success check repeats because the search calls convert directly; a missing node list
        // also gives an empty list, and the engine's order is kept.
        if (ModelUtil.isSuccess(response) && response.getBody().getListOrgTreeNode() != null) {
            for (GetTreeNodeInfoByIdsResponse.Body.ListOrgTreeNode info : response.getBody().getListOrgTreeNode()) {
                list.add(ModelUtil.convertGetTreeNodeInfoByIdsResult(info));
            }
        }
        return list;
    }
}
