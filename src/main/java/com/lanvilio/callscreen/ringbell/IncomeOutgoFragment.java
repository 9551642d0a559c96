/*
 * Runs the ringing screen for an incoming or outgoing call. The host sets the direction, the video
 * flag and the caller info before the view is built. onCreate holds a full wake lock and registers
 * a call listener and a key listener, and onDestroy releases all three. onCreateView builds the
 * layout through a delegate from TalkManager, then starts the ringtone and vibration shortly
 * after. On outgoing calls, vertical drags and volume keys change the ring volume and show a
 * popup. On incoming calls, pressing a volume key silences the ringtone.
 */
package com.lanvilio.callscreen.ringbell;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.VerticalScrollDetector;
import com.lanvilio.callscreen.BaseCallFragment;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkConfigure;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.TalkingService;
import com.lanvilio.callscreen.statistic.BaseTalkingStatisticsFragment;
import com.lanvilio.callscreen.view.LocalVideoView;
import com.lanvilio.callscreen.view.VolumnWindow;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.LoopPlayer;
import com.lanvilio.utils.ThreadPool;

import java.math.BigDecimal;

/**
 * Touch events reach onTouch only on outgoing calls, because the listener is attached in
 * onCreateView only then. Key events come from the host activity, which must implement
 * BaseTalkingStatisticsFragment.KeyRegister because onCreate and onDestroy cast it.
 */
public class IncomeOutgoFragment extends BaseCallFragment implements View.OnTouchListener,
        VerticalScrollDetector.VerticalScrollListener,View.OnKeyListener {

    public static final String TAG = IncomeOutgoFragment.class.getSimpleName();

    /**
     * Bundle keys for the three values that saveInstanceState writes and restoreInstanceState
     * reads back in onCreate.
     */
    private static  final String KEY_NUMBER  = "KEY_NUMBER";
    private static  final String KEY_NAME  = "KEY_NAME";
    private static  final String KEY_CALL_TYPE  = "KEY_CALL_TYPE";

    private LocalVideoView mVideoView;
    private FrameLayout mCameraPreviewContainer;

    /**
     * Read only in onCreateView, where it chooses the delegate, so setIsVideo must be called
     * before the view is created.
     */
    private boolean mIsVideo;
    private boolean mIsNeedShowVideo = true;

    public void setIsVideo(boolean value) {
        YLog.i(TAG, "setIsVideo :  " + value);
        mIsVideo = value;
    }

    private TalkConfigure mCfg;

    /**
     * Created in onCreateView. It receives the name and number text, orientation changes, the
     * video toggle and the destroy call.
     */
    private IRingBellDelegate mDelegate;
    private LayoutInflater mInflater;
    private ViewGroup mLayout;
    private CallManager mCallManager = CallManager.getInstance();

    private FragmentActivity mContext;

    private Handler mHandler;

    private PowerManager mPowerManager;

    private KeyguardManager mKeyguardManager;

    /**
     * Captured once in onCreate and only logged.
     */
    private boolean mKeyguardShowing;

    private AudioManager mAudioManager;

    private Vibrator mVibrator;
    /**
     * Non-null while a ringtone loops. performFeedback creates it only when null, so calling it
     * again never starts a second loop.
     */
    private LoopPlayer mPlayer;

    private PowerManager.WakeLock mWakeLock;


    /**
     * True means incoming. It must be set before onCreate because it decides whether a vibrator is
     * fetched there, and it also picks the tone, the audio stream and the volume-key behaviour.
     */
    public void setCallType(boolean value) {
        YLog.i(TAG, "setCallType isIncome "+ value);
        mIsIncome = value;
    }

    /**
     * Name priority: a meeting title from getName comes first. If both name and number are empty,
     * localName is used. If only the name is empty, the number is used. Otherwise the given name
     * is kept. Example: name null and number "1001" gives mName "1001".
     */
    public void setInfo(String name, String number, String localName) {
        YLog.i(TAG, "setNumber " + number + " setName " + name);
        mName = name;
        mNumber = number;
        String newName = getName();
        if (!TextUtils.isEmpty(newName)) {
            mName = newName;
        } else if (TextUtils.isEmpty(mName) && TextUtils.equals(number, name) && !TextUtils.isEmpty(localName)) {
            mName = localName;
        } else if (TextUtils.isEmpty(name)) {
            mName = number;
        } else {
            mName = name;
        }
        // The fields are stored even before the view exists, and onCreateView pushes them to the
        // delegate later.
        if (!isAdded() || mDelegate == null) {
            return;
        }
        if (!TextUtils.isEmpty(mName)) {
            mDelegate.setNameText(mName);
        }
        if (!TextUtils.isEmpty(number)) {
            mDelegate.setNumberText(AppWrapper.getInstance().getOutInterface().matchRemoteNum(number));
        }
    }

    /**
     * Returns a meeting title, or an empty string, which callers treat as "keep the current name".
     * Outgoing meetings with conferencePattern 1 use the user's own name. Incoming meetings with
     * pattern 1 use the organizer, and other patterns use the subject. The video or audio title
     * format is chosen from the cached call params or the session.
     */
    private String getName() {
        String name = "";
        if (!mIsIncome && mCallManager.isMeeting()&& mCallManager.getMeetingInfo().conferencePattern == 1) {
            String  selfName = CloudManager.getInstance().getUserName();
            if (TextUtils.isEmpty(selfName)){
                YLog.e(TAG, "startCall cp or cp.userName is null!");
                name = selfName;
            }else if(mCallManager.getCacheParams() != null && mCallManager.getCacheParams().isVideoCall()){
                    name = AppWrapper.getApp().getResources().getString(R.string.tk_meeting_video_default_title, selfName);
            }else{
                    name = AppWrapper.getApp().getResources().getString(R.string.tk_meeting_audio_default_title, selfName);
            }
        } else if (mIsIncome && mCallManager.isMeeting()) { // 来电 ， 且为会议（展会的多方会议）
            if (mCallManager.getMeetingInfo().conferencePattern == 1) {
                if (!TextUtils.isEmpty(mCallManager.getMeetingInfo().organizer)){
                    CallSession callSession = mCallManager.getCacheSession();
                    // Any session protocol other than 2 makes the title use the video format, even
                    // if isVideoIncoming is false.
                    boolean isMeetingIncomingVideo  = (mCallManager.isVideoIncoming() || callSession.protocol != 2);
                    if (isMeetingIncomingVideo) {
                        name = AppWrapper.getApp().getResources().getString(R.string.tk_meeting_video_default_title, mCallManager.getMeetingInfo().organizer);
                    } else {
                        name = AppWrapper.getApp().getResources().getString(R.string.tk_meeting_audio_default_title, mCallManager.getMeetingInfo().organizer);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(mCallManager.getMeetingInfo().subject)) {
                    name = mCallManager.getMeetingInfo().subject;
                }
            }
        }
        return name;
    }

    private boolean mIsIncome;
    private String mName, mNumber;
    private VerticalScrollDetector mScrollDetector;

    /**
     * Registered in onCreate with mHandler and removed in onDestroy. It refreshes the shown name
     * and number when ringback starts or the conference description changes.
     */
    private CallManager.CallListener mCallLsnr = new CallManager.CallAdapter () {

        @Override
        public void onRingback(final CallSession cs) {
            // The ringback tone starts here only for outgoing calls while resumed. The incoming
            // tone is started by the delayed runnable in onCreateView.
            if (!mIsIncome && isResumed()) {
                performFeedback();
            }
            if (cs != null) {
                // The display-name lookup runs as a ThreadPool job. finish skips the update if the
                // fragment was detached while the job ran.
                ThreadPool.post(new Job<String>("getFitDisplayName") {
                    @Override
                    public String run() {
                        // 获取匹配的显示名称
                        return cs.getFitDisplayName();
                    }

                    @Override
                    public void finish(String displayName) {
                        if (!isAdded()) {
                            return;
                        }
                        mNumber = cs.remoteNumber;
                        mName = displayName;
                        mDelegate.setNumberText(AppWrapper.getInstance().getOutInterface().matchRemoteNum(mNumber));
                        mDelegate.setNameText(mName);
                    }
                });
            }
        }

        @Override
        public void OnConferenceDescriptUpdate(int accountId) {
            // Nothing is refreshed unless the session refreshes and meeting info exists.
            if (CallManager.getInstance().updateSession() == null) {
                return;
            }
            if (mCallManager.getMeetingInfo() == null) {
                return;
            }
            if (mDelegate == null || !isAdded()) {
                return;
            }
            YLog.i(TAG, "OnConferenceDescriptUpdate : " + mCallManager.getMeetingInfo().number);
            mDelegate.setNumberText(AppWrapper.getInstance().getOutInterface().matchRemoteNum(mCallManager.getMeetingInfo().number));
            mName = getName();
            if (!TextUtils.isEmpty(mName)) {
                mDelegate.setNameText(mName);
            }
        }
    };

    private VolumnWindow mVolumnWindow;
    private int mVolumnAdjustScale;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        YLog.i(TAG, "onSaveInstanceState " + this);
        saveInstanceState(outState);
    }

    /**
     * Only the name, number and direction are persisted. They are restored in onCreate through
     * restoreInstanceState.
     */
    private void saveInstanceState(Bundle outState) {
        outState.putString(KEY_NAME, mName);
        outState.putString(KEY_NUMBER, mNumber);
        outState.putBoolean(KEY_CALL_TYPE, mIsIncome);
    }

    private void restoreInstanceState(Bundle state) {
        if (state != null) {
            YLog.i(TAG, "restoreInstanceState");
            mIsIncome = state.getBoolean(KEY_CALL_TYPE);
            mNumber = state.getString(KEY_NUMBER);
            mName = state.getString(KEY_NAME);
        }
    }

    @Override
    public void onScreenOrientationChanged(int orientation) {
        YLog.i(TAG, "onScreenOrientationChanged " + orientation);
        if (mDelegate != null) {
            mDelegate.onScreenOrientationChanged(orientation);
        }
    }

    /**
     * Returns 0 and initView is empty because onCreateView inflates tk_incoming_call_fragment
     * itself.
     */
    @Override
    protected int getLayoutResID() {
        return 0;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void println(String s) {
        TalkManager.getInstance().print(Log.VERBOSE, TAG, s);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets follow the sensor and phones are locked to portrait. isPad needs the attached
        // activity, which is available in onCreate.
        if (isPad()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mContext = getActivity();

        mHandler = new Handler();

        mCfg = TalkManager.getCfg();

        // Only incoming calls get a vibrator, and performFeedback skips vibration while it is
        // null.
        if (mIsIncome) {
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }

        mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        // The wake lock is held from here until releaseScreenWakelock in onDestroy.
        acquireScreenWakelock();

        mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardShowing = mKeyguardManager.isKeyguardLocked();

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mCallManager.registerCallListener(mCallLsnr, mHandler);

        mScrollDetector = new VerticalScrollDetector(mContext);
        mScrollDetector.setListener(this);

        // Pixels of drag per one volume step, used as the divisor in onVerticalScroll.
        mVolumnAdjustScale = getResources().getDimensionPixelSize(R.dimen.tk_volumn_adjust_scale_income);

        ((BaseTalkingStatisticsFragment.KeyRegister)getActivity()).registerKeyListener(this);
        YLog.i(TAG, "onCreate keyguard is showing " + mKeyguardShowing);

        // Restores the name, number and direction written by saveInstanceState when the fragment
        // is recreated.
        restoreInstanceState(savedInstanceState);

        // Only logs a warning when the user is logged in and the net status is -1 or 0.
        CloudProfile profile = SettingsManager.getInstance().getCloudProfile();
        if (profile != null && profile.isLoged() && (SettingsManager.getInstance().getNetStatus() == -1 ||
                SettingsManager.getInstance().getNetStatus() == 0)) {
            YLog.e(TAG, "ice initializing......");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        YLog.i(TAG, "onCreateView isIncome " + mIsIncome + " " + this);

        // The delegate depends on mIsVideo, so the video flag must be set before this point.
        mDelegate = TalkManager.getInstance().getRingBellDelegate(this, mIsVideo);
        mInflater = inflater;
        mLayout = (ViewGroup) mInflater.inflate(R.layout.tk_incoming_call_fragment, null);
        mCameraPreviewContainer = (FrameLayout) mLayout.findViewById(R.id.cameraPreview);
        initOverlay();
        // With no number, as for a meeting, the name comes from getName.
        if (TextUtils.isEmpty(mNumber)) {
            mName = getName();
        }
        if (mDelegate != null) {
            mDelegate.setNameText(mName);
            mDelegate.setNumberText(AppWrapper.getInstance().getOutInterface().matchRemoteNum(mNumber));
        }
        // After 50 ms, starts the incoming ringtone and asks the delegate to show or hide video.
        // It does nothing if the fragment has been detached by then.
        mLayout.postDelayed(new Runnable(){
            @Override
            public void run() {
                if (!isAdded()) {
                    YLog.e(TAG, "delayed runnable not resumed!!" + IncomeOutgoFragment.this);
                    return;
                }
                if (mIsIncome) {
                    performFeedback();
                }
                if (mDelegate != null) {
                    mDelegate.showOrHideVideo();
                }
            }
        }, 50);
        // Drag-to-adjust volume exists only on outgoing calls.
        if (!mIsIncome) {
            mLayout.setOnTouchListener(this);
        }

        // Auto answer needs both the developer setting and the auto-answer setting to be on.
        if (mIsIncome && SettingsManager.getInstance().getDevelopEnable() && SettingsManager.getInstance().isAutoAnswer()) {
            YLog.i(TAG, "AutoAnwser");
            mCallManager.answer();
        }

        return mLayout;
    }


    @Override
    public void onResume() {
        YLog.i(TAG, "onResume " + this);
        super.onResume();
        // The camera preview is rebuilt on each resume. Hide removes any existing view, and show
        // adds a new LocalVideoView at index 0 of the container.
        if (mIsNeedShowVideo) {
            hideVideoSurface();
            showVideoSurface();
        }
    }

    @Override
    public void onPause() {
        YLog.i(TAG, "onPause " + this);

        super.onPause();

    }
    private void initOverlay(){
        if (mDelegate != null){
            mDelegate.onCreateView(mLayout);
        }
    }

    /**
     * Tears down what onCreate set up: the wake lock, the call listener and the key listener, plus
     * the ringtone, vibration, preview and volume popup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        YLog.i(TAG, "onDestroy " + this);
        if (mDelegate != null) {
            mDelegate.onDestory();
        }
        hideVideoSurface();
        dismissVolumnWindow();

        releaseScreenWakelock();

        mCallManager.unregisterCallListener(mCallLsnr);

        ((BaseTalkingStatisticsFragment.KeyRegister)getActivity()).unregisterKeyListener(this);

        stopFeedback();
    }

    private void performFeedback() {
        if (mVibrator != null && mIsIncome) {
            // The pattern starts with a 0 ms wait, vibrates for 1000 ms and pauses for 1000 ms. A
            // repeat index of 0 loops it until stopFeedback calls cancel.
            mVibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }

        if (mPlayer == null) {
            if (mIsIncome) {
                // A resource id of 0 means none is configured, so the built-in tone is used.
                int resId = TalkManager.getRes().getIncomingRingResource();
                mPlayer = new LoopPlayer(mContext, resId == 0 ? R.raw.tk_income : resId, getRingStreamType());
            } else {
                int resId = TalkManager.getRes().getOutgoingRingResource();
                mPlayer = new LoopPlayer(mContext, resId == 0 ? R.raw.tk_ring : resId, getRingStreamType());
            }
            mPlayer.start();
        }
    }

    /**
     * Incoming calls use the ring stream and outgoing calls the system stream. Both playback and
     * volume adjustment use the same choice.
     */
    private int getRingStreamType() {
        YLog.i(TAG, "mIsIncome : " + mIsIncome);
        return mIsIncome ? AudioManager.STREAM_RING : AudioManager.STREAM_SYSTEM;
    }

    /**
     * Fields are nulled after stopping so a later performFeedback can start again. Vibration
     * cannot restart, because the vibrator is fetched only in onCreate.
     */
    void stopFeedback() {
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
    }

    /**
     * Adds the preview only if none exists, so repeated calls are harmless.
     */
    public void showVideoSurface() {
        if (mVideoView == null) {
            YLog.i(TAG, "showVideoSurface");
            mVideoView = new LocalVideoView(getActivity(), null);
            mCameraPreviewContainer.addView(mVideoView, 0);
        }
    }

    public void hideVideoSurface() {
        if (mVideoView != null) {
            YLog.i(TAG, "hideVideoSurface");
            mCameraPreviewContainer.removeView(mVideoView);
            mVideoView = null;
        }
    }

    public void resetOrientation() {
        if (mVideoView != null && mVideoView.getSurface() != null) {
            mVideoView.getSurface().resetOrientation();
        }
    }

    /**
     * FULL_WAKE_LOCK keeps the screen bright, and ACQUIRE_CAUSES_WAKEUP turns the screen on when
     * acquired. The null check prevents a second acquire.
     */
    @SuppressWarnings("deprecation")
	private void acquireScreenWakelock() {
        YLog.i(TAG, "acquireScreenWakelock");
        if (mWakeLock != null) {
            return;
        }
        mWakeLock = mPowerManager.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP,
                TAG);
        mWakeLock.acquire();
    }

    private void releaseScreenWakelock() {
        YLog.i(TAG, "releaseScreenWakelock");
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScrollDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onVerticalScrollBegin(int totalDelta) {
        return false;
    }

    @Override
    public boolean onVerticalScroll(int totalDelta) {
        // Negative totalDelta raises the volume, and integer division truncates toward zero. With
        // a scale of 40, totalDelta -85 gives +2, while -30 gives 0 and returns false.
        int volumnToAdjust = -totalDelta/mVolumnAdjustScale;
        if (volumnToAdjust == 0) {
            return false;
        }
        adjustVolumn(volumnToAdjust);
        return true;
    }

    /**
     * @param paramInt
     *            value for adjust
     */
    private void adjustVolumn(int paramInt) {
        YLog.i(TAG, "adjustVolumn " + paramInt);
        int currentVolumn = mAudioManager.getStreamVolume(getRingStreamType());
        int maxVolumn = mAudioManager.getStreamMaxVolume(getRingStreamType());

        int newVolumn = currentVolumn + paramInt;
        if (newVolumn < 0) {
            newVolumn = 0;
        }

        if (newVolumn > maxVolumn) {
            newVolumn = maxVolumn;
        }

        if (newVolumn < 1) {
            mAudioManager.setStreamVolume(getRingStreamType(), 1, 0);
        } else {
            mAudioManager.setStreamVolume(getRingStreamType(), newVolumn, 0);
        }

        // A pending dismiss from a key release is cancelled so the popup stays open while
        // adjusting.
        mLayout.removeCallbacks(mDismissVolumnWindowRunnable);
        if (mVolumnWindow == null) {
            mVolumnWindow = new VolumnWindow(mContext);
            mVolumnWindow.show(mLayout);
        }
        mVolumnWindow.setVolumn(newVolumn * 100 / maxVolumn);
    }

    @Override
    public void onVerticalScrollEnd() {
        dismissVolumnWindow();
    }

    private void dismissVolumnWindow() {
        if (mVolumnWindow != null) {
            mVolumnWindow.dismiss();
            mVolumnWindow = null;
        }
    }

    /**
     * Posted 700 ms after an outgoing volume key is released.
     */
    private Runnable mDismissVolumnWindowRunnable = new Runnable(){

        @Override
        public void run() {
            if (mScrollDetector.isVerticalScrollStarted()) {
                // 处理上下滑动事件时，不处理 按键音量调节 结束事件；直到上下滑动事件结束才 dismissVolumnWindow（在onVerticalScrollEnd()处理）；
                ; // nothing to do
            } else {
                dismissVolumnWindow();
            }
        }

    };

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // (no comment)
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            boolean allowMinimize = mCfg.IS_ALLOW_INCOMING_MINIMIZE;
        }

        // Only the two volume keys are consumed, and all other keys return false. On incoming
        // calls, key down stops the ringtone but not the vibration. On outgoing calls, key down
        // moves the volume one step and key up schedules the popup dismissal.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mIsIncome) {
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer = null;
                }
            } else {
                adjustVolumn(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (!mIsIncome) {
                mLayout.postDelayed(mDismissVolumnWindowRunnable, 700);
            }
        }
        return true;
    }

    private void minimize() {
        TalkingService.start(getActivity());
        getActivity().finish();
    }

    /**
     * Cached screen diagonal in inches, where 0.0 means not yet computed.
     */
    private double mScreenInches;

    /**
     * Is pad or not
     */
    public boolean isPad() {
        if (mScreenInches == 0.0) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // From API 17, getRealMetrics includes the system bars, giving the full panel size.
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(displayMetrics);
            } else {
                display.getMetrics(displayMetrics);
            }
            // The diagonal is pixels divided by dpi on each axis, then Pythagoras, rounded up to
            // one decimal. Example: 1080x1920 at 420 dpi gives 2.571 and 4.571 inches, so
            // sqrt(27.51) = 5.245, rounded to 5.3, which is under 7 and not a pad.
            double x = Math.pow(displayMetrics.widthPixels/displayMetrics.xdpi, 2);
            double y = Math.pow(displayMetrics.heightPixels/displayMetrics.ydpi, 2);
            mScreenInches = new BigDecimal(Math.sqrt(x + y)).setScale(1, BigDecimal.ROUND_UP).doubleValue();
            YLog.i("ScreenInches", mScreenInches + "");
        }

        return mScreenInches >= 7;
    }

}
