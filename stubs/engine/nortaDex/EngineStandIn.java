package nortaDex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native conferencing engine (the JNI libraries JavaInterface.LoadLibrarys
 * loads in the product). It is plain Java and keeps its state in memory: calls, the cloud
 * account, local and recently used contacts, the org directory, favourites, the call log,
 * conferences with their members, and scheduled meetings. The accounts, the directory and the
 * scheduled meetings start from engine-data.json beside this class; every search and change is
 * computed over that state. LogicInterface.init(Context) brings it up (NativeInit calls it).
 *
 * Like the engine's own thread, it raises each TalkListenerManager.On* event on the main looper
 * after the call that caused it has returned.
 *
 * The far end is played here. An outgoing call connects, rings back after RING_MS and is
 * answered ANSWER_MS later; a directory entry marked "offline" never answers (480). Invited
 * conference members join JOIN_MS after the invite. Other remote actions are these public
 * methods, which a run or a test calls:
 *   incomingCall(number, video)   a call comes in; returns its id
 *   remoteHangup()                the far end of the newest call hangs up (before an answer: an
 *                                 incoming call is missed, an outgoing one declined)
 *   remoteHold(hold), farMute(mute), screenShare(on)
 *   streamLost(), streamRecover() media packets stop / flow again (an ICE restart through
 *                                 LogicManager.mediaChannelCtl also brings them back)
 *   memberJoin(number), memberLeave(number)   someone joins / leaves the current conference
 *   answerHand(allow)             the presenter allows or refuses my raised hand
 *   receivedDtmf()                the DTMF digits the far end of the newest call has received
 */
public final class EngineStandIn {
    static final String TAG = "EngineStandIn";
    public static final long RING_MS = 500;
    public static final long ANSWER_MS = 1500;
    public static final long JOIN_MS = 1000;
    /** How long the SIP registrar takes to answer a registration. */
    public static final long REGISTER_MS = 500;
    static final long RECOVER_MS = 2000;

    /** Call states in TalkData.m_iCallState, the same numbers the call manager uses. */
    static final int CONNECTING = 1, RINGBACK = 2, TALKING = 3, ENDED = 4, INCOMING = 5;

    /** The starting data file: accounts, org directory and scheduled meetings. */
    public static class Account {
        public String user, password, pin, name, number, nodeId, server, proxy;
        public boolean yms;
    }

    public static class Node {
        public String id, parent, type, name, pinyin, number, i18nKey;
        public boolean offline;
    }

    public static class Meeting {
        public String title, number, meetingId, attendeePin, presenterPin, organizerNumber;
        public int startMinutes, minutes;
        /** ConfData.m_iPattern: 1 multi-party, 3 demonstrator (attendees raise a hand to speak). */
        public int pattern;
        public String[] members;
    }

    static class Data {
        List<Account> accounts = new ArrayList<>();
        List<Node> directory = new ArrayList<>();
        List<Meeting> meetings = new ArrayList<>();
        String domain;
    }

    static final class Call {
        final TalkData data = new TalkData();
        boolean incoming;
        long startTime;
        long establishTime;
        String server;
        int lostPercent;
        final StringBuilder dtmf = new StringBuilder();
        Conf conf;
    }

    static final class Conf {
        final ConfData data = new ConfData();
        final List<ConfUserData> members = new ArrayList<>();
        final List<String> joined = new ArrayList<>();
        final List<ConfMessageData> messages = new ArrayList<>();
        ConfUserData me;
        /** Me as the last OnConfUserUpdate told of me. */
        ConfUserData told;
        String attendeePin;
        String presenterPin;
    }

    static Handler sHandler;
    static Data sData = new Data();
    static long sStartTime;
    static int sNextCallId;
    static int sNextUserId;
    /** Live and ended calls by id; ended ones stay so getCallData still answers for them. */
    static final Map<Integer, Call> sCalls = new LinkedHashMap<>();
    static Account sAccount;
    static int sCameraState;

    private EngineStandIn() {
    }

    /** Loads the starting data and forgets every call, login and change of an earlier start. */
    static synchronized void start(Context context) {
        sHandler = new Handler(Looper.getMainLooper());
        sStartTime = System.currentTimeMillis();
        try (InputStreamReader in = new InputStreamReader(
                EngineStandIn.class.getResourceAsStream("engine-data.json"), StandardCharsets.UTF_8)) {
            sData = new Gson().fromJson(in, Data.class);
        } catch (Exception e) {
            YlLog.e(TAG, "engine-data.json", e);
            sData = new Data();
        }
        sNextCallId = 1;
        sNextUserId = 1;
        sCalls.clear();
        sAccount = null;
        sCameraState = 0;
        LogicInterface.reset();
        Contact.reset();
        com.lanvilio.vcm.logic.util.LogicManager.reset();
    }

    static void post(Runnable r) {
        postDelayed(r, 0);
    }

    static synchronized void postDelayed(Runnable r, long ms) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.postDelayed(r, ms);
    }

    // ---------------------------------------------------------------- lookups (engine internals)

    /** The cloud account logged in, or null. */
    public static synchronized Account account() {
        return sAccount;
    }

    static synchronized void setAccount(Account account) {
        sAccount = account;
    }

    public static synchronized List<Account> accounts() {
        return sData.accounts;
    }

    public static synchronized List<Node> directory() {
        return sData.directory;
    }

    public static synchronized List<Meeting> meetings() {
        return sData.meetings;
    }

    public static synchronized String domain() {
        return sData.domain;
    }

    public static long startTime() {
        return sStartTime;
    }

    public static synchronized Node nodeByNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        String n = userPart(number);
        for (Node node : sData.directory) {
            if (n.equals(node.number)) {
                return node;
            }
        }
        return null;
    }

    public static synchronized Node nodeById(String id) {
        for (Node node : sData.directory) {
            if (node.id.equals(id)) {
                return node;
            }
        }
        return null;
    }

    /** "sip:60001@host" and "60001@host" both give "60001", "h323:127.0.0.1" gives the address. */
    static String userPart(String uri) {
        String s = uri.trim();
        int colon = s.indexOf(':');
        if (colon > 0 && s.substring(0, colon).matches("[a-zA-Z][a-zA-Z0-9]*")) {
            s = s.substring(colon + 1);
        }
        int at = s.indexOf('@');
        return at >= 0 ? s.substring(0, at) : s;
    }

    /** Directory name, else local contact name, else the number itself. */
    static String nameOf(String number) {
        Node node = nodeByNumber(number);
        if (node != null) {
            return node.name;
        }
        dataContact c = Contact.searchContactByNumber(userPart(number));
        if (c != null && !TextUtils.isEmpty(c.m_strDisplayName)) {
            return c.m_strDisplayName;
        }
        return userPart(number);
    }

    static synchronized Call call(int callId) {
        return sCalls.get(callId);
    }

    /** The newest call that has not ended. */
    static synchronized Call current() {
        Call last = null;
        for (Call c : sCalls.values()) {
            if (c.data.m_iCallState != ENDED) {
                last = c;
            }
        }
        return last;
    }

    static synchronized Call newCall(String number, boolean video, boolean incoming) {
        Call c = new Call();
        c.incoming = incoming;
        c.startTime = System.currentTimeMillis();
        TalkData d = c.data;
        d.m_iCallID = sNextCallId++;
        boolean ip = userPart(number).matches("[0-9.]+") && number.contains(".");
        d.m_iProtocol = ip ? 1 : 2;
        d.m_iAccountID = sAccount != null && !ip ? 1 : 0;
        c.server = sAccount != null && !ip ? sAccount.server : "";
        d.m_strRemoteUserName = userPart(number);
        d.m_strRemoteDisplayName = nameOf(number);
        d.m_iCallState = incoming ? INCOMING : CONNECTING;
        d.m_bSupportVideo = video;
        d.m_isVideoTalking = video;
        d.m_isAudioTalking = !video;
        d.m_isCallEncrypt = d.m_iAccountID == 1;
        sCalls.put(d.m_iCallID, c);
        return c;
    }

    static synchronized TalkData snapshot(Call c) {
        return c.data.copy();
    }

    // ---------------------------------------------------------------- the far end of a call

    /** Plays the far end of an outgoing call: connecting, ringback, then an answer or 480. */
    static void dialOut(final Call c) {
        final int id = c.data.m_iCallID;
        post(new Runnable() {
            @Override
            public void run() {
                if (isLive(c)) {
                    TalkListenerManager.OnCalling(snapshot(c), 0);
                }
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLive(c)) {
                    return;
                }
                synchronized (EngineStandIn.class) {
                    c.data.m_iCallState = RINGBACK;
                }
                TalkListenerManager.OnCalling(snapshot(c), 1);
            }
        }, RING_MS);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLive(c)) {
                    return;
                }
                Node node = nodeByNumber(c.data.m_strRemoteUserName);
                if (c.conf == null && node != null && node.offline) {
                    end(c, true, 480, false);
                    return;
                }
                establish(c);
            }
        }, RING_MS + ANSWER_MS);
        YlLog.i(TAG, "dial out " + id + " " + c.data.m_strRemoteUserName);
    }

    static synchronized boolean isLive(Call c) {
        return c.data.m_iCallState != ENDED;
    }

    /** The call is talking: raises establish, the remote video size and the conference joins. */
    static void establish(final Call c) {
        Conf conf;
        synchronized (EngineStandIn.class) {
            c.data.m_iCallState = TALKING;
            c.data.m_isTalking = true;
            c.establishTime = System.currentTimeMillis();
            conf = c.conf;
        }
        TalkListenerManager.OnCallEstablish(snapshot(c));
        if (c.data.m_isVideoTalking) {
            TalkListenerManager.OnVideoSizeChanged(c.data.m_iCallID, 2, 16.0 / 9.0);
        }
        if (conf != null) {
            List<ConfUserData> waiting = new ArrayList<>();
            synchronized (EngineStandIn.class) {
                for (ConfUserData m : conf.members) {
                    if (!m.m_bMe && "CJS_PREPARE".equals(m.m_strJoinState)) {
                        waiting.add(m);
                    }
                }
            }
            for (ConfUserData m : waiting) {
                joinLater(c, m);
            }
            YMSConferenceAPI.raiseConnected(c, true);
        }
    }

    /**
     * Ends a call: writes the call log and raises OnFinish (or OnFailed) with the SIP code as its
     * error code, then the call-log event, and OnMissCall for an incoming call nobody answered.
     */
    static void end(final Call c, final boolean failed, final int sipCode, boolean byLocal) {
        final int type;
        synchronized (EngineStandIn.class) {
            if (c.data.m_iCallState == ENDED) {
                return;
            }
            boolean answered = c.establishTime > 0;
            if (!c.incoming) {
                type = 2;
            } else if (answered) {
                type = 1;
            } else {
                type = byLocal ? 8 : 4;
            }
            c.data.m_iCallState = ENDED;
            c.data.m_isTalking = false;
            c.data.m_bShutdownByLocal = byLocal;
            LogicInterface.addCallLog(c, type);
        }
        final int id = c.data.m_iCallID;
        post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    TalkListenerManager.OnFailed(id, 0, sipCode, sipCode);
                } else {
                    TalkListenerManager.OnFinish(id, 0, sipCode, sipCode);
                }
                if (type == 4) {
                    TalkListenerManager.OnMissCall(id);
                }
                TalkListenerManager.OnCallLogCloudName();
            }
        });
    }

    /** A member invited to, or expected in, a conference picks up JOIN_MS later. */
    static void joinLater(final Call c, final ConfUserData m) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLive(c)) {
                    return;
                }
                Node node = nodeByNumber(m.m_strNumber);
                if (node != null && node.offline) {
                    synchronized (EngineStandIn.class) {
                        c.conf.members.remove(m);
                    }
                    TalkListenerManager.OnConfInviteUserFailed(40001, m.m_strName);
                    YMSConferenceAPI.message(c, "inviteFailed", m.m_strName, "40001");
                    YMSConferenceAPI.update(c);
                    return;
                }
                YMSConferenceAPI.connect(c, m);
            }
        }, JOIN_MS);
    }

    // ---------------------------------------------------------------- engine actions for LogicManager

    /**
     * Switches a talking two-party call between audio and video; false when it cannot. Like the
     * engine, the renegotiated call is reported as established again, with its new type.
     */
    public static boolean switchMedia(int callId, final boolean video) {
        final Call c = call(callId);
        synchronized (EngineStandIn.class) {
            if (c == null || c.data.m_iCallState != TALKING || c.conf != null || c.data.m_isVideoTalking == video) {
                return false;
            }
            c.data.m_isVideoTalking = video;
            c.data.m_isAudioTalking = !video;
            c.data.m_bSupportVideo |= video;
        }
        post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnCallEstablish(snapshot(c));
                if (video) {
                    TalkListenerManager.OnVideoSizeChanged(c.data.m_iCallID, 2, 16.0 / 9.0);
                }
            }
        });
        return true;
    }

    /** Turns away an incoming call because a call is going on (486): it is logged as missed. */
    public static void refuseBusy(int callId) {
        Call c = call(callId);
        if (c != null && c.incoming && c.establishTime == 0) {
            end(c, false, 486, false);
        }
    }

    /** Answers an incoming call with audio only; false when there is no such ringing call. */
    public static boolean answerAudio(int callId) {
        Call c = call(callId);
        synchronized (EngineStandIn.class) {
            if (c == null || c.data.m_iCallState != INCOMING) {
                return false;
            }
            c.data.m_isVideoTalking = false;
            c.data.m_isAudioTalking = true;
        }
        LogicInterface.answer(callId);
        return true;
    }

    // ---------------------------------------------------------------- remote-side actions

    /** A call from number comes in; returns its id. */
    public static int incomingCall(String number, boolean video) {
        final Call c = newCall(number, video, true);
        post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnIncomingCall(snapshot(c), 0);
            }
        });
        return c.data.m_iCallID;
    }

    /**
     * The far end of the newest call hangs up: an outgoing call it had not answered fails with
     * 603 (declined), an incoming one nobody answered is missed (487).
     */
    public static void remoteHangup() {
        Call c = current();
        if (c == null) {
            return;
        }
        if (c.establishTime > 0) {
            end(c, false, 200, false);
        } else if (c.incoming) {
            end(c, false, 487, false);
        } else {
            end(c, true, 603, false);
        }
    }

    public static void remoteHold(boolean hold) {
        final Call c = current();
        if (c == null) {
            return;
        }
        synchronized (EngineStandIn.class) {
            c.data.m_bHold = hold;
        }
        post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnRemoteHoldChangedEvent(snapshot(c));
            }
        });
    }

    public static void farMute(boolean mute) {
        final Call c = current();
        if (c == null) {
            return;
        }
        synchronized (EngineStandIn.class) {
            c.data.m_bFarMute = mute;
        }
        post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnFarMuteEvent(snapshot(c));
            }
        });
    }

    public static void screenShare(final boolean on) {
        final Call c = current();
        if (c == null) {
            return;
        }
        final int id = c.data.m_iCallID;
        post(new Runnable() {
            @Override
            public void run() {
                if (on) {
                    TalkListenerManager.OnScreenShareReceived(id);
                    TalkListenerManager.OnVideoSizeChanged(id, 4, 16.0 / 10.0);
                } else {
                    TalkListenerManager.OnScreenShareStop(id);
                }
            }
        });
    }

    public static void streamLost() {
        Call c = current();
        if (c == null) {
            return;
        }
        synchronized (EngineStandIn.class) {
            c.lostPercent = 30;
        }
        post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnStreamPackLost();
            }
        });
    }

    public static void streamRecover() {
        Call c = current();
        if (c == null) {
            return;
        }
        synchronized (EngineStandIn.class) {
            if (c.lostPercent == 0) {
                return;
            }
            c.lostPercent = 0;
        }
        post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnStreamRecover();
            }
        });
    }

    /** An ICE restart on call id: the media path comes back RECOVER_MS later. */
    public static void restartMedia(int callId) {
        if (call(callId) == null) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                streamRecover();
            }
        }, RECOVER_MS);
    }

    public static void memberJoin(String number) {
        Call c = current();
        if (c == null || c.conf == null) {
            return;
        }
        YMSConferenceAPI.connect(c, YMSConferenceAPI.addMember(c.conf, number, 2, "CJS_PREPARE"));
    }

    public static void memberLeave(String number) {
        Call c = current();
        if (c == null || c.conf == null) {
            return;
        }
        YMSConferenceAPI.leave(c, YMSConferenceAPI.find(c.conf, number));
    }

    public static void answerHand(boolean allow) {
        Call c = current();
        if (c == null || c.conf == null || !c.conf.me.m_bRequestSpeak) {
            return;
        }
        YMSConferenceAPI.answerHand(c, c.conf.me, allow);
    }

    public static synchronized String receivedDtmf() {
        Call c = current();
        return c == null ? "" : c.dtmf.toString();
    }
}
