package nortaDex;

import android.content.Context;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native engine's call, media, camera and cloud-account interface (JNI in the
 * product). Each call works on the state EngineStandIn keeps and answers as the engine would:
 * with a return value and, later on the main looper, the matching TalkListenerManager event.
 * init(Context) is the start NativeInit calls in place of JavaInterface.Init.
 */
public class LogicInterface {
    static final String TAG = "LogicInterface";
    static final Object LOCK = EngineStandIn.class;

    static final List<CallLogData> sCallLog = new ArrayList<>();
    static long sNextLogId;
    static int sVolumn = 50;
    static int sAudioMode;
    static boolean sNoiseBlock;
    static boolean sVideoEngine = true;
    static boolean sForeground;
    static int sOrientation;
    static String sCamera = "camera-front";
    static final SurfaceView[] sLayout = new SurfaceView[5];
    /**
     * Settings by key, as setConfig gave them (file and section are not told apart). Like the
     * engine's config files they outlive a restart.
     */
    static final Map<String, String> sConfig = new HashMap<>();
    static final List<Account> sHistoryUsers = new ArrayList<>();
    static int sCloudErrorCode;
    static String sCloudServer = "";
    static String sYmsServer = "";
    static String sYmsProxy = "";

    static class Account {
        String user;
        String password;
        boolean isAccount;
    }

    static void reset() {
        synchronized (LOCK) {
            sCallLog.clear();
            sNextLogId = 1;
            sHistoryUsers.clear();
            sCloudErrorCode = 0;
            sCloudServer = "";
            sYmsServer = "";
            sYmsProxy = "";
            sVideoEngine = true;
        }
    }

    /**
     * Brings the engine up without native libraries: sets JavaInterface's context, loads the
     * starting data and raises OnInitFinish afterwards.
     */
    public static void init(Context context) {
        JavaInterface.getInstance().mContext = context;
        EngineStandIn.start(context);
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnInitFinish();
            }
        });
    }

    // ---------------------------------------------------------------- configuration

    public static void upgradeConfig(String cfgDir, String factoryCfgDir) {
        YlLog.i(TAG, "upgradeConfig " + cfgDir + " <- " + factoryCfgDir);
    }

    public static void upgradeData(String dataDir, String factoryDataDir) {
        YlLog.i(TAG, "upgradeData " + dataDir + " <- " + factoryDataDir);
    }

    /**
     * The engine reads "direct_ip_call" (true lets IP numbers be dialled), "video_quality" (0
     * smooth, 1 standard, 2 high, 3 low bandwidth) and "site_name" (my name in a conference without
     * an account).
     */
    public static boolean setConfig(String file, String section, int index, String key, String value) {
        synchronized (LOCK) {
            sConfig.put(key, value);
        }
        return true;
    }

    static String config(String key) {
        synchronized (LOCK) {
            String value = sConfig.get(key);
            return value == null ? "" : value;
        }
    }

    // ---------------------------------------------------------------- calls

    /**
     * Returns the new call's id, or 0 for an empty number. An IP address fails with 403 unless
     * direct IP calls are enabled.
     */
    public static int makeCall(int callType, boolean isVideo, String number) {
        if (number == null || number.trim().isEmpty()) {
            return 0;
        }
        final EngineStandIn.Call c = EngineStandIn.newCall(number, isVideo, false);
        if (c.data.m_iProtocol == 1 && !"true".equals(config("direct_ip_call"))) {
            EngineStandIn.post(new Runnable() {
                @Override
                public void run() {
                    TalkListenerManager.OnCalling(EngineStandIn.snapshot(c), 0);
                    EngineStandIn.end(c, true, 403, false);
                }
            });
        } else {
            EngineStandIn.dialOut(c);
        }
        return c.data.m_iCallID;
    }

    public static int redial(boolean isVideo, String number) {
        return makeCall(0, isVideo, number);
    }

    public static int h323Redial(boolean isVideo, String number, String server) {
        int id = makeCall(0, isVideo, number);
        EngineStandIn.Call c = EngineStandIn.call(id);
        if (c != null) {
            synchronized (LOCK) {
                c.data.m_iProtocol = 1;
                c.server = server;
            }
        }
        return id;
    }

    public static int sipRedial(boolean isVideo, int accountId, String number) {
        int id = makeCall(0, isVideo, number);
        EngineStandIn.Call c = EngineStandIn.call(id);
        if (c != null) {
            synchronized (LOCK) {
                c.data.m_iProtocol = 2;
                c.data.m_iAccountID = accountId;
            }
        }
        return id;
    }

    public static void answer(int callId) {
        final EngineStandIn.Call c = EngineStandIn.call(callId);
        if (c == null || c.data.m_iCallState != EngineStandIn.INCOMING) {
            return;
        }
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (EngineStandIn.isLive(c)) {
                    EngineStandIn.establish(c);
                }
            }
        });
    }

    public static void refuseCall(int callId) {
        EngineStandIn.Call c = EngineStandIn.call(callId);
        if (c != null) {
            EngineStandIn.end(c, false, 603, true);
        }
    }

    public static void hangup(int callId) {
        EngineStandIn.Call c = EngineStandIn.call(callId);
        if (c != null) {
            EngineStandIn.end(c, false, c.incoming && c.establishTime == 0 ? 603 : 200, true);
        }
    }

    /** A copy of the call's data; still answers for a call that has ended. */
    public static TalkData getCallData(int callId) {
        EngineStandIn.Call c = EngineStandIn.call(callId);
        return c == null ? null : EngineStandIn.snapshot(c);
    }

    /**
     * Computed from the call's media: bit rates by media type and video quality (nothing sent
     * while the camera is muted or the video engine is off), the loss since
     * EngineStandIn.streamLost and the talk time. Null until the call is talking.
     */
    public static TalkStatistics getCallStatistics(int callId) {
        EngineStandIn.Call c = EngineStandIn.call(callId);
        if (c == null) {
            return null;
        }
        synchronized (LOCK) {
            if (c.data.m_iCallState != EngineStandIn.TALKING) {
                return null;
            }
            TalkStatistics s = new TalkStatistics();
            long seconds = Math.max(1, (System.currentTimeMillis() - c.establishTime) / 1000);
            boolean video = c.data.m_isVideoTalking;
            s.m_strName = c.data.m_strRemoteDisplayName;
            s.m_strNumber = c.data.m_strRemoteUserName;
            s.m_strProtocol = c.data.m_iProtocol == 1 ? "H.323" : "SIP";
            s.m_strUserAgent = "EngineStandIn";
            s.m_strAudioCodecRecv = s.m_strAudioCodecSend = "OPUS";
            s.m_iAudioSampleRateRecv = s.m_iAudioSampleRateSend = 48000;
            s.m_iAudioBandwidthRecv = s.m_iAudioBandwidthSend = 64;
            s.m_iAudioLostPercentRecv = c.lostPercent;
            s.m_iAudioTotalLostRecv = (int) (50 * seconds * c.lostPercent / 100);
            s.m_iAudioJitterRecv = s.m_iAudioJitterSend = c.lostPercent > 0 ? 200 : 10;
            if (video) {
                // the four modes as levels, low bandwidth the lowest; standard when none is set
                String mode = config("video_quality");
                int quality = mode.matches("[0-3]") ? new int[]{1, 2, 3, 0}[Integer.parseInt(mode)] : 2;
                int rate = 256 << quality;
                s.m_strVideoCodecRecv = s.m_strVideoCodecSend = "H.264";
                s.m_strVideoResolutionRecv = s.m_strVideoResolutionSend = new String[]{"320x180", "640x360", "1280x720", "1920x1080"}[quality];
                s.m_iVideoBandwidthRecv = c.lostPercent > 0 ? rate / 4 : rate;
                s.m_iVideoBandwidthSend = EngineStandIn.sCameraState == 0 && sVideoEngine ? rate : 0;
                s.m_iVideoFrameRateRecv = c.lostPercent > 0 ? 10 : 30;
                s.m_iVideoFrameRateSend = EngineStandIn.sCameraState == 0 && sVideoEngine ? 30 : 0;
                s.m_iVideoLostPercentRecv = c.lostPercent;
                s.m_iVideoTotalLostRecv = (int) (90 * seconds * c.lostPercent / 100);
                s.m_iVideoJitterRecv = s.m_iVideoJitterSend = c.lostPercent > 0 ? 200 : 10;
            }
            s.m_iTotalBandwidthRecv = s.m_iAudioBandwidthRecv + s.m_iVideoBandwidthRecv;
            s.m_iTotalBandwidthSend = s.m_iAudioBandwidthSend + s.m_iVideoBandwidthSend;
            return s;
        }
    }

    // ---------------------------------------------------------------- media

    public static void mute(int callId) {
        setMute(callId, true);
    }

    public static void unMute(int callId) {
        setMute(callId, false);
    }

    private static void setMute(final int callId, boolean mute) {
        EngineStandIn.Call c = EngineStandIn.call(callId);
        if (c == null) {
            return;
        }
        boolean changed;
        synchronized (LOCK) {
            changed = c.data.m_bMute != mute || (c.conf != null && c.conf.me.m_bAudioMute != mute);
            c.data.m_bMute = mute;
            if (c.conf != null) {
                c.conf.me.m_bAudioMute = mute;
            }
        }
        // Like the engine, only a change is reported.
        if (changed) {
            dataChanged(c);
        }
    }

    static void dataChanged(final EngineStandIn.Call c) {
        final int mask = c.conf == null ? 0 : YMSConferenceAPI.myChanges(c.conf);
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnCallDataChanged(c.data.m_iCallID);
                if (c.conf != null) {
                    TalkListenerManager.OnConfUserUpdate(c.data.m_iCallID, mask);
                }
            }
        });
    }

    public static void muteVideo(int callId) {
        setCamera(callId, 2);
    }

    public static void unMuteVideo(int callId) {
        setCamera(callId, 0);
    }

    /** Camera state 0 works, 2 muted; callId 0 is the preview outside a call. */
    private static void setCamera(int callId, final int state) {
        synchronized (LOCK) {
            EngineStandIn.sCameraState = state;
        }
        final EngineStandIn.Call c = EngineStandIn.call(callId);
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnCameraStateChanged(state);
                if (c != null) {
                    TalkListenerManager.OnCallDataChanged(c.data.m_iCallID);
                }
            }
        });
    }

    public static void setVolumn(int volumn) {
        synchronized (LOCK) {
            sVolumn = Math.max(0, Math.min(100, volumn));
        }
    }

    public static void setAudioMode(int mode) {
        synchronized (LOCK) {
            sAudioMode = mode;
        }
    }

    /** The digit reaches the far end of the call (EngineStandIn.receivedDtmf). */
    public static void sendDTMF(int callId, char key) {
        EngineStandIn.Call c = EngineStandIn.call(callId);
        if (c == null) {
            return;
        }
        synchronized (LOCK) {
            if (c.data.m_iCallState == EngineStandIn.TALKING) {
                c.dtmf.append(key);
            }
        }
    }

    public static void playDTMF(char key) {
        YlLog.i(TAG, "playDTMF " + key);
    }

    public static void setNoiseBlock(boolean enable) {
        synchronized (LOCK) {
            sNoiseBlock = enable;
        }
    }

    public static void videoEngineStatus(boolean enable) {
        synchronized (LOCK) {
            sVideoEngine = enable;
        }
    }

    public static void setApplicationForeground(boolean foreground) {
        synchronized (LOCK) {
            sForeground = foreground;
        }
    }

    public static void wakeUpThread() {
        YlLog.i(TAG, "wakeUpThread");
    }

    // ---------------------------------------------------------------- video and camera

    /** type 1 local, 2 remote, 4 screen share. */
    public static void setLayout(int type, int viewId, SurfaceView view) {
        synchronized (LOCK) {
            sLayout[type] = view;
        }
    }

    public static void UpdateCapturedOrientationAuto() {
        UpdateCapturedOrientation(0);
    }

    public static void UpdateCapturedOrientation(int orientation) {
        synchronized (LOCK) {
            sOrientation = orientation;
        }
    }

    /** 0 work, 1 close, 2 mute, 3 not exist, 4 open failed. */
    public static int getCameraState() {
        synchronized (LOCK) {
            return EngineStandIn.sCameraState;
        }
    }

    /** Restarts capture; a camera that is not muted reports that it works. */
    public static void resetCamera() {
        final int state = getCameraState();
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnCameraStateChanged(state);
            }
        });
    }

    public static cameraDevice[] getCameraList() {
        return new cameraDevice[]{new cameraDevice(0, "camera-back"), new cameraDevice(1, "camera-front")};
    }

    public static void switchCamera(String name) {
        synchronized (LOCK) {
            sCamera = name;
        }
    }

    // ---------------------------------------------------------------- call log

    static void addCallLog(EngineStandIn.Call c, int type) {
        CallLogData log = new CallLogData();
        log.m_nativeData = sNextLogId++;
        log.m_iCallID = c.data.m_iCallID;
        log.m_iType = type;
        log.m_iProtocol = c.data.m_iProtocol;
        log.m_iAccountID = c.data.m_iAccountID;
        log.m_strName = c.data.m_strRemoteDisplayName;
        log.m_strNumber = c.data.m_strRemoteUserName;
        log.m_strServer = c.server;
        log.m_bVideo = c.data.m_bSupportVideo;
        log.m_lTime = c.startTime;
        log.m_iDuration = c.establishTime == 0 ? 0 : (int) ((System.currentTimeMillis() - c.establishTime) / 1000);
        sCallLog.add(0, log);
    }

    /**
     * Newest first. typeMask selects the kinds (1 incoming, 2 outgoing, 4 missed, 8 refused);
     * a non-empty key keeps records whose name or number contains it.
     */
    public static CallLogData[] getCallLogList(int typeMask, String key) {
        List<CallLogData> out = new ArrayList<>();
        synchronized (LOCK) {
            for (CallLogData log : sCallLog) {
                if ((log.m_iType & typeMask) == 0) {
                    continue;
                }
                if (key != null && !key.isEmpty() && !log.m_strNumber.contains(key)
                        && (log.m_strName == null || !log.m_strName.contains(key))) {
                    continue;
                }
                out.add(log);
            }
        }
        return out.toArray(new CallLogData[0]);
    }

    public static boolean deleteCallLog(long id) {
        boolean removed = false;
        synchronized (LOCK) {
            for (Iterator<CallLogData> it = sCallLog.iterator(); it.hasNext(); ) {
                if (it.next().m_nativeData == id) {
                    it.remove();
                    removed = true;
                }
            }
        }
        if (removed) {
            EngineStandIn.post(new Runnable() {
                @Override
                public void run() {
                    TalkListenerManager.OnCallLogCloudName();
                }
            });
        }
        return removed;
    }

    // ---------------------------------------------------------------- cloud account

    public static boolean cloudLoginByUserAndPassword(String user, String pwd, boolean remember, String server) {
        return login(user, pwd, null, remember, server, "", false);
    }

    public static boolean premiseLoginByUserAndPassword(String user, String pwd, boolean remember, String server, String proxy) {
        return login(user, pwd, null, remember, server, proxy, true);
    }

    public static boolean cloudLoginByPincode(String pin, String server) {
        return login(null, null, pin, false, server, "", false);
    }

    /**
     * Checks the user against the data file's accounts of that kind (cloud or YMS), or the pin.
     * On success the account is registered and OnAccountEvent(1, 1, 2) (registering) then
     * OnAccountEvent(1, 2, 2) follow; on failure the error code is kept for getCloudErrorCode
     * (401 wrong password, 404 no such account).
     */
    public static boolean login(String user, String pwd, String pin, boolean remember, String server, String proxy, boolean yms) {
        EngineStandIn.Account found = null;
        int error = 404;
        for (EngineStandIn.Account a : EngineStandIn.accounts()) {
            if (pin != null) {
                if (!pin.isEmpty() && pin.equals(a.pin)) {
                    found = a;
                }
            } else if (a.user.equals(user) && a.yms == yms) {
                error = a.password.equals(pwd) ? 0 : 401;
                found = error == 0 ? a : null;
            }
        }
        synchronized (LOCK) {
            sCloudErrorCode = found == null ? error : 0;
            if (found == null) {
                return false;
            }
            if (yms) {
                sYmsServer = server;
                sYmsProxy = proxy;
            } else {
                sCloudServer = server;
            }
            if (user != null) {
                rememberUser(user, remember ? pwd : "", !yms);
            }
        }
        EngineStandIn.setAccount(found);
        accountEvent(2);
        return true;
    }

    static void accountEvent(final int state) {
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (state == 2) {
                    TalkListenerManager.OnAccountEvent(1, 1, 2);
                }
                TalkListenerManager.OnAccountEvent(1, state, 2);
                TalkListenerManager.OnAccountNatInfoEvent(1, state == 2 ? 1 : 0);
                TalkListenerManager.OnCloudPhoneBookEvent(true);
            }
        });
    }

    private static void rememberUser(String user, String pwd, boolean isAccount) {
        for (Iterator<Account> it = sHistoryUsers.iterator(); it.hasNext(); ) {
            Account a = it.next();
            if (a.user.equals(user) && a.isAccount == isAccount) {
                it.remove();
            }
        }
        Account a = new Account();
        a.user = user;
        a.password = pwd;
        a.isAccount = isAccount;
        sHistoryUsers.add(0, a);
    }

    /** Logs out (or stops a login); OnAccountEvent(1, 5, 2) follows when one was registered. */
    public static void cloudCancelLogin() {
        if (EngineStandIn.account() == null) {
            return;
        }
        EngineStandIn.setAccount(null);
        accountEvent(5);
    }

    public static String[] cloudGetHistroyUserList(boolean isCloudAccount) {
        List<String> users = new ArrayList<>();
        synchronized (LOCK) {
            for (Account a : sHistoryUsers) {
                if (a.isAccount == isCloudAccount) {
                    users.add(a.user);
                }
            }
        }
        return users.toArray(new String[0]);
    }

    public static void cloudDeleteUser(String user, boolean isAccount) {
        synchronized (LOCK) {
            for (Iterator<Account> it = sHistoryUsers.iterator(); it.hasNext(); ) {
                Account a = it.next();
                if (a.user.equals(user) && a.isAccount == isAccount) {
                    it.remove();
                }
            }
        }
    }

    /** The remembered password, "" when it was not remembered. */
    public static String cloudGetPasswordByUser(String user, boolean isAccount) {
        synchronized (LOCK) {
            for (Account a : sHistoryUsers) {
                if (a.user.equals(user) && a.isAccount == isAccount) {
                    return a.password;
                }
            }
        }
        return "";
    }

    /** The server last logged in to, for YMS or the cloud; type is not told apart here. */
    public static String getCloudServer(String type, boolean isYMS) {
        synchronized (LOCK) {
            return isYMS ? sYmsServer : sCloudServer;
        }
    }

    public static String getCloudOutboundServer(String type, boolean isYMS) {
        synchronized (LOCK) {
            return isYMS ? sYmsProxy : "";
        }
    }

    public static int getCloudErrorCode() {
        synchronized (LOCK) {
            return sCloudErrorCode;
        }
    }

    public static boolean isUsingYMSAccount() {
        EngineStandIn.Account a = EngineStandIn.account();
        return a != null && a.yms;
    }

    /**
     * Registers the SIP account (account 0): OnAccountEvent(0, 1, 0) (registering), then
     * (0, 2, 0) when user name and server are given, else (0, 3, 0) (failed). Blank user, register
     * name and password unregister, whatever the server: (0, 0, 0).
     */
    public static boolean sipRegister(String userName, String registerName, String password, String server, int port) {
        final boolean blank = isBlank(userName) && isBlank(registerName) && isBlank(password);
        final boolean ok = !isBlank(userName) && !isBlank(server) && port >= 0;
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (blank) {
                    TalkListenerManager.OnAccountEvent(0, 0, 0);
                    return;
                }
                TalkListenerManager.OnAccountEvent(0, 1, 0);
            }
        });
        if (!blank) {
            // the registrar answers a moment after the request went out
            EngineStandIn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TalkListenerManager.OnAccountEvent(0, ok ? 2 : 3, 0);
                }
            }, EngineStandIn.REGISTER_MS);
        }
        return blank || ok;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** The registered account's number, "" when none is logged in. */
    public static String getCloudUserNumber() {
        EngineStandIn.Account a = EngineStandIn.account();
        return a == null ? "" : a.number;
    }
}
