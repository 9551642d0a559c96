package nortaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native conference (YMS) service: conferences on calls, their members, the
 * member controls and the scheduled meetings of the data file. State lives on the call in
 * EngineStandIn; every change raises OnConfUserUpdate(callId, mask), mask the CUU_* flags of
 * what changed on me (0 when only others changed), and the other conference events afterwards.
 * Controls on other members need the presenter role and answer false otherwise. Members are
 * found by id, uri, rpc id or number.
 */
public class YMSConferenceAPI {
    static final Object LOCK = EngineStandIn.class;

    // ---------------------------------------------------------------- conferences and members

    static EngineStandIn.Conf newConf(EngineStandIn.Call c, String number, String subject) {
        EngineStandIn.Conf conf = new EngineStandIn.Conf();
        EngineStandIn.Account a = EngineStandIn.account();
        conf.data.m_iCallID = c.data.m_iCallID;
        conf.data.m_strNumber = number;
        conf.data.m_strSubject = subject;
        conf.data.m_iPattern = 1;
        conf.data.m_bEnableRtmp = a != null && a.yms;
        conf.me = addMember(conf, a == null ? "" : a.number, 1, "CJS_CONNECTED");
        conf.me.m_bMe = true;
        conf.me.m_iJoinState = 1;
        conf.me.m_strName = a != null ? a.name : LogicInterface.config("site_name");
        conf.data.m_strOrganizer = conf.me.m_strName;
        conf.data.m_strOrganizerStaffId = conf.me.m_strStaffId;
        conf.told = conf.me.copy();
        c.conf = conf;
        return conf;
    }

    static ConfUserData addMember(EngineStandIn.Conf conf, String number, int role, String joinState) {
        synchronized (LOCK) {
            ConfUserData m = new ConfUserData();
            m.m_nAudioId = EngineStandIn.sNextUserId++;
            m.m_strId = "user" + m.m_nAudioId;
            m.m_strRpcId = "rpc" + m.m_nAudioId;
            m.m_strNumber = EngineStandIn.userPart(number);
            m.m_strUri = m.m_strNumber + "@" + EngineStandIn.domain();
            m.m_strName = EngineStandIn.nameOf(m.m_strNumber);
            EngineStandIn.Node node = EngineStandIn.nodeByNumber(m.m_strNumber);
            if (node != null) {
                m.m_strStaffId = node.id;
                EngineStandIn.Node dept = EngineStandIn.nodeById(node.parent);
                m.m_listDepart = dept == null ? new String[0] : new String[]{dept.name};
            }
            m.m_iRole = role;
            m.m_strJoinState = joinState;
            conf.members.add(m);
            return m;
        }
    }

    static ConfUserData find(EngineStandIn.Conf conf, String key) {
        if (key == null) {
            return null;
        }
        synchronized (LOCK) {
            String number = EngineStandIn.userPart(key);
            for (ConfUserData m : conf.members) {
                if (key.equals(m.m_strId) || key.equals(m.m_strUri) || key.equals(m.m_strRpcId)
                        || number.equals(m.m_strNumber)) {
                    return m;
                }
            }
        }
        return null;
    }

    static EngineStandIn.Call confCall(int callId) {
        EngineStandIn.Call c = EngineStandIn.call(callId);
        return c == null || c.conf == null || !EngineStandIn.isLive(c) ? null : c;
    }

    static boolean isPresenter(EngineStandIn.Call c) {
        synchronized (LOCK) {
            return c.conf.me.m_iRole == 1;
        }
    }

    static void update(final EngineStandIn.Call c) {
        final int mask = myChanges(c.conf);
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnConfUserUpdate(c.data.m_iCallID, mask);
                TalkListenerManager.OnRpcNotify("conference/memberList", "");
            }
        });
    }

    /**
     * The CUU_* flags of what changed on me since the last update told of me: 0x0001 mute,
     * 0x0002 role, 0x0004 lecturer, 0x0008 floor (raised hand), 0x0010 video muted by the
     * server, 0x0800 muted by the server.
     */
    static int myChanges(EngineStandIn.Conf conf) {
        synchronized (LOCK) {
            ConfUserData was = conf.told;
            ConfUserData me = conf.me;
            conf.told = me.copy();
            return (was.m_bAudioMute != me.m_bAudioMute ? 0x0001 : 0)
                    | (was.m_iRole != me.m_iRole ? 0x0002 : 0)
                    | (was.m_bLecturer != me.m_bLecturer ? 0x0004 : 0)
                    | (was.m_bRequestSpeak != me.m_bRequestSpeak ? 0x0008 : 0)
                    | (was.m_bVideoMuteByServer != me.m_bVideoMuteByServer ? 0x0010 : 0)
                    | (was.m_bAudioMuteByServer != me.m_bAudioMuteByServer ? 0x0800 : 0);
        }
    }

    static void descriptUpdate(final EngineStandIn.Call c) {
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnConfDescriptUpdate(c.data.m_iCallID);
                TalkListenerManager.OnRpcNotify("conference/global", "");
            }
        });
    }

    /** Adds a conference message ("joinConf", "inviteFailed", ...) and tells of it. */
    static void message(EngineStandIn.Call c, String type, String name, String errorCode) {
        ConfMessageData msg = new ConfMessageData();
        msg.m_lBornTime = System.currentTimeMillis();
        msg.m_strMsgType = type;
        msg.m_strName = name;
        msg.m_strErrorCode = errorCode;
        synchronized (LOCK) {
            c.conf.messages.add(msg);
        }
        notify("conference/message", "");
    }

    static void notify(final String url, final String value) {
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnRpcNotify(url, value);
            }
        });
    }

    /** change is "join", "allow" or "remove". */
    static void lobbyNotify(String change, ConfUserData m) {
        notify("conference/lobbyNotify", change + "," + m.m_nAudioId + "," + m.m_bMe);
    }

    /** The member picks up: into the meeting, or into the lobby while it is locked. */
    static void connect(EngineStandIn.Call c, ConfUserData m) {
        boolean joined;
        synchronized (LOCK) {
            EngineStandIn.Conf conf = c.conf;
            joined = !conf.data.m_bLocked;
            if (joined) {
                m.m_strJoinState = "CJS_CONNECTED";
                m.m_iJoinState = 1;
                if ((conf.data.m_bAllMute || conf.data.m_iPattern == 3) && m.m_iRole != 1) {
                    m.m_bAudioMute = m.m_bAudioMuteByServer = true;
                }
                conf.joined.add(m.m_strName);
                conf.data.m_strLastJoinedUser = m.m_strName;
            } else {
                m.m_iJoinState = 2;
            }
        }
        update(c);
        if (joined) {
            message(c, "joinConf", m.m_strName, "");
            raiseConnected(c, true);
        } else {
            message(c, "joinLobby", m.m_strName, "");
            lobbyNotify("join", m);
        }
    }

    static void raiseConnected(EngineStandIn.Call c, final boolean connected) {
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnConfUserConnected(connected);
            }
        });
    }

    static void leave(EngineStandIn.Call c, ConfUserData m) {
        if (m == null || m.m_bMe) {
            return;
        }
        synchronized (LOCK) {
            c.conf.members.remove(m);
            c.conf.data.m_strLastJoinedUser = m.m_strName;
        }
        update(c);
        message(c, "leaveConf", m.m_strName, "");
        raiseConnected(c, false);
    }

    /** Starts a conference call with these members (numbers or uris); I am its presenter. */
    public static int createConference(String[] uris, boolean video) {
        EngineStandIn.Call c = EngineStandIn.newCall("conference", video, false);
        synchronized (LOCK) {
            String number = String.format("9%05d", c.data.m_iCallID);
            EngineStandIn.Conf conf = newConf(c, number, "");
            conf.data.m_strSubject = (conf.me.m_strName.isEmpty() ? "" : conf.me.m_strName + "的") + "会议";
            c.data.m_strRemoteUserName = number;
            c.data.m_strRemoteDisplayName = conf.data.m_strSubject;
            for (String uri : uris) {
                if (find(conf, uri) == null) {
                    addMember(conf, uri, 2, "CJS_PREPARE");
                }
            }
        }
        EngineStandIn.dialOut(c);
        return c.data.m_iCallID;
    }

    /**
     * Joins the scheduled meeting with this number. The presenter pin, or being its organizer,
     * gives the presenter role; the attendee pin (when one is set) is needed otherwise. An
     * unknown meeting fails with 404, a wrong pin with 403. Members of the meeting who are
     * online are in it already.
     */
    public static int joinConference(String number, String password, String nickName, String server,
                                     boolean openCamera, boolean openMic, String serverType) {
        EngineStandIn.Meeting meeting = null;
        for (EngineStandIn.Meeting m : EngineStandIn.meetings()) {
            if (m.number.equals(number)) {
                meeting = m;
            }
        }
        return join(meeting, number, password, nickName, openCamera, openMic, true);
    }

    /** Joins a scheduled meeting picked from the list (no pin needed); 0 when it is unknown. */
    public static int joinMeeting(String number, String meetingId, boolean video) {
        for (EngineStandIn.Meeting m : EngineStandIn.meetings()) {
            if (m.number.equals(number) || m.meetingId.equals(meetingId)) {
                return join(m, m.number, null, null, video, true, false);
            }
        }
        return 0;
    }

    static int join(final EngineStandIn.Meeting meeting, String number, String password, String nickName,
                    boolean video, boolean openMic, boolean checkPin) {
        final EngineStandIn.Call c = EngineStandIn.newCall(number, video, false);
        EngineStandIn.Account a = EngineStandIn.account();
        boolean organizer = meeting != null && a != null && a.number.equals(meeting.organizerNumber);
        int role = meeting == null ? 0
                : organizer || (password != null && password.equals(meeting.presenterPin)) ? 1
                : !checkPin || meeting.attendeePin == null || meeting.attendeePin.isEmpty()
                || meeting.attendeePin.equals(password) ? 2 : 0;
        if (role == 0) {
            final int sip = meeting == null ? 404 : 403;
            EngineStandIn.post(new Runnable() {
                @Override
                public void run() {
                    TalkListenerManager.OnCalling(EngineStandIn.snapshot(c), 0);
                    EngineStandIn.end(c, true, sip, false);
                }
            });
            return c.data.m_iCallID;
        }
        synchronized (LOCK) {
            EngineStandIn.Conf conf = newConf(c, meeting.number, meeting.title);
            conf.me.m_iRole = role;
            if (nickName != null && !nickName.isEmpty()) {
                conf.me.m_strName = nickName;
            }
            conf.data.m_strOrganizer = EngineStandIn.nameOf(meeting.organizerNumber);
            EngineStandIn.Node org = EngineStandIn.nodeByNumber(meeting.organizerNumber);
            conf.data.m_strOrganizerStaffId = org == null ? "" : org.id;
            // In a demonstrator meeting the server mutes the attendees; they raise a hand to speak.
            conf.data.m_iPattern = meeting.pattern;
            conf.me.m_bAudioMuteByServer = meeting.pattern == 3 && role != 1;
            conf.me.m_bAudioMute = !openMic || conf.me.m_bAudioMuteByServer;
            c.data.m_bMute = conf.me.m_bAudioMute;
            c.data.m_strRemoteDisplayName = meeting.title;
            List<String> numbers = new ArrayList<>();
            numbers.add(meeting.organizerNumber);
            for (String n : meeting.members) {
                numbers.add(n);
            }
            for (String n : numbers) {
                EngineStandIn.Node node = EngineStandIn.nodeByNumber(n);
                if ((a != null && a.number.equals(n)) || find(conf, n) != null || (node != null && node.offline)) {
                    continue;
                }
                ConfUserData m = addMember(conf, n, n.equals(meeting.organizerNumber) ? 1 : 2, "CJS_CONNECTED");
                m.m_iJoinState = 1;
                m.m_bAudioMute = m.m_bAudioMuteByServer = meeting.pattern == 3 && m.m_iRole != 1;
                conf.joined.add(m.m_strName);
            }
            conf.told = conf.me.copy();
        }
        EngineStandIn.dialOut(c);
        final String myNumber = a == null ? "" : a.number;
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnYMSMeetingChanged(meeting.number, meeting.meetingId, myNumber);
            }
        });
        return c.data.m_iCallID;
    }

    /** Turns a two-party call into a conference with me as presenter and invites uris. */
    public static boolean upgrade(int callId, boolean video, List<String> uris) {
        EngineStandIn.Call c = EngineStandIn.call(callId);
        if (c == null || c.conf != null || c.data.m_iCallState != EngineStandIn.TALKING) {
            return false;
        }
        synchronized (LOCK) {
            EngineStandIn.Conf conf = newConf(c, String.format("9%05d", callId), "");
            conf.data.m_strSubject = (conf.me.m_strName.isEmpty() ? "" : conf.me.m_strName + "的") + "会议";
            ConfUserData remote = addMember(conf, c.data.m_strRemoteUserName, 2, "CJS_CONNECTED");
            remote.m_iJoinState = 1;
        }
        descriptUpdate(c);
        update(c);
        inviteMember(callId, uris == null ? new String[0] : uris.toArray(new String[0]), video);
        return true;
    }

    /** A copy of the conference's description; null when the call is not a conference. */
    public static ConfData getConfData(int callId) {
        EngineStandIn.Call c = confCall(callId);
        if (c == null) {
            return null;
        }
        synchronized (LOCK) {
            ConfData d = new ConfData();
            ConfData s = c.conf.data;
            d.m_iCallID = s.m_iCallID;
            d.m_strNumber = s.m_strNumber;
            d.m_strSubject = s.m_strSubject;
            d.m_strOrganizer = s.m_strOrganizer;
            d.m_strOrganizerStaffId = s.m_strOrganizerStaffId;
            d.m_strLastJoinedUser = s.m_strLastJoinedUser;
            d.m_iPattern = s.m_iPattern;
            d.m_bLocked = s.m_bLocked;
            d.m_bAllMute = s.m_bAllMute;
            d.m_bBroadcast = s.m_bBroadcast;
            d.m_bEnableRtmp = s.m_bEnableRtmp;
            d.m_iBroadcastCount = s.m_iBroadcastCount;
            return d;
        }
    }

    /** Copies of every member, me (m_bMe) included, in the lobby and being called too. */
    public static ConfUserData[] getMemberDataList(int callId) {
        EngineStandIn.Call c = confCall(callId);
        if (c == null) {
            return new ConfUserData[0];
        }
        synchronized (LOCK) {
            ConfUserData[] out = new ConfUserData[c.conf.members.size()];
            for (int i = 0; i < out.length; i++) {
                out[i] = c.conf.members.get(i).copy();
            }
            return out;
        }
    }

    /** The uris of the others in the meeting; the far end's number for a two-party call. */
    public static String[] getMemberList(int callId) {
        EngineStandIn.Call c = EngineStandIn.call(callId);
        if (c == null) {
            return new String[0];
        }
        List<String> out = new ArrayList<>();
        synchronized (LOCK) {
            if (c.conf == null) {
                out.add(c.data.m_strRemoteUserName);
            } else {
                for (ConfUserData m : c.conf.members) {
                    if (!m.m_bMe && "CJS_CONNECTED".equals(m.m_strJoinState) && m.m_iJoinState == 1) {
                        out.add(m.m_strUri);
                    }
                }
            }
        }
        return out.toArray(new String[0]);
    }

    /** Copies of the conference's messages, oldest first. */
    public static ConfMessageData[] getMessageList(int callId) {
        EngineStandIn.Call c = EngineStandIn.call(callId);
        if (c == null || c.conf == null) {
            return new ConfMessageData[0];
        }
        synchronized (LOCK) {
            ConfMessageData[] out = new ConfMessageData[c.conf.messages.size()];
            for (int i = 0; i < out.length; i++) {
                ConfMessageData s = c.conf.messages.get(i);
                ConfMessageData d = new ConfMessageData();
                d.m_lBornTime = s.m_lBornTime;
                d.m_strMsgType = s.m_strMsgType;
                d.m_strName = s.m_strName;
                d.m_strErrorCode = s.m_strErrorCode;
                out[i] = d;
            }
            return out;
        }
    }

    /** The names of those who joined since the last time this was asked. */
    public static String[] getPreviousJoinedMemberList(int callId) {
        EngineStandIn.Call c = EngineStandIn.call(callId);
        if (c == null || c.conf == null) {
            return new String[0];
        }
        synchronized (LOCK) {
            String[] out = c.conf.joined.toArray(new String[0]);
            c.conf.joined.clear();
            return out;
        }
    }

    // ---------------------------------------------------------------- my own controls

    public static void requestSpeak(int callId) {
        setRequestSpeak(callId, true);
    }

    public static void cancelRequestSpeak(int callId) {
        setRequestSpeak(callId, false);
    }

    private static void setRequestSpeak(int callId, boolean request) {
        EngineStandIn.Call c = confCall(callId);
        if (c == null) {
            return;
        }
        synchronized (LOCK) {
            c.conf.me.m_bRequestSpeak = request;
        }
        update(c);
    }

    /**
     * Mutes or unmutes a member's microphone. On myself it needs no role, but once the server
     * muted me only the presenter can let me speak again; on others it needs the presenter
     * role. A refusal raises OnConfAudioMuteFailed with reason 403.
     */
    public static boolean disableMemberSpeak(final int callId, ConfUserData user, final boolean disable) {
        final EngineStandIn.Call c = confCall(callId);
        if (c == null || user == null) {
            return false;
        }
        final ConfUserData m = find(c.conf, user.m_strId != null ? user.m_strId : user.m_strUri);
        if (m == null) {
            return false;
        }
        boolean allowed;
        synchronized (LOCK) {
            boolean presenter = c.conf.me.m_iRole == 1;
            allowed = presenter || (m.m_bMe && (disable || !m.m_bAudioMuteByServer));
            if (allowed) {
                m.m_bAudioMute = disable;
                if (!m.m_bMe || !disable) {
                    m.m_bAudioMuteByServer = !m.m_bMe && disable;
                }
                if (m.m_bMe) {
                    c.data.m_bMute = disable;
                }
            }
        }
        if (!allowed) {
            EngineStandIn.post(new Runnable() {
                @Override
                public void run() {
                    TalkListenerManager.OnConfAudioMuteFailed(403, disable, m.m_nAudioId, m.m_strName);
                }
            });
            return false;
        }
        update(c);
        return true;
    }

    // ---------------------------------------------------------------- presenter controls

    /** The member found for key when the call is a conference and I am its presenter. */
    static ConfUserData controlled(EngineStandIn.Call c, String key) {
        if (c == null || !isPresenter(c)) {
            return null;
        }
        return find(c.conf, key);
    }

    /** Answers a raised hand: allowing also lifts the server's mute. */
    public static boolean allowSpeak(int callId, String id, boolean allow) {
        EngineStandIn.Call c = confCall(callId);
        ConfUserData m = controlled(c, id);
        if (m == null) {
            return false;
        }
        answerHand(c, m, allow);
        return true;
    }

    /** allowSpeak's answer to m's raised hand; the far end's presenter gives it to me too. */
    static void answerHand(EngineStandIn.Call c, ConfUserData m, boolean allow) {
        synchronized (LOCK) {
            m.m_bRequestSpeak = false;
            if (allow) {
                m.m_bAudioMute = m.m_bAudioMuteByServer = false;
            }
        }
        update(c);
    }

    /** Stops or lets through a member's video; on myself it needs no role. */
    public static boolean muteMemberVideo(int callId, String id, boolean mute) {
        EngineStandIn.Call c = confCall(callId);
        if (c == null) {
            return false;
        }
        ConfUserData m = find(c.conf, id);
        if (m == null || (!m.m_bMe && !isPresenter(c))) {
            return false;
        }
        synchronized (LOCK) {
            m.m_bVideoMuteByServer = mute;
        }
        update(c);
        return true;
    }

    /** One lecturer at a time: setting one clears the others. */
    public static boolean setLecturer(int callId, String uri, boolean set) {
        EngineStandIn.Call c = confCall(callId);
        ConfUserData m = controlled(c, uri);
        if (m == null) {
            return false;
        }
        synchronized (LOCK) {
            for (ConfUserData o : c.conf.members) {
                o.m_bLecturer = set && o == m;
            }
        }
        update(c);
        return true;
    }

    /** role 1 presenter, 2 attendee, 3 cast viewer. */
    public static boolean setRole(int callId, String uri, int role) {
        EngineStandIn.Call c = confCall(callId);
        ConfUserData m = controlled(c, uri);
        if (m == null || role < 1 || role > 3) {
            return false;
        }
        synchronized (LOCK) {
            m.m_iRole = role;
        }
        update(c);
        return true;
    }

    public static boolean removeMember(int callId, String uri) {
        EngineStandIn.Call c = confCall(callId);
        ConfUserData m = controlled(c, uri);
        if (m == null || m.m_bMe) {
            return false;
        }
        leave(c, m);
        return true;
    }

    /** Calls each new number or uri into the conference; they pick up JOIN_MS later. */
    public static boolean inviteMember(int callId, String[] uris, boolean video) {
        EngineStandIn.Call c = confCall(callId);
        if (c == null || !isPresenter(c)) {
            return false;
        }
        for (String uri : uris) {
            if (uri == null || uri.trim().isEmpty() || find(c.conf, uri) != null) {
                continue;
            }
            ConfUserData m = addMember(c.conf, uri, 2, "CJS_PREPARE");
            update(c);
            message(c, "invitedToConf", m.m_strName, "");
            EngineStandIn.joinLater(c, m);
        }
        return true;
    }

    /** While locked, whoever picks up waits in the lobby. */
    public static boolean lockConf(int callId, boolean lock) {
        EngineStandIn.Call c = confCall(callId);
        if (c == null || !isPresenter(c)) {
            return false;
        }
        synchronized (LOCK) {
            c.conf.data.m_bLocked = lock;
        }
        descriptUpdate(c);
        return true;
    }

    /** Mutes (or lets speak) every member who is not a presenter. */
    public static boolean muteAll(int callId, boolean mute) {
        EngineStandIn.Call c = confCall(callId);
        if (c == null || !isPresenter(c)) {
            return false;
        }
        synchronized (LOCK) {
            c.conf.data.m_bAllMute = mute;
            for (ConfUserData m : c.conf.members) {
                if (m.m_iRole != 1) {
                    m.m_bAudioMute = m.m_bAudioMuteByServer = mute;
                }
            }
        }
        descriptUpdate(c);
        update(c);
        return true;
    }

    /** Lets the lobby member with this id in, or everyone in the lobby when id is null. */
    public static boolean lobbyAllow(int callId, String id) {
        EngineStandIn.Call c = confCall(callId);
        if (c == null || !isPresenter(c)) {
            return false;
        }
        for (ConfUserData m : lobby(c, id)) {
            synchronized (LOCK) {
                m.m_iJoinState = 1;
                m.m_strJoinState = "CJS_CONNECTED";
                c.conf.joined.add(m.m_strName);
                c.conf.data.m_strLastJoinedUser = m.m_strName;
            }
            update(c);
            message(c, "allowOtherLobbyToConf", m.m_strName, "");
            lobbyNotify("allow", m);
        }
        raiseConnected(c, true);
        return true;
    }

    /** Sends the lobby member with this id away, or everyone in the lobby when id is null. */
    public static boolean lobbyRemove(int callId, String id) {
        EngineStandIn.Call c = confCall(callId);
        if (c == null || !isPresenter(c)) {
            return false;
        }
        for (ConfUserData m : lobby(c, id)) {
            lobbyNotify("remove", m);
            leave(c, m);
        }
        return true;
    }

    /** Moves a member of the meeting back to the lobby. */
    public static boolean lobbyWait(int callId, String id) {
        EngineStandIn.Call c = confCall(callId);
        ConfUserData m = controlled(c, id);
        if (m == null || m.m_bMe) {
            return false;
        }
        synchronized (LOCK) {
            m.m_iJoinState = 2;
        }
        update(c);
        message(c, "moveOtherConfToLobby", m.m_strName, "");
        return true;
    }

    private static List<ConfUserData> lobby(EngineStandIn.Call c, String id) {
        List<ConfUserData> out = new ArrayList<>();
        synchronized (LOCK) {
            for (ConfUserData m : c.conf.members) {
                if (m.m_iJoinState == 2 && (id == null || id.equals(m.m_strId))) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    /**
     * Ends the conference for everyone; only its presenter may. A refusal raises
     * OnConfDeleteFailed(callId, 403, ...) (the call manager reads conference id, then code).
     */
    public static boolean finishConference(final int callId) {
        EngineStandIn.Call c = confCall(callId);
        if (c == null) {
            return false;
        }
        if (!isPresenter(c)) {
            EngineStandIn.post(new Runnable() {
                @Override
                public void run() {
                    TalkListenerManager.OnConfDeleteFailed(callId, 403, "not the presenter");
                }
            });
            return false;
        }
        EngineStandIn.end(c, false, 200, true);
        return true;
    }

    // ---------------------------------------------------------------- scheduled meetings

    /**
     * The data file's meetings that the logged-in account organizes or is invited to, with the
     * state computed from the clock (times are minutes from the engine start). Empty while no
     * account is logged in.
     */
    public static MeetingData[] getScheduledMeetings() {
        EngineStandIn.Account a = EngineStandIn.account();
        List<MeetingData> out = new ArrayList<>();
        if (a == null) {
            return new MeetingData[0];
        }
        long now = System.currentTimeMillis();
        for (EngineStandIn.Meeting m : EngineStandIn.meetings()) {
            List<String> names = new ArrayList<>();
            boolean mine = a.number.equals(m.organizerNumber);
            for (String n : m.members) {
                mine |= a.number.equals(n);
                names.add(EngineStandIn.nameOf(n));
            }
            if (!mine) {
                continue;
            }
            MeetingData d = new MeetingData();
            d.m_strTitle = m.title;
            d.m_strNumber = m.number;
            d.m_strMeetingId = m.meetingId;
            d.m_strUri = m.number + "@" + EngineStandIn.domain();
            d.m_strAttendeePin = m.attendeePin;
            d.m_strPresenterPin = a.number.equals(m.organizerNumber) ? m.presenterPin : "";
            d.m_strOrganizer = EngineStandIn.nameOf(m.organizerNumber);
            d.m_lStartTime = EngineStandIn.startTime() + m.startMinutes * 60000L;
            d.m_lEndTime = d.m_lStartTime + m.minutes * 60000L;
            d.m_iState = now < d.m_lStartTime ? 1 : now < d.m_lEndTime ? 0 : 2;
            d.m_listMember = names.toArray(new String[0]);
            out.add(d);
        }
        return out.toArray(new MeetingData[0]);
    }
}
