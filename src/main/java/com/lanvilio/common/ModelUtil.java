/*
 * Converts the engine's response objects into the SDK's own data models. It checks whether a
 * response succeeded, turns an address-book history entry into an AdHistoryRecord, and turns a
 * directory tree node into an OrgNode with its OrgNodeData. For the node's type, the tree-node
 * conversion calls convertNodeType. For staff nodes, that type depends on the account mode
 * CloudManager reports at the moment of the call.
 */
package com.lanvilio.common;

import android.text.TextUtils;

import com.lanvilio.common.data.AdHistoryRecord;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.OrgNodeData;
import com.lanvilio.utils.PinYinUtils;
import com.lanvilio.vcm.logic.response.BaseResponse;
import com.lanvilio.vcm.logic.response.GetADHistoryListResponse;
import com.lanvilio.vcm.logic.response.GetTreeNodeInfoByIdsResponse;

import java.util.ArrayList;

/**
 * Reads the engine's responses into the SDK's data.
 */
public class ModelUtil {

    /**
     * A response succeeded when it came back with the success result.
     */
    public static boolean isSuccess(BaseResponse<?> response) {
        // A null response or a null result counts as failure. Calling equals on the constant means
        // a null type gives false instead of throwing.
        return response != null && response.getResult() != null
                && "resultType::SUCCESS".equals(response.getResult().getType());
    }

    /**
     * The entry's number becomes the record's userName, and its server and type are copied as they
     * are. A null entry throws here.
     */
    public static AdHistoryRecord convertAdHistoryRecord(GetADHistoryListResponse.Body.ListAD ad) {
        AdHistoryRecord record = new AdHistoryRecord();
        record.userName = ad.getNumber();
        record.server = ad.getServer();
        record.type = ad.getType();
        return record;
    }

    /**
     * A directory node with its data loaded; its children are not loaded yet.
     */
    public static OrgNode convertGetTreeNodeInfoByIdsResult(GetTreeNodeInfoByIdsResponse.Body.ListOrgTreeNode info) {
        OrgNode node = new OrgNode();
        node.setNodeId(info.getId());
        // The old id starts out equal to the node id.
        node.setOldId(info.getId());
        node.setType(convertNodeType(info.getType()));
        node.setI18nKey(info.getI18nKey());
        node.setName(TranslateUtils.translateRootOrgName(info.getName(), info.getI18nKey()));
        // When the response carries no pinyin, it is computed from the translated name, not the
        // raw name.
        String pinyin = TextUtils.isEmpty(info.getPinyin()) ? PinYinUtils.getPingYin(node.getName()) : info.getPinyin();
        // The node keeps the pinyin in upper case, while the OrgNodeData below keeps it as it
        // came.
        node.setPinyin(pinyin.toUpperCase());
        // A name that upper-cases to its own pinyin is taken as not Chinese. For example, name
        // "Sales" with pinyin "sales" gives "SALES" on both sides, so the node is marked false.
        node.setChinese(!node.getName().toUpperCase().equals(node.getPinyin()));
        OrgNodeData data = new OrgNodeData();
        data.setName(node.getName());
        data.setNamePinyin(pinyin);
        data.setNumber(info.getNumber());
        // The count is the node's number of leaves as the response reports it.
        data.setCount(info.getLeavesNum());
        node.setData(data);
        node.setNumbers(new ArrayList<Contact.NumberItem>());
        // Only a non-empty number becomes a dialable entry, and that entry is typed with the
        // node's converted type.
        if (!TextUtils.isEmpty(info.getNumber())) {
            node.getNumbers().add(new Contact.NumberItem(info.getNumber(), node.getType()));
        }
        node.setDataLoadStatus(2);
        node.setChildLoadStatus(0);
        // The children list starts empty and non-null, so a later child load can add to it
        // directly.
        node.setChildren(new ArrayList<OrgNode>());
        return node;
    }

    /**
     * The directory's node type as a Contact type; staff count as YMS staff with a YMS account.
     */
    static int convertNodeType(String type) {
        // A null type is mapped to "" because a switch on a null String throws
        // NullPointerException. "" then falls to TYPE_UNKNOW.
        switch (type == null ? "" : type) {
            case "CC_NODE_DEVICE":
                return Contact.TYPE_VCS;
            case "CC_NODE_THIRDPARTY":
                return Contact.TYPE_THIRD;
            case "CC_NODE_DEPARTMENT":
                return Contact.TYPE_ORG;
            case "CC_NODE_VMR":
                return Contact.TYPE_VMR;
            case "CC_NODE_STAFF":
                // Read at each call, so the same staff node converts to TYPE_YMS or TYPE_CLOUD
                // depending on the account mode at that moment.
                return CloudManager.getInstance().isUsingYmsAccount() ? Contact.TYPE_YMS : Contact.TYPE_CLOUD;
            default:
                return Contact.TYPE_UNKNOW;
        }
    }
}
