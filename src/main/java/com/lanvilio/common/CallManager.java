/*
 * Coordinates one call at a time for the app: a lazily created singleton turns UI requests
 * (dialing, answering, hanging up, muting, camera and video control, meeting moderation) into
 * calls on the native LogicInterface, LogicManager, YMSConferenceAPI and ScheduleManager layers,
 * and sends events back out to registered listeners. The constructor registers a single
 * LogicListenerAdapter for the TalkListenerManager events, and that adapter calls back into the
 * package-private methods here. currentCallSession is the shared state: dialing creates it only on
 * a positive call id, updateSession refreshes it through convertCall, and most operations return
 * early while it is null. A background thread polls call statistics while started.
 */
package com.lanvilio.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.CallStatistic;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.common.data.SessionUpdateInfo;
import com.lanvilio.vcm.logic.response.IsBroadcastConfResponse;
import com.lanvilio.vcm.logic.response.JoinInConferenceResponse;
import com.lanvilio.vcm.logic.response.SwitchAudioAndVideoCallsResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import nortaDex.AudioFraming;
import nortaDex.AudioFramingListner;
import nortaDex.ConfUserData;
import nortaDex.LogicInterface;
import nortaDex.TalkData;
import nortaDex.TalkListenerManager;
import nortaDex.TalkStatistics;
import nortaDex.YMSConferenceAPI;
import nortaDex.cameraDevice;

public class CallManager {

    public static final String TAG = "CallManager";
    private static CallManager sInstance;
    /**
     * Main-looper handler used for the delayed start of statistics polling and for the ICE-restart
     * hangup timers, so Runnables posted here run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public static final int AUDIO_MODE_NONE = 0;
    public static final int AUDIO_MODE_HANDSFREE = 1;
    public static final int AUDIO_MODE_HANDSET = 2;
    /**
     * Best signal level; mCachedSignalLevel is reset to it whenever statistics polling starts, so
     * callers see full strength until a real sample arrives.
     */
    public static final int MAX_SIGNAL_LEVEL = 4;
    /**
     * Fallback aspect ratio that getVideoRatio returns for a view id with no cached entry, 16/9 ≈
     * 1.778.
     */
    static final float DEFAULT_VIDEO_RATIO = 16f / 9f;
    /**
     * Facing values accepted by cameraInit and switchCamera; both map back to device type 0 and
     * front to device type 1 when matching cameraDevice.m_iType.
     */
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;
    /**
     * View kinds passed as the first argument of LogicInterface.setLayout: setLocalVideoView uses
     * TYPE_LOCAL, setRemoteVideoView TYPE_REMOTE and setScreenShareView TYPE_SHARE.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_REMOTE = 2;
    public static final int TYPE_SHARE = 4;

    //摄像头工作正常
    public static final int CAMERA_STATE_WORK = 0;
    //摄像头没有打开
    public static final int CAMERA_STATE_CLOSE = 1;
    //摄像头被静音
    public static final int CAMERA_STATE_MUTE = 2;
    //摄像头不存在
    public static final int CAMERA_STATE_NOT_EXIST = 3;
    //摄像头打开失败
    public static final int CAMERA_STATE_OPEN_FAILED = 4;


    /**
     * SharedPreferences key under which setVolumn persists the clamped 0..100 volume; the
     * constructor reads it back with 50 as the default.
     */
    static final String KEY_VOLUMN = "KEY_VOLUMN";

    /**
     * Native call state compared by isIncoming (5), isTalking (3) and isOutgoing (1 or 2); no
     * method in this class assigns it.
     */
    int mState;
    //通话相关
    boolean holdByHim;
    /**
     * Remote-side mute flag, changed through simulateMuteByHim with the same change-only
     * notification.
     */
    boolean muteByHim;
    /**
     * Latched meeting marker: isMeeting() sets it once meetingInfo exists and each successful dial
     * in makeCall clears it, so isMeetingLastCall reports whether the latest call became a
     * meeting.
     */
    boolean isMeeting;
    /**
     * Copy-on-write list so postToMainThread and the notify loops can iterate while other threads
     * register or unregister listeners; delivery follows registration order.
     */
    List<CallListener> lsnrs = new CopyOnWriteArrayList<CallListener>();
    /**
     * Optional delivery Handler per listener; a listener present here gets its callbacks posted to
     * that Handler by postToMainThread, otherwise it is called directly.
     */
    Map<CallListener, Handler> handlerMap = new ConcurrentHashMap<>();
    /**
     * Atomic because simulateScreenShare writes it while posted callbacks read it later, possibly
     * on other threads.
     */
    AtomicBoolean screenShare = new AtomicBoolean(false);
    boolean networkEnable = true;
    /**
     * The single active call; non-null makes isBusy() true and makes makeCall refuse to dial. Only
     * makeCall assigns it in this class, and no method here sets it back to null.
     */
    CallSession currentCallSession;
    /**
     * Last CallParams given to makeCall, stored before the busy check, so it holds the latest
     * request even when that request was rejected.
     */
    CallParams cacheCallParams;
    /**
     * Meeting state for the current call, replaced by updateMeetingSession only with non-null
     * results; the meeting queries below treat null as not in a meeting.
     */
    MeetingSession meetingInfo;
    int lastErrorCode;
    int lastExtraCode;
    /**
     * Audio stream whose system volume setVolumn pins at its maximum.
     */
    private int mStreamType = AudioManager.STREAM_VOICE_CALL;
    /**
     * Facing of the active camera, starting at CAMERA_FACING_FRONT; switchCamera() toggles from it
     * and switchCamera(int) updates it only when a matching device is found.
     */
    int currentCameraId = 1;
    public AtomicBoolean isCameraLastMute = new AtomicBoolean(false);
    public String ipAddress = "";
    /**
     * Aspect ratios keyed by SurfaceView id, read by getVideoRatio.
     */
    SparseArray<Float> videoRatioCache = new SparseArray<>();
    /**
     * Told the outcome of setLocalVideoEnabled on the UI thread; copy-on-write for the same
     * iteration reason as lsnrs.
     */
    List<CameraStateListener> cameraStateListeners = new CopyOnWriteArrayList<>();
    boolean mCameraAvailable = false;
    //呼叫状态统计
    List<CallStatisticUpdateListener> callStatisticLsnrs = new CopyOnWriteArrayList<>();
    /**
     * Last sample delivered to statistic listeners, written from the polling thread and read by
     * getCachedCallStatistic.
     */
    private CallStatistic mCacheCallStatistic;
    /**
     * Current polling task; null while polling is stopped, which also cancels a start still
     * waiting out its 3-second delay.
     */
    CallStatisticUpdateTask mCallStatisticUpdateTask;
    //呼叫统计：缓存的信号强度
    int mCachedSignalLevel = MAX_SIGNAL_LEVEL;
    /**
     * While true, iceRestart returns at once; set by iceRestart for account id 1 and cleared by
     * iceRecover or by a successful dial.
     */
    boolean iceRestarting = false;
    /**
     * Last video-talking state seen by convertCall, kept across sessions so that only a change
     * fires onVideoStreamEnable.
     */
    boolean isVideoTalking = false;

    /**
     * Visibility of three screens; setApplicationForeground receives their OR, e.g. main false,
     * call true, statistics false gives true.
     */
    private boolean mMainActivityForeground;
    private boolean mCallActivityForeground;
    private boolean mTalkStatisticsActivityForeground;
    /**
     * Set once cameraInit has picked a camera from several; later cameraInit calls then return
     * immediately.
     */
    boolean mCameraInit = false;

    AudioManager audioManager;
    /**
     * User volume in 0..100, clamped by setVolumn and re-sent to native by setAudioMode.
     */
    int volumn;
    private LogicListenerAdapter mLogicListnerAdapter;

    /**
     * Builds the singleton: caches the AudioManager, loads the saved volume, then registers one
     * LogicListenerAdapter, given this manager, for account state and for the TalkListenerManager
     * event types listed, so native events reach this class through that adapter.
     */
    private CallManager() {
        audioManager = (AudioManager) AppWrapper.getApp().getSystemService(Context.AUDIO_SERVICE);
        volumn = getVolumnPreference();
        mLogicListnerAdapter = new LogicListenerAdapter(this);
        SettingsManager.getInstance().registerAccountStateListener(mLogicListnerAdapter);
        TalkListenerManager.setCallEstablish(mLogicListnerAdapter);
        TalkListenerManager.setCallFinish(mLogicListnerAdapter);
        TalkListenerManager.setCallOutEventListener(mLogicListnerAdapter);
        TalkListenerManager.setIncomingCallListener(mLogicListnerAdapter);
        TalkListenerManager.setScreenShareEventListener(mLogicListnerAdapter);
        TalkListenerManager.setVideoSizeEventListener(mLogicListnerAdapter);
        TalkListenerManager.setCameraStateListener(mLogicListnerAdapter);
        TalkListenerManager.setRemoteHoldChangeListener(mLogicListnerAdapter);
        TalkListenerManager.setFarMuteListener(mLogicListnerAdapter);
        TalkListenerManager.setCallDataChangedListener(mLogicListnerAdapter);
        TalkListenerManager.setConfCallIDReplacedListener(mLogicListnerAdapter);
        TalkListenerManager.setAudioListener(mLogicListnerAdapter);
        TalkListenerManager.setStreamPackLostEventListener(mLogicListnerAdapter);
    }

    /**
     * Lazily creates the instance; synchronized on the class so concurrent first calls cannot
     * construct two managers and register the adapter twice.
     */
    public synchronized static CallManager getInstance() {
        if (sInstance == null) {
            sInstance = new CallManager();
        }
        return sInstance;
    }

    public void registerAudioListener(AudioFramingListner lsnr) {
        AudioFraming.getInstance().setLsnr(lsnr);
    }


    /**
     * Reads the persisted volume; 50 when nothing has been stored yet.
     */
    private int getVolumnPreference() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp());
        return sharedPreferences.getInt(KEY_VOLUMN, 50);
    }

    /**
     * apply() writes asynchronously, so getVolumn relies on the in-memory field rather than on the
     * preference.
     */
    private void setVolumnPreference(int volumn) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp());
        sharedPreferences.edit().putInt(CallManager.KEY_VOLUMN, volumn).apply();
    }

    public int getState() {
        return mState;
    }

    /**
     * A call counts as busy from a successful makeCall onward, whatever its native state.
     */
    public boolean isBusy() {
        return currentCallSession != null;
    }


    /**
     * Duplicate registrations are ignored; these listeners are called on the polling thread, not
     * the UI thread.
     */
    public synchronized void registerCallStatisticListener(CallStatisticUpdateListener listener) {
        if (!callStatisticLsnrs.contains(listener)) {
            callStatisticLsnrs.add(listener);
        }
        YLog.i(TAG, "registerCallStatisticListener size " + callStatisticLsnrs.size());

    }

    public synchronized void unregisterCallStatisticListener(CallStatisticUpdateListener lsnr) {
        callStatisticLsnrs.remove(lsnr);
        YLog.i(TAG, "unregisterCallStatisticListener");
    }

    /**
     * Stop-then-start gives a fresh task with mFirst true, so the first sample after a restart is
     * again dropped and delivery resumes about 5.5 seconds later (3 s delay plus one 2.5 s sleep).
     */
    synchronized void restartCallStatisticUpdateTask() {
        stopCallStatisticUpdateTask();
        startCallStatisticUpdateTask();
    }

    /**
     * Does nothing if a task exists. Otherwise resets the cached signal level, creates the task
     * and starts its thread after 3 seconds on the main handler; the Runnable re-reads the field,
     * so a stop within those 3 seconds nulls it and nothing starts. If a restart made a newer task
     * meanwhile, the older Runnable starts that one, and the mThread == null guard keeps it to one
     * thread.
     */
    synchronized void startCallStatisticUpdateTask() {
        if (mCallStatisticUpdateTask == null) {
            mCachedSignalLevel = MAX_SIGNAL_LEVEL;
            mCallStatisticUpdateTask = new CallStatisticUpdateTask();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mCallStatisticUpdateTask != null) {
                        mCallStatisticUpdateTask.start();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Asks the thread to exit and drops the reference; a thread already past its loop test can
     * still deliver one more sample.
     */
    synchronized void stopCallStatisticUpdateTask() {
        if (mCallStatisticUpdateTask != null) {
            mCallStatisticUpdateTask.stop();
            mCallStatisticUpdateTask = null;
        }
    }

    //呼叫统计
    private class CallStatisticUpdateTask implements Runnable {

        /**
         * Worker running this Runnable; created at most once per task object.
         */
        private Thread mThread;
        private boolean mExit;
        /**
         * True until the first non-null sample, which is dropped instead of delivered; later
         * non-null samples update the caches and listeners.
         */
        private boolean mFirst = true;

        public void start() {
            if (mThread == null) {
                mThread = new Thread(this, "CallStatisticUpdateTask");
                mThread.start();
            }
        }

        /**
         * Sets the exit flag and interrupts the thread so a pending 2.5-second sleep ends early
         * and the loop test is rechecked; does nothing if start never ran.
         */
        public void stop() {
            if (mThread != null) {
                mExit = true;
                mThread.interrupt();
            }
        }

        @Override
        public void run() {
            // Loop: fetch a statistic, log and skip a null one, drop the first good one, then
            // cache and deliver each later one to the listeners on this thread, and sleep 2.5
            // seconds. If fetching takes t ms the period is about 2500 + t ms.
            YLog.i(TAG, "CallStatisticUpdateTask start");
            while (!mExit) {
                CallStatistic callStatistic = getCallStatistic();
                if (callStatistic == null) {
                    YLog.e(TAG, " getCallStatistic is null!");
                } else {
                    if (mFirst) {
                        mFirst = false;
                    } else {
                        mCacheCallStatistic = callStatistic;
                        mCachedSignalLevel = callStatistic.getSignalLevel();
                        for (CallStatisticUpdateListener listener : callStatisticLsnrs) {
                            if (listener == null) {
                                continue;
                            }
                            listener.onCallStatisticUpdated(callStatistic);
                        }
                    }
                }
                // The interrupt from stop lands here; the exception is swallowed because the mExit
                // loop test decides whether to continue.
                try {
                    Thread.sleep(2500);
                } catch (InterruptedException e) {
                }
            }
            mFirst = true;
            YLog.i(TAG, "CallStatisticUpdateTask exit");
        }
    }

    public int getVolumn() {
        return volumn;
    }

    /**
     * Clamps the level to 0..100 (e.g. -5 becomes 0, 130 becomes 100), stores and persists it,
     * sets the Android volume of mStreamType to that stream's maximum, and passes the 0..100 level
     * to LogicInterface.setVolumn.
     */
    public void setVolumn(int volumn) {
        YLog.i(TAG, "setVolumn " + volumn);
        PerformanceTrack.startTrack("setVolumn");
        if (volumn < 0) {
            volumn = 0;
        }
        if (volumn > 100) {
            volumn = 100;
        }
        this.volumn = volumn;
        setVolumnPreference(volumn);
        int maxVolume = audioManager.getStreamMaxVolume(mStreamType);
        audioManager.setStreamVolume(mStreamType, maxVolume, 0);
        LogicInterface.setVolumn(volumn);
        PerformanceTrack.endTrackWithWarning("setVolumn");
    }

    /**
     * Refreshes the session through updateSession, then converts the native TalkStatistics into a
     * CallStatistic; null when there is no session or no native statistics, which the polling loop
     * logs and skips.
     */
    private CallStatistic getCallStatistic() {
        PerformanceTrack.startTrack("getCallStatistic");
        CallSession session = updateSession();
        if (session == null) {
            PerformanceTrack.endTrackWithWarning("getCallStatistic");
            return null;
        }
        TalkStatistics talkStatistics = LogicInterface.getCallStatistics(session.id);
        if (talkStatistics == null) {
            PerformanceTrack.endTrackWithWarning("getCallStatistic");
            return null;
        }
        CallStatistic callStatistic = new CallStatistic();
        callStatistic.convertCallStatistic(talkStatistics);
        PerformanceTrack.endTrackWithWarning("getCallStatistic");
        return callStatistic;
    }

    /**
     * Cached ratio for the view id, or DEFAULT_VIDEO_RATIO when none is stored.
     */
    public float getVideoRatio(int viewId) {
        return videoRatioCache.get(viewId, DEFAULT_VIDEO_RATIO);
    }

    //慢点刷新的
    public int getCachedSignalLevel() {
        // Updated by the polling thread at most every 2.5 seconds; MAX_SIGNAL_LEVEL right after
        // polling starts.
        return mCachedSignalLevel;
    }

    public CallStatistic getCachedCallStatistic() {
        return mCacheCallStatistic;
    }

    public CallSession getCacheSession() {
        return currentCallSession;
    }

    public CallParams getCacheParams() {
        return cacheCallParams;
    }

    /**
     * Synchronized refresh of currentCallSession from LogicInterface.getCallData, media flags
     * included; when native data is missing the existing, possibly stale, session is still
     * returned, so callers get null only when there is no session.
     */
    public synchronized CallSession updateSession() {
        if (currentCallSession == null) {
            YLog.e(TAG, "currentSession is null!");
            return null;
        }
        PerformanceTrack.startTrack("updateSession");
        TalkData nativeData = LogicInterface.getCallData(currentCallSession.id);
        if (nativeData != null) {
            convertCall(nativeData, currentCallSession, true);
        } else {
            YLog.e(TAG, "updateSession nativeData is null!");
        }
        PerformanceTrack.endTrackWithWarning("updateSession");
        return currentCallSession;
    }

    /**
     * Builds a name and number snapshot from the current call's native data without touching
     * currentCallSession; null without a session, and an empty SessionUpdateInfo when native data
     * is missing.
     */
    public SessionUpdateInfo getUpdateInfo(int callId) {
        SessionUpdateInfo updateInfo = null;
        if (currentCallSession == null) {
            return updateInfo;
        }
        updateInfo = new SessionUpdateInfo();
        PerformanceTrack.startTrack("getUpdateInfo");
        TalkData nativeData = LogicInterface.getCallData(currentCallSession.id);
        PerformanceTrack.endTrack("getUpdateInfo");
        if (nativeData != null) {
            updateInfo.name = nativeData.m_strRemoteDisplayName;
            updateInfo.number = nativeData.m_strRemoteUserName;
        }
        return updateInfo;
    }


    public int getLastErrorCode() {
        return lastErrorCode;
    }

    public int getLastExtraCode() {
        return lastExtraCode;
    }

    //方法开始
    public synchronized int makeCall(CallParams params) {
        // Runs before any check, so even a null or rejected request triggers camera
        // initialisation, preferring the front camera.
        cameraInit(CAMERA_FACING_FRONT);
        if (params == null) {
            return 0;
        }
        YLog.e(TAG, "makecall :" + params.getLog());
        // Stored before the busy check, so the params of a refused call still become the cached
        // params.
        cacheCallParams = params;
        // Return contract: 0 for null params, a busy manager or an unknown redial protocol, -1
        // when a type-4 join fails, otherwise the id from the native layer; a session is created
        // only for a positive id or a successful type-4 join.
        if (isBusy()) {
            YLog.e(TAG, "makeCall while busy");
            return 0;
        }
        // Call type 3 creates a conference through ScheduleManager; the member list is copied into
        // an array, empty when getMemberList() is null, e.g. two members give a two-element array.
        if (params.getCallType() == 3) {
            String[] memberArray;
            if (params.getMemberList() == null) {
                memberArray = new String[0];
            } else {
                memberArray = new String[params.getMemberList().size()];
                for (int i = 0; i < params.getMemberList().size(); i++) {
                    memberArray[i] = params.getMemberList().get(i);
                }
            }
            int id = ScheduleManager.getInstance().createConference(memberArray, params.isVideoCall());
            if (id > 0) {
                currentCallSession = new CallSession();
                currentCallSession.isIncoming = false;
                currentCallSession.id = id;
                currentCallSession.isVideoTalking = params.isVideoCall();
                currentCallSession.isAudioTalking = !params.isVideoCall();
                isMeeting = false;
                iceRestarting = false;
            }
            return id;
        } else if (params.getCallType() == 4) {
            // Call type 4 joins an existing meeting through LogicManager with an empty
            // extra-invitee list.
            JoinInConferenceResponse response = LogicManager.joinInMeeting(params.getNumber(),
                    params.getMeetingId(),
                    params.getUri(),
                    params.getSubject(),
                    params.isVideoCall(), new ArrayList<String>()
            );
            // Success needs a non-null response and result whose type equals
            // "resultType::SUCCESS"; the call id then comes from the response body.
            if (response != null && response.getResult() != null && "resultType::SUCCESS".equals(response.getResult().getType())) {
                int id = response.getBody().getICallId();
                currentCallSession = new CallSession();
                currentCallSession.isIncoming = false;
                currentCallSession.id = id;
                currentCallSession.isVideoTalking = params.isVideoCall();
                currentCallSession.isAudioTalking = !params.isVideoCall();
                isMeeting = false;
                iceRestarting = false;
                return id;
            } else {
                return -1;
            }
        } else if (params.getCallType() == 5) {
            // Call type 5 joins by conference id; unlike the other branches it leaves the
            // session's video and audio flags unset until updateSession copies them from native
            // data.
            int id = ScheduleManager.getInstance().joinConfByConfID(params.getNumber(), params.getPassword(), params.getNickName(), params.getServer(), params.isOpenCamera(), params.isOpenMic(), params.getServerType());
            if (id > 0) {
                currentCallSession = new CallSession();
                currentCallSession.isIncoming = false;
                currentCallSession.id = id;
                isMeeting = false;
                iceRestarting = false;
            }
            return id;
        } else {
            // Any other type is a direct call: a fresh dial, or for a recall either redial when
            // isMakeByMe is set or a protocol-specific redial.
            PerformanceTrack.startTrack("makeCall");
            int id;
            if (!params.isRecall()) {
                id = LogicInterface.makeCall(params.getCallType(), params.isVideoCall(), params.getNumber());
            } else {
                if (params.isMakeByMe()) {
                    id = LogicInterface.redial(params.isVideoCall(), params.getNumber());
                } else {
                    // Protocol 1 goes through h323Redial, replacing a null server in params itself
                    // with an empty string; protocol 2 through sipRedial with the account id; any
                    // other value logs and returns 0 without dialing.
                    if (params.getProtocol() == 1) {
                        if (params.getServer() == null) {
                            params.setServer("");
                        }
                        id = LogicInterface.h323Redial(params.isVideoCall(), params.getNumber(), params.getServer());
                    } else if (params.getProtocol() == 2) {
                        id = LogicInterface.sipRedial(params.isVideoCall(), params.getAccountId(), params.getNumber());
                    } else {
                        YLog.e(TAG, "CallParams Error :" + params.getLog());
                        return 0;
                    }
                }
            }
            PerformanceTrack.endTrackWithWarning("makeCall");
            // A positive id starts a new call: a fresh outgoing CallSession, the meeting flag
            // cleared and the ICE restart flag reset.
            if (id > 0) {
                currentCallSession = new CallSession();
                currentCallSession.isIncoming = false;
                currentCallSession.id = id;
                currentCallSession.isVideoTalking = params.isVideoCall();
                currentCallSession.isAudioTalking = !params.isVideoCall();
                isMeeting = false;
                iceRestarting = false;
            }
            return id;
        }
    }

    /**
     * Highest view id accepted so far by setLocalVideoView; starts at -1.
     */
    private int mLastLocalViewId = -1;

    /**
     * Accepts a view only if its id is not lower than the last accepted one: after id 7, a view
     * with id 5 is ignored while 7 or 9 is bound. The view must be non-null.
     */
    public void setLocalVideoView(SurfaceView local) {
        if (local.getId() < mLastLocalViewId) {
            return;
        }
        mLastLocalViewId = local.getId();
        YLog.i(TAG, "setLocalVideoView " + local.getId() + " " + local);
        PerformanceTrack.startTrack("setLocalVideoView");
        LogicInterface.setLayout(TYPE_LOCAL, local.getId(), local);
        PerformanceTrack.endTrackWithWarning("setLocalVideoView");
    }


    /**
     * Binds the remote stream to the view on every call, with no id check unlike
     * setLocalVideoView.
     */
    public void setRemoteVideoView(SurfaceView remote) {
        YLog.i(TAG, "setRemoteVideoView " + remote.getId() + " " + remote);
        PerformanceTrack.startTrack("setRemoteVideoView");
        LogicInterface.setLayout(TYPE_REMOTE, remote.getId(), remote);
        PerformanceTrack.endTrackWithWarning("setRemoteVideoView");
    }

    public void setScreenShareView(SurfaceView share) {
        YLog.i(TAG, "setScreenShareView " + share.getId() + " " + share);
        PerformanceTrack.startTrack("setScreenShareView");
        LogicInterface.setLayout(TYPE_SHARE, share.getId(), share);
        PerformanceTrack.endTrackWithWarning("setScreenShareView");
    }

    /**
     * Runs the session refresh and native mute or unmute on an AsyncTask background thread, off
     * the calling thread; unmuting also re-applies automatic capture orientation.
     */
    public void setLocalVideoEnabled(final boolean enable) {
        new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object[] objects) {
                CallSession session = updateSession();
                if (session == null) {
                    YLog.e(TAG, "setLocalVideoEnabled session null!");
                    return false;
                }
                YLog.i(TAG, "setLocalVideoEnabled " + enable + " id:" + session.getId());
                PerformanceTrack.startTrack("setLocalVideoEnabled");
                if (enable) {
                    LogicInterface.unMuteVideo(session.getId());
                    LogicInterface.UpdateCapturedOrientationAuto();
                } else {
                    LogicInterface.muteVideo(session.getId());
                }
                PerformanceTrack.endTrackWithWarning("setLocalVideoEnabled");
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                // Runs on the UI thread and reports the outcome, false when there was no session,
                // to every camera-state listener.
                super.onPostExecute(aBoolean);
                for (CameraStateListener listener : cameraStateListeners) {
                    listener.onCompleteLocalVideoEnable(aBoolean);
                }
            }
        }.execute();
    }

    /**
     * 会议中通过会议服务静音本端成员的视频
     *
     * @param isMute
     */
    public void setRemoteVideoMute(boolean isMute) {
        // Only acts in a meeting; asks the conference service to mute or unmute this participant's
        // own video by its uri, and does nothing when meetingInfo.me is missing.
        if (!isMeeting()) {
            YLog.w(TAG, "setRemoteVideoMute isMeeting=" + isMeeting());
            return;
        }
        YLog.i(TAG, "setRemoteCameraMute isMute=" + isMute);
        if (meetingInfo != null && meetingInfo.me != null) {
            ScheduleManager.getInstance().muteMemberVideo(meetingInfo.me.uri, isMute);
        }
    }


    /**
     * Synchronous variant that skips the session lookup and passes call id 0 to the native mute
     * calls.
     */
    public void setLocalVideoEnabled2(final boolean enable) {
        YLog.i(TAG, "setLocalVideoEnabled2 " + enable);
        PerformanceTrack.startTrack("setLocalVideoEnabled2");
        if (enable) {
            LogicInterface.unMuteVideo(0);
            LogicInterface.UpdateCapturedOrientationAuto();
        } else {
            LogicInterface.muteVideo(0);
        }
        PerformanceTrack.endTrackWithWarning("setLocalVideoEnabled2");
    }


    /**
     * Each of the three setters records one screen's state and recomputes the OR of all three, so
     * the app stays foreground while any of them is visible.
     */
    public void setMainActivityForeground(boolean foreground) {
        YLog.e(TAG, "MainActivityForeground:" + foreground);
        mMainActivityForeground = foreground;
        setApplicationForeground(foreground || mCallActivityForeground || mTalkStatisticsActivityForeground);
    }

    public void setCallActivityForeground(boolean foreground) {
        YLog.e(TAG, "CallActivityForeground:" + foreground);
        mCallActivityForeground = foreground;
        setApplicationForeground(mMainActivityForeground || foreground || mTalkStatisticsActivityForeground);
    }

    public void setTalkStatisticsActivityForeground(boolean foreground) {
        YLog.e(TAG, "TalkStatisticsActivityForeground:" + foreground);
        mTalkStatisticsActivityForeground = foreground;
        setApplicationForeground(mMainActivityForeground || mCallActivityForeground || foreground);
    }

    /**
     * Ignored until NativeInit reports the native layer initialised.
     */
    public void setApplicationForeground(boolean foreground) {
        if (!NativeInit.isInited()) {
            return;
        }
        YLog.i(TAG, "setApplicationForeground " + foreground);
        LogicInterface.setApplicationForeground(foreground);
    }

    //通话相关

    public void enableVideoEngine(boolean enable) {
        // This and the orientation methods below check NativeInit first and only log when native
        // is not ready.
        PerformanceTrack.startTrack("enableVideoEngine");
        if (NativeInit.isInited()) {
            LogicInterface.videoEngineStatus(enable);
        } else {
            YLog.e(TAG, "enableVideoEngine when native is not inited!");
        }
        PerformanceTrack.endTrackWithWarning("enableVideoEngine");
    }

    public void updateCameraOrientation() {
        PerformanceTrack.startTrack("updateCameraOrientation");
        if (NativeInit.isInited()) {
            LogicInterface.UpdateCapturedOrientationAuto();
        } else {
            YLog.e(TAG, "updateCameraOrientation when native is not inited!");
        }
        PerformanceTrack.endTrackWithWarning("updateCameraOrientation");
    }

    /**
     * Applies an explicit capture orientation instead of the automatic one.
     */
    public void updateCameraOrientation(int orientation) {
        PerformanceTrack.startTrack("updateCameraOrientation2");
        if (NativeInit.isInited()) {
            YLog.i(TAG, "updateCameraOrientation2 " + orientation);
            LogicInterface.UpdateCapturedOrientation(orientation);
        } else {
            YLog.e(TAG, "updateCameraOrientation2 when native is not inited!");
        }
        PerformanceTrack.endTrackWithWarning("updateCameraOrientation2");
    }

    /**
     * Native media channel control for the current call, used by iceRestart; does nothing without
     * a session.
     */
    public void mediaChannelCtl() {
        if (currentCallSession != null) {
            YLog.i(TAG, "mediaChannelCtl " + currentCallSession.getId());
            LogicManager.mediaChannelCtl(currentCallSession.getId());
        }
    }

    /**
     * On a successful native switch, notifies listeners through onMediaTypeChangeSuccess with
     * isPassive false; false without a session or on a failed response.
     */
    public boolean switchMediaType(boolean isVideo) {
        PerformanceTrack.startTrack("switchMediaType");
        if (currentCallSession == null) {
            YLog.e(TAG, "switchMediaType error : session is null!");
            return false;
        }
        YLog.i(TAG, "switchMediaType isVideo : " + isVideo);
        SwitchAudioAndVideoCallsResponse response = LogicManager.switchAudioAndVideoCalls(currentCallSession.getId(), isVideo);
        PerformanceTrack.endTrackWithWarning("switchMediaType");
        if (ModelUtil.isSuccess(response)) {
            onMediaTypeChangeSuccess(isVideo, false);
            return true;
        }
        return false;
    }

    /**
     * Turns the current call into a conference, inviting the given uris with or without video;
     * false without a session or when the response is not a success.
     */
    public boolean upgradeTalkToConference(ArrayList<String> invitedUserUriVector, boolean bInviteVideo) {
        CallSession session = getCacheSession();
        if (session == null) {
            YLog.e(TAG, "upgradeToConf CallSession is null");
            return false;
        }
        YLog.e(TAG, "upgradeToConf");
        return ModelUtil.isSuccess(LogicManager.upgradeToConf(session.getId(), bInviteVideo, invitedUserUriVector));
    }

    //摄像机相关


    public boolean getCameraMuteState() {
        // True only when native is initialised and reports CAMERA_STATE_MUTE; any other state, or
        // an uninitialised native layer, gives false.
        if (NativeInit.isInited()) {
            boolean isMute = false;
            if (LogicInterface.getCameraState() == CAMERA_STATE_MUTE) {
                isMute = true;
            }
            return isMute;
        } else {
            YLog.e(TAG, "getCameraMuteState when native is not inited!");
        }
        return false;
    }

    /**
     * Resets the native camera and then re-applies automatic capture orientation.
     */
    public void resetCamera() {
        YLog.i(TAG, "resetCamera");
        PerformanceTrack.startTrack("resetCamera");
        LogicInterface.resetCamera();
        updateCameraOrientation();
        PerformanceTrack.endTrackWithWarning("resetCamera");
    }

    /**
     * Picks the initial camera. With no cameras it returns without marking initialisation; with
     * exactly one it selects that device and also returns before mCameraInit is set, so later
     * calls query the list again; with several it maps the requested facing to a device type and
     * sets mCameraInit even if no device matched.
     */
    public synchronized void cameraInit(int id) {
        if (mCameraInit) {
            return;
        }
        PerformanceTrack.startTrack("cameraInit");
        cameraDevice[] cameras = LogicInterface.getCameraList();
        final int CAMERA_COUNT = 1;
        int iCount = 0;
        if (cameras == null || (iCount = cameras.length) == 0) {
            YLog.e(TAG, "cameras == null || cameras.length == 0");
            PerformanceTrack.endTrackWithWarning("cameraInit");
            return;
        }
        if (iCount == CAMERA_COUNT) {
            LogicInterface.switchCamera(cameras[0].m_strName);
            PerformanceTrack.endTrackWithWarning("cameraInit");
            return;
        }
        YLog.i(TAG, "cameraInit " + id);
        int targetId = -1;
        // Back maps to type 0, front to type 1, and any other id is logged and treated as front.
        switch (id) {
            case CAMERA_FACING_BACK:
                targetId = 0;
                break;
            case CAMERA_FACING_FRONT:
                targetId = 1;
                break;
            default:
                YLog.e(TAG, "cameraInit error id " + id);
                targetId = 1;
                break;
        }
        // The first device of the target type wins; currentCameraId changes only on a match.
        for (cameraDevice cameraDevice : cameras) {
            if (cameraDevice.m_iType == targetId) {
                YLog.i(TAG, "native switch camera to " + cameraDevice.m_strName);
                LogicInterface.switchCamera(cameraDevice.m_strName);
                currentCameraId = id;
                break;
            }
        }
        mCameraInit = true;
        PerformanceTrack.endTrackWithWarning("cameraInit");
    }

    /**
     * Toggles facing: front (1) goes to back (0), anything else goes to front.
     */
    public void switchCamera() {
        switchCamera(currentCameraId == CAMERA_FACING_FRONT ? CAMERA_FACING_BACK : CAMERA_FACING_FRONT);
    }

    /**
     * Same selection as cameraInit without consulting mCameraInit: no cameras only resets the
     * native camera, one camera reselects it, and several switch to the first device of the
     * requested type; a performed switch also refreshes orientation and resets the camera, while
     * no match changes nothing.
     */
    public void switchCamera(int id) {
        PerformanceTrack.startTrack("switchCamera");
        cameraDevice[] cameras = LogicInterface.getCameraList();
        final int CAMERA_COUNT = 1;
        int iCount = 0;
        if (cameras == null || (iCount = cameras.length) == 0) {
            YLog.e(TAG, "cameras == null || cameras.length == 0");
            PerformanceTrack.endTrackWithWarning("switchCamera");
            LogicInterface.resetCamera();
            return;
        }
        if (iCount == CAMERA_COUNT) {
            LogicInterface.switchCamera(cameras[0].m_strName);
            LogicInterface.UpdateCapturedOrientationAuto();
            LogicInterface.resetCamera();
            PerformanceTrack.endTrackWithWarning("switchCamera");
            return;
        }
        YLog.i(TAG, "switchCamera " + id);
        int targetId = -1;
        switch (id) {
            case CAMERA_FACING_BACK:
                targetId = 0;
                break;
            case CAMERA_FACING_FRONT:
                targetId = 1;
                break;
            default:
                YLog.e(TAG, "switchCamera error id " + id);
                targetId = 1;
                break;
        }
        for (cameraDevice cameraDevice : cameras) {
            if (cameraDevice.m_iType == targetId) {
                YLog.i(TAG, "native switch camera to " + cameraDevice.m_strName);
                LogicInterface.switchCamera(cameraDevice.m_strName);
                LogicInterface.UpdateCapturedOrientationAuto();
                LogicInterface.resetCamera();
                currentCameraId = id;
                break;
            }
        }
        PerformanceTrack.endTrackWithWarning("switchCamera");
    }

    /**
     * Number of native camera devices; 0 when the list is null or empty.
     */
    public int getCameraCount() {
        int iCount = 0;
        PerformanceTrack.startTrack("getCameraCount");
        cameraDevice[] cameras = LogicInterface.getCameraList();

        if (cameras == null || (iCount = cameras.length) == 0) {
            YLog.e(TAG, "cameras == null || cameras.length == 0");
            iCount = 0;
        }

        PerformanceTrack.endTrackWithWarning("getCameraCount");
        return iCount;
    }

    public boolean isHoldByHim() {
        return holdByHim;
    }

    /**
     * Updates the remote hold flag only on change and calls listeners directly on the caller's
     * thread, bypassing any Handler registered in handlerMap.
     */
    public void simulateHold(boolean simulate) {
        if (this.holdByHim == simulate) {
            return;
        }
        this.holdByHim = simulate;
        for (CallListener listener : lsnrs) {
            listener.onHold(simulate);
        }
    }

    public boolean isMuteByHim() {
        return muteByHim;
    }

    /**
     * Change-only like simulateHold, but delivered through postToMainThread so registered Handlers
     * are used.
     */
    public void simulateMuteByHim(boolean simulate) {
        if (muteByHim == simulate) {
            return;
        }
        muteByHim = simulate;
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener listener) {
                listener.onMuteByHim(simulate);
            }
        });
    }

    public boolean hasScreenShare() {
        return screenShare.get();
    }

    /**
     * Change-only update of the screen-share flag.
     */
    public void simulateScreenShare(boolean simulate) {
        if (simulate == screenShare.get()) {
            return;
        }
        screenShare.set(simulate);
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener listener) {
                // Reads the flag when the callback runs, not when it was posted, so after two
                // quick toggles a posted callback reports the newer value.
                listener.onScreenShare(screenShare.get());
            }

        });
    }

    public boolean isIncoming() {
        return mState == 5;
    }

    public boolean isTalking() {
        return mState == 3;
    }

    public boolean isVideo() {
        if (currentCallSession != null) {
            return currentCallSession.isVideoTalking;
        }
        return false;
    }

    /**
     * convertCall only raises supportVideo, so once native data reports video support this stays
     * true for that session.
     */
    public boolean isVideoIncoming() {
        if (currentCallSession != null) {
            YLog.e(TAG, "isVideoIncoming " + currentCallSession.supportVideo);
            return currentCallSession.supportVideo;
        }
        return false;
    }

    /**
     * Counts members listed by the conference API for the current call; 0 when the list is null.
     * Expects a current session.
     */
    public int getMeetingMemberCount() {
        String[] members = YMSConferenceAPI.getMemberList(currentCallSession.getId());
        if (members == null) {
            return 0;
        }
        return members.length;
    }

    /**
     * 0 when there is no call or no own-member info, otherwise the role from meetingInfo.me.
     */
    public int getMeetingRole() {
        if (currentCallSession == null || meetingInfo == null || meetingInfo.me == null) {
            return 0;

        }
        return meetingInfo.me.role;
    }

    /**
     * Asks native whether the current conference is an interactive broadcast; false without a
     * session or on a failed response.
     */
    public boolean isBroadcastMeeting() {
        if (currentCallSession == null) {
            YLog.e(TAG, "isBroadcastMeeting currentSession is null!");
            return false;
        }
        IsBroadcastConfResponse is = LogicManager.isBroadcastConf(currentCallSession.getId());
        if (ModelUtil.isSuccess(is)) {
            return is.getBody().getBInteractiveBroadcastConf();
        }
        return false;
    }

    public boolean isOutgoing() {
        return mState == 1 || mState == 2;
    }

    /**
     * Answers the current session; false only when there is no session, and the native answer's
     * outcome is not reported.
     */
    public boolean answer() {
        if (currentCallSession != null) {
            int callId = currentCallSession.getId();
            YLog.i(TAG, "answer " + callId);
            PerformanceTrack.startTrack("answer");
            LogicInterface.answer(callId);
            PerformanceTrack.endTrackWithWarning("answer");
        } else {
            return false;
        }
        return true;
    }

    /**
     * Rejects a different incoming call by its own id while the current call goes on; does nothing
     * and returns false without a current session.
     */
    public boolean refuseSecondIncomingCall(int newCallId) {
        if (currentCallSession != null) {
            YLog.i(TAG, "refuseSecondIncomingCall " + newCallId);
            PerformanceTrack.startTrack("refuseSecondIncomingCall");
            LogicManager.refuseIncomingCall(newCallId);
            PerformanceTrack.endTrackWithWarning("refuseSecondIncomingCall");
        } else {
            return false;
        }
        return true;
    }

    /**
     * Rejects the current incoming call; false only when there is none.
     */
    public boolean refuse() {
        if (currentCallSession != null) {
            int sessionID = currentCallSession.getId();
            YLog.i(TAG, "refuse " + sessionID);
            PerformanceTrack.startTrack("refuse");
            LogicInterface.refuseCall(sessionID);
            PerformanceTrack.endTrackWithWarning("refuse");
        } else {
            return false;
        }
        return true;
    }

    /**
     * Picks the current call up with video false; false without a session or when the response is
     * not a success.
     */
    public boolean audioPickup() {
        CallSession session = getCacheSession();
        if (session == null) {
            YLog.e(TAG, "answerChannelCall CallSession is null");
            return false;
        }
        return ModelUtil.isSuccess(LogicManager.answerChannelCall(session.getId(), false));
    }

    /**
     * Sets hangupByMe under the manager lock before asking native to hang up, so the session
     * already shows a local hangup when native teardown starts; the check inside the lock re-reads
     * the field.
     */
    public void hangUp() {
        if (currentCallSession != null) {
            int sessionID = currentCallSession.getId();
            YLog.i(TAG, "hangUp " + sessionID);
            PerformanceTrack.startTrack("hangUp");
            synchronized (CallManager.this) {
                if (currentCallSession != null) {
                    currentCallSession.hangupByMe = true;
                }
            }
            LogicInterface.hangup(sessionID);
            PerformanceTrack.endTrackWithWarning("hangUp");
        } else {
            return;
        }
    }

    /**
     * Refreshes the session first so the native mute targets its current id; logs and returns
     * without a session.
     */
    public void mute() {
        CallSession session = updateSession();
        if (session == null) {
            YLog.e(TAG, "mute failed:session == null");
            return;
        }
        PerformanceTrack.startTrack("mute");
        YLog.i(TAG, "mute " + session.getId());
        LogicInterface.mute(session.getId());
        PerformanceTrack.endTrackWithWarning("mute");
    }

    public void unMute() {
        CallSession session = updateSession();
        if (session == null) {
            YLog.e(TAG, "unMute failed:session == null");
            return;
        }
        PerformanceTrack.startTrack("unMute");
        YLog.i(TAG, "unMute " + session.getId());
        LogicInterface.unMute(session.getId());
        PerformanceTrack.endTrackWithWarning("unMute");
    }

    private long mLastWakeupTime = 0;

    /**
     * Throttled to one attempt per 2 seconds: calls at 1000 ms and 2500 ms leave only the first,
     * one at 3100 ms passes. The timestamp is stored before the init and busy checks, so a skipped
     * attempt still opens a new window; the native thread is woken only when no call exists.
     */
    public synchronized void wakeup() {
        long cur = System.currentTimeMillis();
        if (cur - mLastWakeupTime < 2000) {
            return;
        }
        mLastWakeupTime = cur;
        if (NativeInit.isInited()) {
            if (isBusy()) {
                return;
            }
            PerformanceTrack.startTrack("wakeup");
            YLog.e(TAG, "Sip wakeUpThread");
            LogicInterface.wakeUpThread();
            PerformanceTrack.endTrackWithWarning("wakeup");
        } else {
            YLog.e(TAG, "wakeup Native is not Init");
        }
    }

    /**
     * Switches native audio mode and then re-sends the stored 0..100 volume to native.
     */
    public void setAudioMode(int mode) {
        PerformanceTrack.startTrack("setAudioMode");
        YLog.i(TAG, "setAudioMode " + mode);
        LogicInterface.setAudioMode(mode);
        LogicInterface.setVolumn(volumn);
        PerformanceTrack.endTrackWithWarning("setAudioMode");
    }

    /**
     * Sends only the first character of key, which must be non-empty, and optionally plays it
     * locally as a tone.
     */
    public void sendDTMF(String key, boolean playTone) {
        CallSession session = updateSession();
        if (session == null) {
            YLog.e(TAG, "sendDTMF failed:session == null");
            return;
        }
        YLog.i(TAG, "sendDTMF " + session.getId() + " key:" + key);
        PerformanceTrack.startTrack("sendDTMF");
        LogicInterface.sendDTMF(session.getId(), key.charAt(0));
        if (playTone) {
            LogicInterface.playDTMF(key.charAt(0));
        }
        PerformanceTrack.endTrackWithWarning("sendDTMF");
    }

    /**
     * Raises a hand in the conference for the current call; does nothing without a session.
     */
    public void requestSpeak() {
        if (currentCallSession == null) {
            return;
        }
        YLog.i(TAG, "requestSpeak");
        PerformanceTrack.startTrack("requestSpeak");
        YMSConferenceAPI.requestSpeak(currentCallSession.getId());
        PerformanceTrack.endTrackWithWarning("requestSpeak");
    }

    /**
     * Withdraws the raised hand; does nothing without a session.
     */
    public void cancelRequestSpeak() {
        if (currentCallSession == null) {
            return;
        }
        YLog.i(TAG, "cancelRequestSpeak");
        PerformanceTrack.startTrack("cancelRequestSpeak");
        YMSConferenceAPI.cancelRequestSpeak(currentCallSession.getId());
        PerformanceTrack.endTrackWithWarning("cancelRequestSpeak");
    }

    /**
     * True only for attendees or cast viewers, both of which imply meetingInfo is set, whose own
     * member entry has requestSpeak set.
     */
    public boolean isHandsUp() {
        if (!isAttendee() && !isCastviewer()) {
            return false;
        }
        if (meetingInfo.me == null) {
            return false;
        }
        return meetingInfo.me.requestSpeak;
    }

    /**
     * Same role gate as isHandsUp plus an explicit null check; reports whether the server has
     * muted this participant's audio.
     */
    public boolean isMuteByServer() {
        if (meetingInfo == null || !isAttendee() && !isCastviewer()) {
            return false;
        }
        if (meetingInfo.me == null) {
            return false;
        }
        YLog.i(TAG, "isHandsUp : " + meetingInfo.me.requestSpeak);
        return meetingInfo.me.muteByServer;
    }

    /**
     * Server video mute is reported for any role, unlike the audio check above.
     */
    public boolean isMuteVideoByServer() {
        if (meetingInfo == null) {
            return false;
        }
        if (meetingInfo.me == null) {
            return false;
        }
        YLog.i(TAG, "isMuteVideoByServer : " + meetingInfo.me.muteVideoByServer);
        return meetingInfo.me.muteVideoByServer;
    }

    /**
     * This participant's audio mute in the meeting; false when the call, meeting data or
     * own-member info is missing.
     */
    public boolean isMuteInMeeting() {
        if (currentCallSession == null) {
            return false;
        }
        if (meetingInfo == null) {
            return false;
        }
        if (meetingInfo.me == null) {
            return false;
        }
        YLog.i(TAG, "isMuteInMeeting : " + meetingInfo.me.audioMute);
        return meetingInfo.me.audioMute;
    }

    public void enableNoiseBlock(boolean enable) {
        PerformanceTrack.startTrack("enableNoiseBlock");
        LogicInterface.setNoiseBlock(enable);
        PerformanceTrack.endTrackWithWarning("enableNoiseBlock");
    }

    public boolean isIceRestarting() {
        return iceRestarting;
    }

    /**
     * Builds a ConfUserData for this participant from meetingInfo.me (audio id, id, uri) and asks
     * the conference API to disable or re-enable its speech.
     */
    public void disableMemberSpeak(boolean disable) {
        PerformanceTrack.startTrack("disableMemberSpeak");
        if (currentCallSession == null) {
            YLog.e(TAG, "disableMemberSpeak makeCall session is null");
            return;
        }
        if (meetingInfo == null || meetingInfo.me == null) {
            YLog.e(TAG, "disableMemberSpeak meetingInfo is null");
            return;
        }
        ConfUserData userData = new ConfUserData();
        userData.m_nAudioId = meetingInfo.me.audioId;
        userData.m_strId = meetingInfo.me.id;
        userData.m_strUri = meetingInfo.me.uri;
        YMSConferenceAPI.disableMemberSpeak(currentCallSession.getId(), userData, disable);
        PerformanceTrack.endTrackWithWarning("disableMemberSpeak");
    }

    /**
     * Video counterpart, identifying this participant by its rpcId in a one-element list.
     */
    public void disableMemberCamera(boolean disable) {
        PerformanceTrack.startTrack("disableMemberCamera");
        if (currentCallSession == null) {
            YLog.e(TAG, "disableMemberCamera makeCall session is null");
            return;
        }
        if (meetingInfo == null || meetingInfo.me == null) {
            YLog.e(TAG, "disableMemberCamera meetingInfo is null");
            return;
        }
        ArrayList<String> memberList = new ArrayList<>();
        memberList.add(meetingInfo.me.rpcId);
        LogicManager.muteMemberVideo(currentCallSession.getId(), memberList, disable);
        PerformanceTrack.endTrackWithWarning("disableMemberCamera");
    }

    /**
     * Registers without a Handler, so callbacks run on whatever thread raised the event.
     */
    public synchronized void registerCallListener(CallListener lsnr) {
        if (!lsnrs.contains(lsnr)) {
            this.lsnrs.add(lsnr);
        }
    }

    /**
     * The Handler is stored only when the listener is new; re-registering an existing listener
     * with another Handler keeps the first mapping.
     */
    public synchronized void registerCallListener(CallListener lsnr, Handler handler) {
        if (!lsnrs.contains(lsnr)) {
            lsnrs.add(lsnr);
            if (handler != null) {
                handlerMap.put(lsnr, handler);
            }
        }
        YLog.i(TAG, "registerCallListener size " + lsnrs.size());
    }

    /**
     * Removes both the listener and its Handler mapping.
     */
    public synchronized void unregisterCallListener(CallListener lsnr) {
        lsnrs.remove(lsnr);
        handlerMap.remove(lsnr);
    }


    /**
     * On call finish, hangs up the current session if its account id is 1.
     */
    void postCallFinish() {
        if (currentCallSession != null && currentCallSession.accountId == 1) {
            YLog.i(TAG, "postCallFinish when cloud account offline.");
            hangUp();
        }
    }

    /**
     * Forwards a media-type result to listeners; switchMediaType passes isPassive false.
     */
    void onMediaTypeChangeSuccess(final boolean isVideo, final boolean isPassive) {
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener listener) {
                listener.onMediaTypeChangeSuccess(isVideo, isPassive);
            }
        });
    }

    void notifyMediaTypeChangeFailed(final int error) {
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener listener) {
                listener.onMediaTypeChangeFailed(error);
            }
        });
    }

    /**
     * Compares the own-member entry of the new and old meeting state and posts
     * onConferenceLecturerChange and onConferenceRoleChange only for fields that differ; nothing
     * is sent if either session is null.
     */
    void notifyMeetingInfoChanger(final MeetingSession meetingSessionLasted, MeetingSession meetingSessionOld) {
        if (meetingSessionLasted == null || meetingSessionOld == null) {
            return;
        }

        if (meetingSessionLasted.me != null) {
            if (meetingSessionOld.me.lecturer != meetingSessionLasted.me.lecturer) {
                YLog.i(TAG, "Lecturer change : " + meetingSessionLasted.me.lecturer);
                final boolean isLecture = meetingSessionLasted.me.lecturer;
                postToMainThread(new Function() {
                    @Override
                    public void doSomething(CallListener listener) {
                        listener.onConferenceLecturerChange(isLecture);
                    }
                });
            }
        } else {
            YLog.e(TAG, "notifyMeetingInfoChanger CurrentCallSession.meetingInfo.me is null");
        }

        if (meetingSessionLasted.me != null) {
            if (meetingSessionOld.me.role != meetingSessionLasted.me.role) {
                YLog.i(TAG, "Role change : " + meetingSessionLasted.me.role);
                final int role = meetingSessionLasted.me.role;
                postToMainThread(new Function() {
                    @Override
                    public void doSomething(CallListener listener) {
                        listener.onConferenceRoleChange(role);
                    }
                });
            }
        }
    }

    public synchronized void registerCameraStateListener(CameraStateListener l) {
        if (!cameraStateListeners.contains(l)) {
            cameraStateListeners.add(l);
        }
    }

    public synchronized void unregisterCameraStateListener(CameraStateListener l) {
        cameraStateListeners.remove(l);
    }

    public boolean isCameraAvailable() {
        return mCameraAvailable;
    }

    /**
     * Sent when updateMeetingSession first sees meeting data for the call.
     */
    public void notifyCallUpdateToConference() {
        YLog.i(TAG, "notifyCallUpdateToConference");
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener listener) {
                if (listener != null) {
                    listener.onCallUpdateToConference();
                }
            }
        });
    }

    /**
     * Entered on stream packet loss. Returns at once while a restart is flagged; for account id 1
     * it sets the flag, triggers media channel control and posts onIceRestart. For all accounts it
     * then arms mHangupTask for 10 seconds.
     */
    void iceRestart() {
        YLog.i(TAG, "OnStreamPackLost");
        if (iceRestarting) {
            return;
        }
        if (getCacheSession().accountId == 1) {
            iceRestarting = true;
            mediaChannelCtl();
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener listener) {
                    listener.onIceRestart();
                }
            });
        }
        // Timeline without recovery: at 10 s listeners get onStreamPackLost and a hangup is
        // scheduled, and at 15 s hangUp runs. iceRecover removes only mHangupTask, so after the 10
        // s mark the 5-second hangup stays scheduled.
        mHandler.postDelayed(mHangupTask, 10 * 1000);
    }

    /**
     * Cancels the pending 10-second task, clears the restart flag and posts OnStreamRecover.
     */
    void iceRecover() {
        mHandler.removeCallbacks(mHangupTask);
        iceRestarting = false;
        postToMainThread(new Function() {
            @Override
            public void doSomething(CallListener listener) {
                listener.OnStreamRecover();
            }
        });
    }

    /**
     * Only while talking: records network availability and posts onNetworkEnableChange; the
     * callback reads the field when it runs.
     */
    public void networkChange(boolean enable) {
        if (isTalking()) {
            YLog.i(TAG, "networkChange " + enable);
            networkEnable = enable;
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener listener) {
                    listener.onNetworkEnableChange(networkEnable);
                }
            });
        }
    }

    /**
     * Second stage of the packet-loss timeout, armed by iceRestart.
     */
    private Runnable mHangupTask = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hangUp();
                }
            }, 5000);
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener listener) {
                    listener.onStreamPackLost();
                }
            });
        }
    };

    /**
     * Copies native TalkData into the given session; null data or session is logged and ignored.
     * Media flags are overwritten only when updateMediaInfo is true, so a caller can keep the
     * flags set by makeCall.
     */
    void convertCall(TalkData data, CallSession session, boolean updateMediaInfo) {
        if (data == null) {
            YLog.e(TAG, "convertCall TalkData is null!!");
            return;
        }
        if (session == null) {
            YLog.e(TAG, "convertCall CallSession is null!!");
            return;
        }
        session.isDND = data.m_bDND;
        session.isEncrypt = data.m_isCallEncrypt;
        session.isHold = data.m_bHold;
        session.protocol = data.m_iProtocol;
        session.isMute = data.m_bMute;
        session.isTalking = data.m_isTalking;
        session.accountId = data.m_iAccountID;
        if (updateMediaInfo) {
            session.isAudioTalking = data.m_isAudioTalking;
            session.isVideoTalking = data.m_isVideoTalking;
        }
        // Compared with the manager-wide isVideoTalking, not the session's flag, so a change is
        // seen even when updateMediaInfo is false; when video stops during screen share, the
        // adapter's OnScreenShareStop runs for the current call.
        if (isVideoTalking != data.m_isVideoTalking) {
            isVideoTalking = data.m_isVideoTalking;
            postToMainThread(new Function() {
                @Override
                public void doSomething(CallListener listener) {
                    listener.onVideoStreamEnable(isVideoTalking);
                }
            });
            if (hasScreenShare() && currentCallSession != null && !isVideoTalking) {
                mLogicListnerAdapter.OnScreenShareStop(currentCallSession.id);
            }
        }
        session.remoteName = data.m_strRemoteDisplayName;
        session.remoteNumber = data.m_strRemoteUserName;
        session.state = data.m_iCallState;
        // Overwrites the hangupByMe value that hangUp set with the native local-shutdown flag.
        session.hangupByMe = data.m_bShutdownByLocal;
        // In convertCall these two flags are only raised: native false leaves the previous value.
        if (data.m_bSupportVideo) {
            session.supportVideo = data.m_bSupportVideo;
        }
        if (data.m_bAudioConfMute) {
            session.audioConfMute = data.m_bAudioConfMute;
        }
    }

    /**
     * Callback wrapper letting postToMainThread apply one action to each listener.
     */
    public interface Function {
        void doSomething(CallListener listener);
    }

    /**
     * Dispatch depends on handlerMap: a listener with a Handler gets the action posted there, with
     * exceptions caught and logged; a listener without one is called right away on the current
     * thread, and an exception from it ends the loop and reaches the caller.
     */
    void postToMainThread(final Function function) {
        for (final CallListener lsnr : lsnrs) {
            if (lsnr == null) {
                continue;
            } else {
                if (handlerMap.containsKey(lsnr)) {
                    Handler handler = handlerMap.get(lsnr);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                function.doSomething(lsnr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                YLog.e(TAG, "postToMainThread err : " + lsnr + " - " + e.getLocalizedMessage());
                            }
                        }
                    });
                } else {
                    function.doSomething(lsnr);
                }
            }
        }
    }

    /**
     * Receives statistics on the polling thread roughly every 2.5 seconds.
     */
    public interface CallStatisticUpdateListener {
        public void onCallStatisticUpdated(CallStatistic data);
    }

    /**
     * onCompleteLocalVideoEnable is called from setLocalVideoEnabled; onCameraStateChanged is not
     * called in this class.
     */
    public interface CameraStateListener {
        public void onCameraStateChanged(boolean enable);

        public void onCompleteLocalVideoEnable(boolean enable);
    }

    /**
     * Call and conference events; this class raises hold, mute, screen share, media type, ICE,
     * network, video stream and conference role and lecturer events itself.
     */
    public interface CallListener {

        void onIncomingCall(CallSession session);

        void onCallEstablished(CallSession session);

        void onCallFinished(CallSession session, int errorCode, int extras);

        void onHold(boolean hold);

        void onVideoStreamEnable(boolean enable);

        void onVideoSizeChanged(int type, double ratio);

        void onScreenShare(boolean enable);

        void onNetworkEnableChange(boolean enable);

        void onMuteByHim(boolean mute);

        void onRingback(CallSession session);

        void onConnecting(CallSession session);

        void onCallFailed(CallSession session, int errorCode, int extra);

        void onMediaTypeChangeFailed(int errorCode);

        void onMediaTypeChangeSuccess(boolean isVideo, boolean isPassiveChange);

        void onScreenShareEstablish();

        void onScreenShareReset();

        void onStreamPackLost();

        void onIceRestart();

        void OnStreamRecover();

        void OnAudioEchocancFailed(int errorCode);

        void onCallUpdateToConference();


        void onConferenceLecturerChange(boolean isLecture);

        void onConferenceRoleChange(int role);

        void onConferenceUserUpdate(int reason, int dwUserId);

        void onConferenceCancelJoin(int reason, int dwUserId);

        void onConferenceInviteUserFailed(int reason, String username);

        void onConferenceUserConnected(boolean success, String username);

        void OnConfDeleteFailed(int reason, int code);

        void OnConferenceDescriptUpdate(int reason);

        void onConferenceCallIDReplaced(int oldId, int newId);

        void onConferenceAudioMuteFailed(int reason, boolean mute, int code, String name);

        void onCallDataChanged(int callId);

    }

    /**
     * Empty implementations of every callback so a listener overrides only what it needs.
     */
    public static abstract class CallAdapter implements CallListener {

        @Override
        public void onIncomingCall(CallSession session) {

        }

        @Override
        public void onCallEstablished(CallSession session) {

        }

        @Override
        public void onCallFinished(CallSession session, int errorCode, int extras) {

        }

        @Override
        public void onHold(boolean hold) {

        }

        @Override
        public void onVideoStreamEnable(boolean enable) {

        }

        @Override
        public void onVideoSizeChanged(int type, double ratio) {

        }

        @Override
        public void onScreenShare(boolean enable) {

        }

        @Override
        public void onNetworkEnableChange(boolean enable) {

        }

        @Override
        public void onMuteByHim(boolean mute) {

        }

        @Override
        public void onRingback(CallSession session) {

        }

        @Override
        public void onConnecting(CallSession session) {

        }

        @Override
        public void onCallFailed(CallSession session, int errorCode, int extra) {

        }

        @Override
        public void onMediaTypeChangeFailed(int error) {

        }

        @Override
        public void onMediaTypeChangeSuccess(boolean isVideo, boolean isPassiveChange) {

        }

        @Override
        public void onScreenShareEstablish() {

        }

        @Override
        public void onScreenShareReset() {

        }

        @Override
        public void onStreamPackLost() {

        }

        @Override
        public void onIceRestart() {

        }

        @Override
        public void OnStreamRecover() {

        }

        @Override
        public void OnAudioEchocancFailed(int code) {

        }

        @Override
        public void onCallUpdateToConference() {

        }


        @Override
        public void onConferenceLecturerChange(boolean isLecture) {

        }

        @Override
        public void onConferenceRoleChange(int role) {

        }

        @Override
        public void onConferenceUserUpdate(int reason, int dwUserId) {

        }

        @Override
        public void onConferenceCancelJoin(int reason, int dwUserId) {

        }

        @Override
        public void onConferenceInviteUserFailed(int reason, String username) {

        }

        @Override
        public void onConferenceUserConnected(boolean bSuccess, String uri) {

        }

        @Override
        public void OnConferenceDescriptUpdate(int state) {

        }

        @Override
        public void OnConfDeleteFailed(int reason, int code) {

        }

        @Override
        public void onConferenceCallIDReplaced(int oldId, int newId) {

        }

        @Override
        public void onConferenceAudioMuteFailed(int errorReason, boolean mute, int avMuteState, String id) {

        }

        @Override
        public void onCallDataChanged(int updateType) {

        }

    }

    /**
     * Protocol of the current call as copied by convertCall; 0 without a session.
     */
    public int getProtocol() {
        if (currentCallSession == null) {
            YLog.e(TAG, "getProtocol currentCallSession is null!");
            return 0;
        }
        return currentCallSession.protocol;
    }

    public MeetingSession getMeetingInfo() {
        return meetingInfo;
    }

    /**
     * Refreshes meeting data; keeps the previous data when ScheduleManager returns null, and fires
     * notifyCallUpdateToConference on the change from no data to data.
     */
    public synchronized void updateMeetingSession() {
        if (currentCallSession == null) {
            YLog.e(TAG, "updateMeetingSession currentCallSession is null!");
            return;
        }
        MeetingSession oldMeetingInfo = this.meetingInfo;
        MeetingSession newMeetingInfo = ScheduleManager.getInstance().getMeetingSession(currentCallSession.getId());
        if (newMeetingInfo != null) {
            this.meetingInfo = newMeetingInfo;
        }
        if (oldMeetingInfo != null && newMeetingInfo == null) {
            YLog.e(TAG, "updateMeetingSession error new MeetingSession is null!");
        }
        if (meetingInfo != null && oldMeetingInfo == null) {
            CallManager.getInstance().notifyCallUpdateToConference();
        }
    }

    /**
     * Also latches isMeeting to true, read later by isMeetingLastCall.
     */
    public synchronized boolean isMeeting() {
        if (meetingInfo != null) {
            isMeeting = true;
            return true;
        }
        return false;
    }

    /**
     * Value latched by isMeeting(), reset by successful dials in makeCall.
     */
    public boolean isMeetingLastCall() {
        return isMeeting;
    }


    /**
     * Conference pattern 3 for isDemonstrator and 1 for isAchotMeeting; false without meeting
     * data.
     */
    public boolean isDemonstrator() {
        return meetingInfo != null && meetingInfo.conferencePattern == 3;
    }

    public boolean isAchotMeeting() {
        return meetingInfo != null && meetingInfo.conferencePattern == 1;
    }

    /**
     * Role checks on the own member: 1 for isPresenter, 2 for isAttendee, 3 for isCastviewer;
     * false without meeting data.
     */
    public boolean isPresenter() {
        return meetingInfo != null && meetingInfo.me.role == 1;
    }

    public boolean isLecture() {
        if (meetingInfo != null) {
            return meetingInfo.me.lecturer;
        }
        return false;
    }

    public boolean isAttendee() {
        return meetingInfo != null && meetingInfo.me.role == 2;
    }

    public boolean isCastviewer() {
        return meetingInfo != null && meetingInfo.me.role == 3;
    }

    /**
     * Join states 2 and 3 count as waiting; false without own-member data.
     */
    public boolean isWaitingInLobby() {
        return getMeetingInfo() != null && getMeetingInfo().me != null &&
                (getMeetingInfo().me.joinState == 3 || getMeetingInfo().me.joinState == 2);
    }

    /**
     * True when this participant's staff id ends with the organizer's staff id; false without
     * meeting data or with an empty own staff id.
     */
    public boolean isMeetingCreator() {
        boolean creatorJoined = false;
        if (meetingInfo != null) {
            if (meetingInfo.me != null) {
                if (!TextUtils.isEmpty(meetingInfo.me.staffId)) {
                    creatorJoined = meetingInfo.me.staffId.endsWith(meetingInfo.organizerStaffId);
                }
            }
        }
        return creatorJoined;
    }

    /**
     * Upper bound matching the clamp in setVolumn.
     */
    public int getMaxVolumn() {
        return 100;
    }
}
