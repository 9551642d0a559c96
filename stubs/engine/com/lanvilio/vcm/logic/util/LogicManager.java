package com.lanvilio.vcm.logic.util;

import com.lanvilio.vcm.logic.response.AddFavoriteGroupResponse;
import com.lanvilio.vcm.logic.response.BaseResponse;
import com.lanvilio.vcm.logic.response.Cc_getSubNodeIDVectorWithTypeResponse;
import com.lanvilio.vcm.logic.response.Cc_isCloudContactAvaliableResponse;
import com.lanvilio.vcm.logic.response.ChangeCloudPasswordResponse;
import com.lanvilio.vcm.logic.response.DeleteFavoriteContactsResponse;
import com.lanvilio.vcm.logic.response.EditFavoriteGroupResponse;
import com.lanvilio.vcm.logic.response.FavoriteId;
import com.lanvilio.vcm.logic.response.GetADHistoryListResponse;
import com.lanvilio.vcm.logic.response.GetAccountNatInfoResponse;
import com.lanvilio.vcm.logic.response.GetChangePasswordUrlResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteChildrenByIdsResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteInfoByIdsResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteRootIdResponse;
import com.lanvilio.vcm.logic.response.GetTreeNodeInfoByIdsResponse;
import com.lanvilio.vcm.logic.response.IsBroadcastConfResponse;
import com.lanvilio.vcm.logic.response.IsFavoriteAvailableResponse;
import com.lanvilio.vcm.logic.response.JoinInConferenceResponse;
import com.lanvilio.vcm.logic.response.SwitchAudioAndVideoCallsResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nortaDex.ConfData;
import nortaDex.EngineStandIn;
import nortaDex.LogicInterface;
import nortaDex.YMSConferenceAPI;

/**
 * Stand-in for the engine's RPC interface to its services (native in the product): call and
 * conference requests, the org directory, favourites and the cloud account's extras. Each
 * request is answered from the engine stand-in's state with a response whose result is
 * "resultType::SUCCESS", or "resultType::FAILED" with an error code: 403 while no account is
 * logged in where one is needed, 404 for an unknown id, 400 for a request that cannot apply,
 * 401 for a wrong password, 409 for a name already taken.
 */
public class LogicManager {
    static final Object LOCK = EngineStandIn.class;
    static final String ROOT_ID = "fa000000000000000000000000000000";

    /** Favourite groups by id; a group's entries are group ids or directory node ids. */
    static final Map<String, Group> sGroups = new LinkedHashMap<>();
    static final List<GetADHistoryListResponse.Body.ListAD> sAdHistory = new ArrayList<>();
    static int sNextGroup;

    static class Group {
        String name;
        final List<String> entries = new ArrayList<>();
    }

    /** Called by the engine stand-in's start: favourites hold only their empty root. */
    public static void reset() {
        synchronized (LOCK) {
            sGroups.clear();
            sAdHistory.clear();
            sNextGroup = 1;
            Group root = new Group();
            root.name = "常用联系人";
            sGroups.put(ROOT_ID, root);
        }
    }

    private static boolean loggedIn() {
        return EngineStandIn.account() != null;
    }

    // ---------------------------------------------------------------- calls and conferences

    public static JoinInConferenceResponse joinInMeeting(String number, String meetingId, String uri, String subject,
                                                         boolean video, ArrayList<String> members) {
        int id = YMSConferenceAPI.joinMeeting(number, meetingId, video);
        return BaseResponse.of(new JoinInConferenceResponse(), id > 0 ? 0 : 404, new JoinInConferenceResponse.Body(id));
    }

    /** Restarts the call's media path (ICE restart); the stream comes back afterwards. */
    public static BaseResponse<Object> mediaChannelCtl(int callId) {
        EngineStandIn.restartMedia(callId);
        return BaseResponse.of(new BaseResponse<Object>(), 0, null);
    }

    public static SwitchAudioAndVideoCallsResponse switchAudioAndVideoCalls(int callId, boolean video) {
        return BaseResponse.of(new SwitchAudioAndVideoCallsResponse(), EngineStandIn.switchMedia(callId, video) ? 0 : 400, null);
    }

    public static BaseResponse<Object> upgradeToConf(int callId, boolean inviteVideo, ArrayList<String> uris) {
        return BaseResponse.of(new BaseResponse<Object>(), YMSConferenceAPI.upgrade(callId, inviteVideo, uris) ? 0 : 400, null);
    }

    public static IsBroadcastConfResponse isBroadcastConf(int callId) {
        ConfData conf = YMSConferenceAPI.getConfData(callId);
        return BaseResponse.of(new IsBroadcastConfResponse(), conf == null ? 404 : 0,
                new IsBroadcastConfResponse.Body(conf != null && conf.m_bBroadcast));
    }

    public static BaseResponse<Object> refuseIncomingCall(int callId) {
        EngineStandIn.refuseBusy(callId);
        return BaseResponse.of(new BaseResponse<Object>(), 0, null);
    }

    /** Answers the ringing call; video false answers with audio only. */
    public static BaseResponse<Object> answerChannelCall(int callId, boolean video) {
        boolean ok;
        if (video) {
            LogicInterface.answer(callId);
            ok = true;
        } else {
            ok = EngineStandIn.answerAudio(callId);
        }
        return BaseResponse.of(new BaseResponse<Object>(), ok ? 0 : 404, null);
    }

    public static BaseResponse<Object> muteMemberVideo(int callId, ArrayList<String> rpcIds, boolean mute) {
        boolean ok = !rpcIds.isEmpty();
        for (String id : rpcIds) {
            ok &= YMSConferenceAPI.muteMemberVideo(callId, id, mute);
        }
        return BaseResponse.of(new BaseResponse<Object>(), ok ? 0 : 403, null);
    }

    // ---------------------------------------------------------------- org directory

    public static Cc_isCloudContactAvaliableResponse isCloudContactAvaliable() {
        return BaseResponse.of(new Cc_isCloudContactAvaliableResponse(), 0,
                new Cc_isCloudContactAvaliableResponse.Body(loggedIn()));
    }

    /** The logged-in account's own directory node id, "" when none is logged in. */
    public static String getMyNodeId() {
        EngineStandIn.Account a = EngineStandIn.account();
        return a == null || a.nodeId == null ? "" : a.nodeId;
    }

    /** The children of a directory node; an empty nodeId gives the top level. */
    public static Cc_getSubNodeIDVectorWithTypeResponse getCompanySubNodeID(String nodeId, int type, boolean b1, boolean b2) {
        List<Cc_getSubNodeIDVectorWithTypeResponse.Body.IdAndTypeVector> out = new ArrayList<>();
        String parent = nodeId == null ? "" : nodeId;
        for (EngineStandIn.Node n : EngineStandIn.directory()) {
            if (parent.equals(n.parent == null ? "" : n.parent)) {
                out.add(new Cc_getSubNodeIDVectorWithTypeResponse.Body.IdAndTypeVector(n.id, n.type));
            }
        }
        return BaseResponse.of(new Cc_getSubNodeIDVectorWithTypeResponse(), loggedIn() ? 0 : 403,
                new Cc_getSubNodeIDVectorWithTypeResponse.Body(out));
    }

    public static GetTreeNodeInfoByIdsResponse getTreeNodeInfoByIds(ArrayList<String> ids) {
        List<GetTreeNodeInfoByIdsResponse.Body.ListOrgTreeNode> out = new ArrayList<>();
        for (String id : ids) {
            EngineStandIn.Node n = EngineStandIn.nodeById(id);
            if (n != null) {
                out.add(treeNode(n));
            }
        }
        return BaseResponse.of(new GetTreeNodeInfoByIdsResponse(), loggedIn() ? 0 : 403, new GetTreeNodeInfoByIdsResponse.Body(out));
    }

    /**
     * The directory entries with a number (not departments) whose name, pinyin initials or
     * number holds filter, from start, at most len of them (len below 1: all).
     */
    public static GetTreeNodeInfoByIdsResponse searchOrgTree(String filter, int start, int len, boolean excludeVMR) {
        List<GetTreeNodeInfoByIdsResponse.Body.ListOrgTreeNode> out = new ArrayList<>();
        String key = filter == null ? "" : filter.toUpperCase(Locale.ROOT);
        int index = 0;
        for (EngineStandIn.Node n : EngineStandIn.directory()) {
            if ("CC_NODE_DEPARTMENT".equals(n.type) || (excludeVMR && "CC_NODE_VMR".equals(n.type))) {
                continue;
            }
            boolean hit = n.name.toUpperCase(Locale.ROOT).contains(key)
                    || (n.pinyin != null && n.pinyin.toUpperCase(Locale.ROOT).contains(key))
                    || (n.number != null && n.number.contains(key));
            if (hit && index++ >= start && (len < 1 || out.size() < len)) {
                out.add(treeNode(n));
            }
        }
        return BaseResponse.of(new GetTreeNodeInfoByIdsResponse(), loggedIn() ? 0 : 403, new GetTreeNodeInfoByIdsResponse.Body(out));
    }

    private static GetTreeNodeInfoByIdsResponse.Body.ListOrgTreeNode treeNode(EngineStandIn.Node n) {
        return new GetTreeNodeInfoByIdsResponse.Body.ListOrgTreeNode(n.id, n.type, n.name, n.i18nKey == null ? "" : n.i18nKey,
                n.number == null ? "" : n.number, n.parent == null ? "" : n.parent, n.pinyin, staffBelow(n.id));
    }

    private static int staffBelow(String id) {
        int count = 0;
        for (EngineStandIn.Node n : EngineStandIn.directory()) {
            if (id.equals(n.parent)) {
                count += "CC_NODE_STAFF".equals(n.type) ? 1 : staffBelow(n.id);
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- favourites

    public static IsFavoriteAvailableResponse isFavorateAvailable() {
        return BaseResponse.of(new IsFavoriteAvailableResponse(), 0, new IsFavoriteAvailableResponse.Body(loggedIn()));
    }

    public static GetFavoriteRootIdResponse getFavorateRootId() {
        return BaseResponse.of(new GetFavoriteRootIdResponse(), loggedIn() ? 0 : 403,
                new GetFavoriteRootIdResponse.Body(new FavoriteId(ROOT_ID, "FNT_GROUP")));
    }

    /** The favourite type name of a group or directory node id; null when it is neither. */
    private static String favoriteType(String id) {
        if (sGroups.containsKey(id)) {
            return "FNT_GROUP";
        }
        EngineStandIn.Node n = EngineStandIn.nodeById(id);
        if (n == null || "CC_NODE_DEPARTMENT".equals(n.type)) {
            return null;
        }
        return "FNT_" + n.type.substring("CC_NODE_".length());
    }

    public static GetFavoriteInfoByIdsResponse getFavoriteInfoByIds(LinkedHashMap<String, Integer> ids) {
        List<GetFavoriteInfoByIdsResponse.Body.ListFavoriteNodes> out = new ArrayList<>();
        synchronized (LOCK) {
            for (String id : ids.keySet()) {
                String type = favoriteType(id);
                if (type == null) {
                    continue;
                }
                Group g = sGroups.get(id);
                EngineStandIn.Node n = EngineStandIn.nodeById(id);
                GetFavoriteInfoByIdsResponse.Body.Data data = g != null
                        ? new GetFavoriteInfoByIdsResponse.Body.Data("", g.name, "")
                        : new GetFavoriteInfoByIdsResponse.Body.Data(n.i18nKey, n.name, n.number);
                out.add(new GetFavoriteInfoByIdsResponse.Body.ListFavoriteNodes(new FavoriteId(id, type), data,
                        g == null ? 0 : g.entries.size()));
            }
        }
        return BaseResponse.of(new GetFavoriteInfoByIdsResponse(), loggedIn() ? 0 : 403, new GetFavoriteInfoByIdsResponse.Body(out));
    }

    public static GetFavoriteChildrenByIdsResponse getFavoriteChildrenId(String id, int type, boolean b, int start, int count) {
        List<GetFavoriteChildrenByIdsResponse.Body.ListChildrenIds> out = new ArrayList<>();
        int error;
        synchronized (LOCK) {
            Group g = sGroups.get(id);
            error = !loggedIn() ? 403 : g == null ? 404 : 0;
            if (g != null) {
                for (String e : g.entries) {
                    out.add(new GetFavoriteChildrenByIdsResponse.Body.ListChildrenIds(e, favoriteType(e)));
                }
            }
        }
        return BaseResponse.of(new GetFavoriteChildrenByIdsResponse(), error, new GetFavoriteChildrenByIdsResponse.Body(out));
    }

    /** A new group under the root holding the given directory entries. */
    public static AddFavoriteGroupResponse addFavoriteGroup(String name, LinkedHashMap<String, Integer> contacts) {
        synchronized (LOCK) {
            int error = !loggedIn() ? 403 : name == null || name.trim().isEmpty() ? 400 : nameTaken(name, null) ? 409 : 0;
            if (error == 0) {
                String id = String.format("fb%030d", sNextGroup++);
                Group g = new Group();
                g.name = name.trim();
                sGroups.put(id, g);
                sGroups.get(ROOT_ID).entries.add(id);
                addEntries(g, contacts);
            }
            return BaseResponse.of(new AddFavoriteGroupResponse(), error, null);
        }
    }

    /** Renames the group (when newName is not empty) and adds the given entries to it. */
    public static EditFavoriteGroupResponse editFavoriteGroup(String newName, String groupId, LinkedHashMap<String, Integer> contacts) {
        synchronized (LOCK) {
            Group g = sGroups.get(groupId);
            boolean rename = newName != null && !newName.trim().isEmpty();
            int error = !loggedIn() ? 403 : g == null ? 404 : rename && nameTaken(newName, groupId) ? 409 : 0;
            if (error == 0) {
                if (rename) {
                    g.name = newName.trim();
                }
                addEntries(g, contacts);
            }
            return BaseResponse.of(new EditFavoriteGroupResponse(), error, null);
        }
    }

    /** With no entries given, deletes the group (not the root); else takes those entries out. */
    public static DeleteFavoriteContactsResponse deleteFavoriteContacts(String groupId, LinkedHashMap<String, Integer> contacts) {
        synchronized (LOCK) {
            Group g = sGroups.get(groupId);
            int error = !loggedIn() ? 403 : g == null ? 404 : contacts.isEmpty() && ROOT_ID.equals(groupId) ? 400 : 0;
            if (error == 0) {
                if (contacts.isEmpty()) {
                    sGroups.remove(groupId);
                    for (Group o : sGroups.values()) {
                        o.entries.remove(groupId);
                    }
                } else {
                    g.entries.removeAll(contacts.keySet());
                }
            }
            return BaseResponse.of(new DeleteFavoriteContactsResponse(), error, null);
        }
    }

    private static boolean nameTaken(String name, String exceptId) {
        for (Map.Entry<String, Group> e : sGroups.entrySet()) {
            if (!e.getKey().equals(exceptId) && e.getValue().name.equals(name.trim())) {
                return true;
            }
        }
        return false;
    }

    private static void addEntries(Group g, LinkedHashMap<String, Integer> contacts) {
        if (contacts == null) {
            return;
        }
        for (String id : contacts.keySet()) {
            if (favoriteType(id) != null && !g.entries.contains(id)) {
                g.entries.add(id);
            }
        }
    }

    public static BaseResponse<Object> cleanCache() {
        return BaseResponse.of(new BaseResponse<Object>(), 0, null);
    }

    // ---------------------------------------------------------------- cloud account extras

    /** Logs in with a directory (AD) account of the data file and remembers it. */
    public static BaseResponse<Object> loginInCloudByAD(boolean remember, String user, String pwd, String server, String type) {
        boolean yms = false;
        for (EngineStandIn.Account a : EngineStandIn.accounts()) {
            if (a.user.equals(user)) {
                yms = a.yms;
            }
        }
        boolean ok = LogicInterface.login(user, pwd, null, remember, server, "", yms);
        if (ok) {
            synchronized (LOCK) {
                deleteAd(user);
                sAdHistory.add(0, new GetADHistoryListResponse.Body.ListAD(user, server, type));
            }
        }
        return BaseResponse.of(new BaseResponse<Object>(), ok ? 0 : LogicInterface.getCloudErrorCode(), null);
    }

    public static GetADHistoryListResponse getADHistoryList(String filter) {
        synchronized (LOCK) {
            List<GetADHistoryListResponse.Body.ListAD> out = new ArrayList<>();
            for (GetADHistoryListResponse.Body.ListAD ad : sAdHistory) {
                if (filter == null || ad.getNumber().contains(filter)) {
                    out.add(ad);
                }
            }
            return BaseResponse.of(new GetADHistoryListResponse(), 0, new GetADHistoryListResponse.Body(out));
        }
    }

    public static BaseResponse<Object> deleteADByNumber(String number) {
        synchronized (LOCK) {
            return BaseResponse.of(new BaseResponse<Object>(), deleteAd(number) ? 0 : 404, null);
        }
    }

    private static boolean deleteAd(String number) {
        return sAdHistory.removeIf(ad -> ad.getNumber().equals(number));
    }

    /** NAT type of the account: 1 (behind NAT, reachable) while the cloud account is logged in. */
    public static GetAccountNatInfoResponse getAccountNatInfo(int accountId) {
        return BaseResponse.of(new GetAccountNatInfoResponse(), 0,
                new GetAccountNatInfoResponse.Body(accountId == 1 && loggedIn() ? 1 : 0));
    }

    /** YMS login with an authorization code; the code must be given. */
    public static BaseResponse<Object> loginInCloudAuth(String user, String pwd, String authCode, boolean remember,
                                                        String server, String proxy) {
        boolean ok = authCode != null && !authCode.isEmpty()
                && LogicInterface.login(user, pwd, null, remember, server, proxy, true);
        return BaseResponse.of(new BaseResponse<Object>(), ok ? 0 : 401, null);
    }

    public static ChangeCloudPasswordResponse changeCloudPassword(String oldPwd, String newPwd) {
        synchronized (LOCK) {
            EngineStandIn.Account a = EngineStandIn.account();
            int error = a == null ? 403 : !a.password.equals(oldPwd) ? 401
                    : newPwd == null || newPwd.isEmpty() || newPwd.equals(oldPwd) ? 400 : 0;
            if (error == 0) {
                a.password = newPwd;
            }
            return BaseResponse.of(new ChangeCloudPasswordResponse(), error, null);
        }
    }

    public static GetChangePasswordUrlResponse getChangePasswordUrl() {
        EngineStandIn.Account a = EngineStandIn.account();
        return BaseResponse.of(new GetChangePasswordUrlResponse(), a == null ? 403 : 0,
                new GetChangePasswordUrlResponse.Body(a == null ? "" : "https://" + a.server + "/password"));
    }
}
