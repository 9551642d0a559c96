/*
 * Registers itself in its constructor as the engine's listener for conference RPC notices and
 * scheduled-meeting changes. OnNotify maps each notice URL to a NotifyManager.Event, and
 * NotifyManager posts it to the main thread. "conference/global" instead refreshes the cached
 * lock, mute-all and broadcast values through updateConfGlobal, which posts its own event. Most
 * controls act on the call id of CallManager's cached session, or 0 when there is none. Meeting
 * changes go to this class's own listeners through a main-thread Handler.
 */
package com.lanvilio.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.ConferenceMessage;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.data.MeetingMember;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.common.data.ServicePropertiesInfo;
import com.lanvilio.common.listener.ConferenceListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nortaDex.ConfData;
import nortaDex.ConfMessageData;
import nortaDex.ConfUserData;
import nortaDex.MeetingData;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;
import nortaDex.YMSConferenceAPI;

/**
 * Conference manager: creates and joins conferences, reads the conference of the current call
 * (its global state, members and messages) and the scheduled meetings of the logged-in account
 * from the conference service, sends the conference controls, and passes the service's change
 * notices on through NotifyManager. Controls answer true when the service took them.
 */
public class ScheduleManager implements TalkLogicEvent.RpcNotifyEvent, TalkLogicEvent.YMSMeetingChangedEvent {

    public static final String TAG = "ScheduleManager";

    /**
     * Maps to engine role 1 in modifyConfRole. Any other role string becomes 2.
     */
    private static final String ROLE_PRESENTER = "CUR_PRESENTER";

    /**
     * Created lazily in the synchronized getInstance.
     */
    private static ScheduleManager sInstance;

    /**
     * Copy-on-write, so the main-thread loop in OnYMSMeetingChanged can run while other threads
     * register or unregister.
     */
    private final List<MeetingChangeListener> mMeetingLsnrs = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * These three are written only by updateConfGlobal. Until it first succeeds they read false,
     * false and 0, and a null read leaves them unchanged.
     */
    private boolean mConfLock;
    private boolean mConfAllMute;
    private int mBroadcastMemberCount;

    private ScheduleManager() {
        TalkListenerManager.setRpcNotifyListener(this);
        TalkListenerManager.setYMSMeetingChangeListener(this);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance and register the engine
     * listeners only once.
     */
    public static synchronized ScheduleManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScheduleManager();
        }
        return sInstance;
    }

    /**
     * Scheduled meetings change (created, started, ended, deleted).
     */
    public interface MeetingChangeListener {
        void onMeetingChanged(String meetingNum, String conferenceId);
    }

    public void registerMeetingListener(MeetingChangeListener lsnr) {
        // Duplicates are ignored.
        if (!mMeetingLsnrs.contains(lsnr)) {
            mMeetingLsnrs.add(lsnr);
        }
    }

    public void unregisterMeetingListener(MeetingChangeListener lsnr) {
        mMeetingLsnrs.remove(lsnr);
    }

    public int createConference(String[] members, boolean isVideo) {
        // members must not be null, since its length is logged. The engine's return value is
        // passed back unchanged.
        YLog.i(TAG, "createConference members " + members.length + " video " + isVideo);
        return YMSConferenceAPI.createConference(members, isVideo);
    }

    public int joinConfByConfID(String confId, String password, String nickName, String server,
                                boolean openCamera, boolean openMic, String serverType) {
        YLog.i(TAG, "joinConfByConfID " + confId + " server " + server + " type " + serverType);
        return YMSConferenceAPI.joinConference(confId, password, nickName, server, openCamera, openMic, serverType);
    }

    /**
     * Returns null when the call is not in a conference.
     */
    public MeetingSession getMeetingSession(int callId) {
        ConfData data = YMSConferenceAPI.getConfData(callId);
        if (data == null) {
            return null;
        }
        MeetingSession session = new MeetingSession();
        session.number = data.m_strNumber;
        session.subject = data.m_strSubject;
        session.organizer = data.m_strOrganizer;
        session.organizerStaffId = data.m_strOrganizerStaffId;
        session.lastJoinedUser = data.m_strLastJoinedUser;
        session.conferencePattern = data.m_iPattern;
        // Starts as an empty member so that me is never null. If several members carry the me
        // flag, the last one in the list wins.
        session.me = new MeetMember();
        // Reads the member list a second time for the same call id.
        for (MeetMember member : getMemberList(callId)) {
            if (member.dataMe) {
                session.me = member;
            }
        }
        return session;
    }

    /**
     * Reads the lock, mute-all and broadcast state of the current conference and tells the
     * listeners.
     */
    public void updateConfGlobal() {
        // Uses the cached session's call id, or 0 when there is no session.
        ConfData data = YMSConferenceAPI.getConfData(currentCallId());
        if (data == null) {
            // With no conference data, the cached values keep their old contents and no listener
            // is told.
            return;
        }
        mConfLock = data.m_bLocked;
        mConfAllMute = data.m_bAllMute;
        mBroadcastMemberCount = data.m_iBroadcastCount;
        // The fields are written before posting, so a listener calling getConfLock and the other
        // getters inside globalInfoUpdate sees the new values.
        NotifyManager.instance().notifyConference(new NotifyManager.Event() {
            @Override
            public void fire(ConferenceListener lsnr) {
                lsnr.globalInfoUpdate();
            }
        });
    }

    public boolean getConfLock() {
        return mConfLock;
    }

    public boolean getConfAllMute() {
        return mConfAllMute;
    }

    public int getConfBroadcastMemberCount() {
        return mBroadcastMemberCount;
    }

    public boolean setConfLock(boolean lock) {
        // The return value says only whether the service took the request. The cached lock changes
        // later, when a "conference/global" notice runs updateConfGlobal.
        return YMSConferenceAPI.lockConf(currentCallId(), lock);
    }

    public boolean setConfAllMute(boolean mute) {
        return YMSConferenceAPI.muteAll(currentCallId(), mute);
    }

    /**
     * Members of the current conference, the lobby included; empty when there is none.
     */
    public List<MeetMember> getMeetingMemberList() {
        return getMemberList(currentCallId());
    }

    private List<MeetMember> getMemberList(int callId) {
        List<MeetMember> list = new ArrayList<>();
        // Each array entry becomes one MeetMember. An empty array gives an empty list.
        ConfUserData[] users = YMSConferenceAPI.getMemberDataList(callId);
        for (int i = 0; i < users.length; i++) {
            ConfUserData u = users[i];
            MeetMember m = new MeetMember();
            m.id = u.m_strId;
            m.uri = u.m_strUri;
            m.name = u.m_strName;
            m.number = u.m_strNumber;
            m.staffId = u.m_strStaffId;
            m.rpcId = u.m_strRpcId;
            m.audioId = u.m_nAudioId;
            m.staJoin = u.m_strJoinState;
            m.joinState = u.m_iJoinState;
            m.role = u.m_iRole;
            // index is the member's position in the engine's array for this read. It can change
            // between reads.
            m.index = i;
            m.audioMute = u.m_bAudioMute;
            m.audioMuteByServer = u.m_bAudioMuteByServer;
            // muteByServer is filled from the same audio flag as audioMuteByServer.
            m.muteByServer = u.m_bAudioMuteByServer;
            m.muteVideoByServer = u.m_bVideoMuteByServer;
            m.requestSpeak = u.m_bRequestSpeak;
            m.lecturer = u.m_bLecturer;
            m.isTalking = u.m_bTalking;
            m.shareSend = u.m_bShareSend;
            m.dataMe = u.m_bMe;
            list.add(m);
        }
        return list;
    }

    /**
     * True when the logged-in account can hold meetings.
     */
    public boolean isSupportMeeting() {
        // Meetings are offered exactly when SettingsManager reports the cloud account as logged
        // in.
        return SettingsManager.getInstance().isCloudLogin();
    }

    public ServicePropertiesInfo getServicePropertiesInfo(int callId) {
        ConfData data = YMSConferenceAPI.getConfData(callId);
        // RTMP counts as disabled when the call has no conference data.
        return new ServicePropertiesInfo(data != null && data.m_bEnableRtmp);
    }

    /**
     * Oldest first, the last count of them (-1: all). The first message of each minute starts a
     * time group.
     */
    public List<ConferenceMessage> getConferenceMsgList(int count) {
        ConfMessageData[] messages = YMSConferenceAPI.getMessageList(currentCallId());
        List<ConferenceMessage> list = new ArrayList<>();
        // With count -1 the whole array is used. With 10 messages and count 3, start is 7, giving
        // messages 7 to 9. Count 20 gives max(0, -10) = 0, which is all of them. Count 0 gives an
        // empty list.
        int start = count < 0 ? 0 : Math.max(0, messages.length - count);
        long lastMinute = -1;
        for (int i = start; i < messages.length; i++) {
            ConfMessageData d = messages[i];
            ConferenceMessage msg = new ConferenceMessage(d.m_lBornTime, d.m_strMsgType, d.m_strName, d.m_strErrorCode);
            // Integer division groups by whole minutes. Times 125000 and 179999 both give minute
            // 2, so only the first of them gets a header.
            long minute = d.m_lBornTime / 60000;
            // lastMinute starts at -1, so for non-negative times the first returned message always
            // starts a group.
            msg.setHeaderTime(minute != lastMinute);
            lastMinute = minute;
            list.add(msg);
        }
        return list;
    }

    /**
     * The scheduled meetings of the logged-in account; empty when logged out.
     */
    public List<Meeting> getMeetingList() {
        List<Meeting> list = new ArrayList<>();
        for (MeetingData d : YMSConferenceAPI.getScheduledMeetings()) {
            Meeting meeting = new Meeting();
            meeting.setId(d.m_strMeetingId);
            meeting.setNumber(d.m_strNumber);
            meeting.setUri(d.m_strUri);
            meeting.setTitle(d.m_strTitle);
            meeting.setAttendePin(d.m_strAttendeePin);
            meeting.setPresenterPin(d.m_strPresenterPin);
            meeting.setOrganizer(d.m_strOrganizer);
            meeting.setStartTime(d.m_lStartTime);
            meeting.setEndTime(d.m_lEndTime);
            meeting.setState(d.m_iState);
            // Each member name becomes a MeetingMember, added to the list the meeting already
            // holds.
            for (String name : d.m_listMember) {
                meeting.getMemberList().add(new MeetingMember(name));
            }
            list.add(meeting);
        }
        return list;
    }

    /**
     * Ends the conference for everyone; below 0 when the request was refused.
     */
    public int finishConference(int callId) {
        // The engine's boolean becomes 0 for accepted and -1 for refused.
        return YMSConferenceAPI.finishConference(callId) ? 0 : -1;
    }

    public boolean inviteMember(int callId, String[] users, boolean isVideo) {
        return YMSConferenceAPI.inviteMember(callId, users, isVideo);
    }

    /**
     * prefix is "h323:", "sip:" or "".
     */
    public boolean inviteIp(int callId, String address, String prefix, boolean isVideo) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        return inviteMember(callId, new String[]{prefix + address}, isVideo);
    }

    /**
     * Invites the RTMP stream(s): the second uri may be empty.
     */
    public boolean inviteRtmp(int callId, String uri, String secondUri, boolean isVideo) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        // Sends one uri, or two when secondUri is not empty. An empty first uri returns false at
        // once.
        return inviteMember(callId, TextUtils.isEmpty(secondUri) ? new String[]{uri} : new String[]{uri, secondUri}, isVideo);
    }

    public boolean disableMemberSpeaker(String memberId, boolean disable) {
        // The member is passed as a fresh ConfUserData in which only the id is set.
        ConfUserData user = new ConfUserData();
        user.m_strId = memberId;
        return YMSConferenceAPI.disableMemberSpeak(currentCallId(), user, disable);
    }

    public boolean allowSpeakerRequest(String memberId, boolean allow) {
        return YMSConferenceAPI.allowSpeak(currentCallId(), memberId, allow);
    }

    public boolean muteMemberVideo(String member, boolean mute) {
        return YMSConferenceAPI.muteMemberVideo(currentCallId(), member, mute);
    }

    public boolean setMemberLecturer(String uri, boolean set) {
        return YMSConferenceAPI.setLecturer(currentCallId(), uri, set);
    }

    /**
     * role is "CUR_PRESENTER" or "CUR_ATTENDEE".
     */
    public boolean modifyConfRole(String uri, String role) {
        // "CUR_PRESENTER" gives 1, and any other value, "CUR_ATTENDEE" included, gives 2.
        return YMSConferenceAPI.setRole(currentCallId(), uri, ROLE_PRESENTER.equals(role) ? 1 : 2);
    }

    public boolean removeConfMember(String uri) {
        return YMSConferenceAPI.removeMember(currentCallId(), uri);
    }

    public boolean lobbyWaitUser(String memberId) {
        return YMSConferenceAPI.lobbyWait(currentCallId(), memberId);
    }

    public boolean lobbyAllow(String memberId) {
        // A null id is refused here because the engine call reads null as every lobby member, the
        // meaning lobbyAllowAll relies on.
        return memberId != null && YMSConferenceAPI.lobbyAllow(currentCallId(), memberId);
    }

    public boolean lobbyDel(String memberId) {
        // A null id is refused for the same reason, since lobbyDelAll passes null to mean
        // everyone.
        return memberId != null && YMSConferenceAPI.lobbyRemove(currentCallId(), memberId);
    }

    public boolean lobbyAllowAll() {
        // A null member id applies the call to all members waiting in the lobby.
        return YMSConferenceAPI.lobbyAllow(currentCallId(), null);
    }

    public boolean lobbyDelAll() {
        return YMSConferenceAPI.lobbyRemove(currentCallId(), null);
    }

    private int currentCallId() {
        // Without a cached session, controls are sent for call id 0.
        CallSession session = CallManager.getInstance().getCacheSession();
        return session == null ? 0 : session.getId();
    }

    /**
     * The conference service's change notices: member list, global state, messages, lobby.
     */
    @Override
    public void OnNotify(String url, String value) {
        YLog.i(TAG, "OnNotify " + url + " " + value);
        NotifyManager.Event event = null;
        switch (url) {
            case "conference/memberList":
                event = new NotifyManager.Event() {
                    @Override
                    public void fire(ConferenceListener lsnr) {
                        lsnr.memberListUpdate();
                    }
                };
                break;
            case "conference/global":
                // No event is built here. updateConfGlobal refreshes the cache and posts
                // globalInfoUpdate itself, so event stays null.
                updateConfGlobal();
                break;
            case "conference/message":
                event = new NotifyManager.Event() {
                    @Override
                    public void fire(ConferenceListener lsnr) {
                        lsnr.messageListUpdate();
                    }
                };
                break;
            case "conference/lobbyNotify":
                event = lobbyEvent(value);
                break;
            default:
                // An unknown URL is only logged, and no listener is called.
                YLog.w(TAG, "OnNotify unknown " + url);
        }
        // Only the memberList, message and lobbyNotify cases reach this post.
        if (event != null) {
            NotifyManager.instance().notifyConference(event);
        }
    }

    /**
     * value is "change,userId,isMe"; change "join" (0: waiting in the lobby), "allow" (1: let in),
     * "wait" (2: moved to the lobby), "remove" (sent away from the lobby: the member list changed).
     */
    private NotifyManager.Event lobbyEvent(String value) {
        // For "join,u42,true" the parts are join, u42 and true, which gives
        // confLobbyUserChangeNtf(0, "u42", true).
        final String[] parts = value.split(",");
        // "remove" and any unknown change give -1, which makes listeners reload the member list.
        final int changeType = "join".equals(parts[0]) ? 0 : "allow".equals(parts[0]) ? 1 : "wait".equals(parts[0]) ? 2 : -1;
        return new NotifyManager.Event() {
            @Override
            public void fire(ConferenceListener lsnr) {
                // A value with fewer than three parts also falls back to memberListUpdate, so
                // parts[1] and parts[2] are read only when present.
                if (changeType < 0 || parts.length < 3) {
                    lsnr.memberListUpdate();
                } else {
                    // parseBoolean gives true only for "true" in any letter case. Anything else
                    // gives false.
                    lsnr.confLobbyUserChangeNtf(changeType, parts[1], Boolean.parseBoolean(parts[2]));
                }
            }
        };
    }

    @Override
    public void OnYMSMeetingChanged(final String meetingNum, final String conferenceId, String userId) {
        YLog.i(TAG, "OnYMSMeetingChanged " + meetingNum + " " + conferenceId);
        // userId is logged out of the listeners' reach and not forwarded. The listeners are read
        // when the posted runnable runs on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (MeetingChangeListener lsnr : mMeetingLsnrs) {
                    lsnr.onMeetingChanged(meetingNum, conferenceId);
                }
            }
        });
    }
}
