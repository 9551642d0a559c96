/*
 * Runs the screen shown during an active audio or video call or meeting. It builds a top overlay
 * (name, timer, signal, camera and fullscreen buttons, tips) and a bottom menu, and passes menu
 * clicks, keys and sub-menu picks to CallManager, ScheduleManager and TalkManager. Call, camera,
 * conference and video events arrive through listener fields registered in onCreate and removed in
 * onDestroy; several are turned into messages for the one Handler, whose handleMessage does the UI
 * work. setSpeakerOn routes audio using the wired and Bluetooth headset flags, the user's speaker
 * choice and a proximity sensor, and the wake locks follow the call type. On an orientation or
 * call type change, the overlay views are rebuilt, and their selections are saved to a Bundle and
 * restored after.
 */
package com.lanvilio.callscreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.function.Callback;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.callscreen.function.OrientationFuction;
import com.lanvilio.callscreen.invite.MeetingInviteIpFragment;
import com.lanvilio.callscreen.invite.MeetingInviteLyncFragment;
import com.lanvilio.callscreen.layerctrl.LayerControllMainFragment;
import com.lanvilio.callscreen.member.ConfCtrFragment;
import com.lanvilio.callscreen.sheet.BaseSheet;
import com.lanvilio.callscreen.sheet.DtmfSheet;
import com.lanvilio.callscreen.sheet.MenuItem;
import com.lanvilio.callscreen.sheet.MoreMenuSheet;
import com.lanvilio.callscreen.sheet.PopMenuSheet;
import com.lanvilio.callscreen.sheet.PopPermissionApplySheet;
import com.lanvilio.callscreen.sheet.ShareThirdActionSheet;
import com.lanvilio.callscreen.statistic.BaseTalkingStatisticsFragment;
import com.lanvilio.callscreen.statistic.TalkingStatisticsGroupFragment;
import com.lanvilio.callscreen.utils.ShareManager;
import com.lanvilio.callscreen.utils.TalkingUtil;
import com.lanvilio.callscreen.utils.TipUtil;
import com.lanvilio.callscreen.view.AudioVideoLayer;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallBack;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.NotifyManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.listener.ConferenceListener;
import com.lanvilio.common.notifier.BatteryNotifier;
import com.lanvilio.common.notifier.BluetoothNotifier;
import com.lanvilio.common.notifier.HeadsetNotifier;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.videoengine.LanvilioVideoManager;

import nortaDex.AudioFraming;
import nortaDex.JavaInterface;

/**
 * Implements its own notifier callbacks, so onCreate registers this object with the headset,
 * Bluetooth, battery and key sources. onDestroy removes each of those registrations, so adding a
 * new source here needs both calls.
 */
public class TalkingFragment extends BaseCallFragment implements View.OnClickListener, Handler.Callback,
        HeadsetNotifier.HeadsetListener, BatteryNotifier.BatteryListener, View.OnKeyListener,
        BluetoothNotifier.BluetoothListener, PopMenuSheet.OnSubMenuClickListener,
        PopMenuSheet.OnMoreMenuDialogDismissListener, View.OnFocusChangeListener {

    public static final String TAG = "TalkingFragment";
    /**
     * The two values mCallType takes. Code that checks for VIDEO treats every other value the
     * audio way, and setFullScreen does nothing unless the type is VIDEO.
     */
    public static final int VIDEO = 1;
    public static final int AUDIO = 0;
    /**
     * Bundle keys shared by saveInstanceState and restoreInstanceState. They are used for
     * Android's own state saving and also for the temporary Bundle that refreshUI and
     * onScreenOrientationChanged fill while rebuilding views, so both sides must use the same key
     * set.
     */
    private static final String KEY_CALL_TYPE = "KEY_CALL_TYPE";
    private static final String KEY_DTMF_SHOWING = "KEY_DTMF_SHOWING";
    private static final String KEY_DTMF_STRING = "KEY_DTMF_STRING";
    private static final String KEY_MORE_MENU_SHOWING = "KEY_MORE_MENU_SHOWING";
    private static final String KEY_MENU_VIDEO_MUTE_SELECTED = "KEY_MENU_VIDEO_MUTE_SELECTED";
    private static final String KEY_MENU_HIDE_SMALL_VIDEO_SELECTED = "KEY_MENU_HIDE_SMALL_VIDEO_SELECTED";
    private static final String KEY_MENU_MUTE_SELECTED = "KEY_MENU_MUTE_SELECTED";
    private static final String KEY_MENU_SWITCH_SPEAKER_SELECTED = "KEY_MENU_SWITCH_SPEAKER_SELECTED";
    private static final String KEY_SMALL_VIDEO_LOCAL = "KEY_SMALL_VIDEO_LOCAL";
    private static final String KEY_VOLUMN_MUTE = "KEY_VOLUMN_MUTE";
    private static final String KEY_SHOULD_REVERT_MUTE = "KEY_SHOULD_REVERT_MUTE";
    private static final String KEY_USER_SPEAKER_ON = "KEY_USER_SPEAKER_ON";
    private static final String KEY_ENCRYPT = "KEY_ENCRYPT";
    private static final String KEY_STATISTIC_SHOWING = "KEY_STATISTIC_SHOWING";

    /**
     * Speak states that updateHandup stores as the hands-up button's tag and that onClickHandup
     * switches on. UNKNOW (-1) is never set as a tag; it only appears as the reset value of
     * mNextHandupTag.
     */
    private static final int MEETING_SPEAK_STATUS_UNKNOW = -1;
    private static final int MEETING_SPEAK_STATUS_NORMAL = 0;
    private static final int MEETING_SPEAK_STATUS_HANDUP = 1;
    private static final int MEETING_SPEAK_STATUS_MUTE = 2;
    private static final int MEETING_SPEAK_STATUS_UNMUTE = 3;

    public static final int REQ_CODE_INVITE = 200;
    public static final int RESULT_ERROR = -200;

    /**
     * Length of the show and hide animations of the bottom menu, which also move the small video
     * margin.
     */
    private static final long ANIM_DURATION = 200;//ms
    /**
     * Delay before the video menu (MSG_HIDE_MENU) or the lock button (MSG_HIDE_LOCK) hides itself.
     * Each reschedule first removes the pending message, so the 5 s count restarts on each
     * interaction.
     */
    private static final long MENU_HIDE_DELAY = 5 * 1000;//ms

    private static final long NOTIFY_SIGNAL_DURATION = 60 * 1000;//ms

    /**
     * Message codes for mHandler. Delayed messages are cancelled with removeMessages on the same
     * code, so each code must stay unique among the messages this handler gets.
     */
    private static final int MSG_HIDE_MENU = 100;
    private static final int MSG_UPDATE_CALL_DURATION = 101;
    private static final int MSG_REFRESH_SIGNAL = 102;
    private static final int MSG_MUTE_BY_HIM = 103;
    private static final int MSG_HOLD_BY_HIM = 104;
    private static final int MSG_HAND_UP_CHANGE = 105;
    private static final int MSG_HIDE_LOCK = 106;
    private static final int MSG_CAMERA_STATE_CHANGE = 107;
    /**
     * Interval of the signal polling chain: MSG_REFRESH_SIGNAL calls refreshSignal, then schedules
     * the next message.
     */
    private static final long REFRESH_SIGNAL_DURATION = 3 * 1000;

    private CallManager mCallManager;

    private Listener mLsnr;

    /**
     * Either AUDIO or VIDEO. It is restored from saved state and replaced by switchAudioVideo, and
     * the menu layout, full screen, wake locks and speaker default all depend on it.
     */
    private int mCallType;

    private LayoutInflater mInflater;
    private FragmentActivity mContext;

    private View mNameContainer;
    private TextView mNameText;
    private TextView mSubheadText;

    private ViewGroup mTimeContainer;
    private TextView mTimeText;
    private ImageView mMenuSignal;

    private View mMenuContainer;
    private ViewGroup mBottomLayer;
    private ViewGroup mMenuLayer;
    private View mMuteByHimIcon;
    private View mEncryptIcon;
    private View mLlytHoldByHimIcon;
    private ImageView mIvHoldByHimIcon;

    private View mSwitchCameraButn;
    private ImageView mFullScreenButn;
    private ImageView mLockOrientationBtn;
    private AudioVideoLayer mAudioVideoLayer;
    private RadioGroup mVideoIndicatorGroup;
    private MenuManager mMenuManager;
    private DtmfSheet mDtmfSheet;
    private MoreMenuSheet mMoreMenuSheet;
    private TextView mChangeScreenBtn;
    private ActionSheet mUpdateTalkSheet;
    private ActionSheet mMeetInviteSheet;
    private ShareThirdActionSheet mShareThirdActionSheet;
    private PopPermissionApplySheet mPermissionApplySheet;
    private ActionSheet mCloseMeetMenu;
    /**
     * Menu height in pixels. It is the distance the menu slides off screen and is added to the
     * small video's bottom margin while the menu shows.
     */
    private int mMenuHeight;
    private ViewGroup mTopOverlay;
    private ViewGroup mIndicatorContainer;
    /**
     * Each lock is null while not held. The acquire and release helpers test for null, so calling
     * them again has no effect.
     */
    private PowerManager.WakeLock mWakeLock;
    private PowerManager.WakeLock mProximityLock;

    private TipUtil mTip;

    private ViewGroup mLayout;

    private Handler mHandler;

    private ValueAnimator mObjectAnimator;

    /**
     * Set just before minimizing so onPause keeps the call activity marked as foreground and does
     * not reset the camera.
     */
    private boolean mIsPreMinimize = false;
    private boolean mHeadsetPlugged;
    private boolean mBluetoothHeadsetPlugged;
    /**
     * True when the cached signal level is below 2. refreshSignal copies it into the
     * unstable-network tip.
     */
    private boolean mNetworkUnstable;


    /**
     * Set by onClickHandup to the state it expects after its own unmute request.
     * onConferenceUserUpdate uses it to skip the server-unmute toast for that change and then
     * resets it to -1.
     */
    private int mNextHandupTag = -1;


    /**
     * The host activity cast to KeyRegister in onCreate, so the fragment can only be attached to
     * an activity that implements that interface (a ClassCastException is thrown otherwise). It
     * receives this fragment as a key listener.
     */
    private BaseTalkingStatisticsFragment.KeyRegister mKeyRegister;

    private ScheduleManager mConfManager;

    /**
     * Pending background load started by shareMeet. A newer share request cancels it first, so
     * only the latest result opens a share sheet.
     */
    private AsyncTask mConferenceInfoLoader;

    private AudioManager mAudioManager;

    private OrientationFuction mOrientationFuction;

    private PowerManager mPowerManager;

    /**
     * Brightness mode read before forcing automatic mode. restoreBrightnessMode writes it back.
     */
    private int mOrigBrightnessMode;
    /**
     * Used for audio calls with IS_ENABLE_AUDIO_PROXIMITY_SPEAKER_OFF. A reading of exactly 0
     * (object near) turns the speaker off and any other reading turns it on; for example 0.0 gives
     * the earpiece and 5.0 gives the speaker. Readings are ignored while any headset is plugged,
     * so a headset is never overridden.
     */
    private SensorEventListener mProximityListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float range = sensorEvent.values[0];
            YLog.i(TAG, "onSensorChanged range=" + range);
            boolean headsetState = mBluetoothHeadsetPlugged || mHeadsetPlugged;
            if (headsetState) {
                return;
            }
            if (range == 0) {
                setSpeakerOn(false);
            } else {
                setSpeakerOn(true);
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
    private Sensor mSensor;
    private SensorManager mSensorManager;
    /**
     * Navigation bar height in pixels from updateResourceValues. It is the small video's bottom
     * offset in portrait when the menu is hidden.
     */
    private int mNavigateBarHeight;
    private ValueAnimator mHideAnim;
    private ValueAnimator mShowAnim;
    private int mSmallVideoRightMargin;
    private int mTopContainerRightMargin;

    /**
     * Once hangup is clicked, refreshSignal and scheduleRefreshSignal stop, which ends the 3 s
     * polling chain.
     */
    private boolean mHangupClicked;

    private TalkConfigure mCfg;

    /**
     * Set when a covering dialog releases the proximity lock. The matching onRemove or invite
     * callback then reacquires the lock.
     */
    private boolean mShouldRevertProximityLock = false;

    /**
     * Values copied from a Bundle by restoreInstanceState. restoreUiFromSavedState reads them and
     * applies them to the newly inflated menu.
     */
    private boolean mSavedMenuVideoMuteSelected;
    private boolean mSavedMenuHideSmallVideoSelected;
    private boolean mSavedMenuMuteSelected;
    private boolean mSavedMenuSwitchSpeakerSelected;
    private boolean mSavedSmallVideoLocal;
    private boolean mSavedVolumnMute;
    private boolean mSavedDtmfShowing;
    private boolean mSaveMoreMenuShowing;
    private boolean mShouldRevertMute;
    private boolean mSaveIsEncrypt;
    /**
     * Last menu view the user clicked. setMenuFocus(true) gives focus back to it after a sheet
     * closes.
     */
    private View mCurrentFocusView;

    /**
     * Delay in milliseconds for the next toast from toast(). It grows by 2000 for each queued
     * toast and shrinks by 2000 as each one shows, so toasts that arrive together are spaced 2 s
     * apart.
     */
    private AtomicInteger mYmsInviteToastTimeCount = new AtomicInteger(0);

    /**
     * Click gates. onClickStopVideo and onClickSwitchCamera close them, and mCameraStateListener
     * opens them again when the camera work completes, which blocks repeated taps.
     */
    private boolean mMenuStopMyVideoClickAble = true;
    private boolean mSwitchCameraClickAble = true;
    private boolean mIsSingleMeetingMode = false;
    /**
     * True on TV builds or TV devices. It removes the camera and fullscreen buttons, turns off
     * menu auto-hide and enables focus backgrounds.
     */
    private boolean isTv = false;
    /**
     * Set when the native layer is not initialized in onCreate. Later lifecycle methods return
     * early, and onCreateView returns a bare layout.
     */
    private boolean isAbort = false;


    public void setListener(Listener l) {
        mLsnr = l;
    }

    public interface Listener {

        void onTalkingHangup();

    }

    /**
     * Returns early for the same type. Before the fragment is added it only stores the value,
     * which onCreateView then uses to build the views.
     */
    public void setCallType(final int callType) {
        if (mCallType == callType) {
            return;
        }
        mCallType = callType;
        if (isAdded()) {
            refreshUI();
        }
    }

    /**
     * Rebuilds the top overlay and menu for the current orientation and call type while keeping
     * the user's selections.
     */
    public void refreshUI() {
        if (!isAdded()) {
            YLog.e(TAG, "refreshUI when talkingFragment is not added!");
            return;
        }
        updateResourceValues();
        // The current UI state is saved before views are removed, so restoreInstanceState and
        // restoreUiFromSavedState can apply it to the new views.
        Bundle outState = new Bundle();
        saveInstanceState(outState);
        dismissDtmfWindow();
        dismissMoreMenuWindow();
        // Each init method inflates into the same parent, so the old view is removed first;
        // without that, re-inflating would leave two copies with the same ids.
        mMenuLayer.removeView(mMenuContainer);
        initMenuOverlay();
        initTimeText();
        mTopOverlay.removeView(mNameContainer);
        initNameContainer();
        mTip.removeAllView(mTopOverlay);
        initToast();
        mTopOverlay.removeView(mSwitchCameraButn);
        initSwitchCameraButn();
        mTopOverlay.removeView(mFullScreenButn);
        initFullscreenButn();
        updateTopLayerLayoutParams();
        restoreInstanceState(outState);
        restoreUiFromSavedState();
        // A video call keeps the screen on and does not use proximity screen-off.
        if (mCallType == VIDEO) {
            releaseProximityWakelock();
            acquireScreenWakelock();
        }
        // Deferred to a later turn of the main loop, so setupUIParams sees the new views and the
        // restored menu visibility.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setupUIParams();
            }
        });
    }

    /**
     * Connects the orientation helper to this screen's buttons and reports lock changes as talk
     * events.
     */
    private void initOrientationFuncion() {
        mOrientationFuction = new OrientationFuction(getActivity()) {
            @Override
            public void onScreenLockChange(boolean lock) {
                // While locked, the menu is hidden, the video layer stops reacting, the
                // change-screen button is hidden and the tip button stops taking clicks. The lock
                // button also hides after MENU_HIDE_DELAY. Unlocking reverses each of these steps.
                if (lock) {  //当锁屏时需要隐藏MENU
                    hideOverlayMenu();
                    mAudioVideoLayer.lockLayer(true);
                    scheduleLockScreenAutoHide();
                    if (mChangeScreenBtn != null) {
                        mChangeScreenBtn.setVisibility(View.GONE);
                        mChangeScreenBtn.setFocusable(false);
                    }
                    if (mTip != null && mTip.getButton() != null) {
                        mTip.getButton().setOnClickListener(null);
                    }
                    TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_LOCK_SCREEN, null);
                } else {
                    showMenuLayer(false);
                    mAudioVideoLayer.lockLayer(false);
                    cancelLockScreenAutoHide();
                    if (mChangeScreenBtn != null) {
                        mChangeScreenBtn.setVisibility(View.VISIBLE);
                        mChangeScreenBtn.setFocusable(true);
                    }
                    if (mTip != null && mTip.getButton() != null) {
                        mTip.getButton().setOnClickListener(TalkingFragment.this);
                    }
                    TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_UNLOCK_SCREEN, null);
                }
            }

            @Override
            public OrientationFuction.Condition getCondition() {
                // Gives the helper the activity's current configuration orientation each time it
                // asks.
                OrientationFuction.Condition condition = new OrientationFuction.Condition();
                condition.orientation = getActivity().getResources().getConfiguration().orientation;

                return condition;
            }

            @Override
            public OrientationFuction.Elements getElements() {
                // Each call also registers the lock button as clickable on the video layer, so it
                // runs for its side effect as well as for the returned resources.
                OrientationFuction.Elements elements = new OrientationFuction.Elements();
                elements.context = getActivity();
                elements.lockOrientationBtn = mLockOrientationBtn;
                elements.changeOrientationBtn = mFullScreenButn;
                mAudioVideoLayer.addClickableView(elements.lockOrientationBtn);

                elements.jump2LandscapeRes = R.drawable.tk_butn_fullscreen;
                elements.jump2PortraitRes = R.drawable.tk_butn_exit_fullscreen;
                elements.screenlockRes = R.drawable.tk_butn_lockscreen;
                elements.screenUnlockRes = R.drawable.tk_butn_unlockscreen;

                return elements;
            }
        };
    }

    /**
     * Read only in onCreateView on a fresh start. It must be set before the view is created to
     * have any effect.
     */
    public void setVideoDefaultMute() {
        mVideoDefaultMute = true;
    }


    @Override
    protected void println(String s) {
        TalkManager.getInstance().print(2, TAG, s);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "isInit : " + NativeInit.isInited());
        // Without native init the fragment marks itself aborted and skips every registration. The
        // lifecycle methods that check isAbort then return early.
        if (!NativeInit.isInited()) {
            isAbort = true;
            return;
        }

        YLog.i(TAG, "Dev Mode : " + Build.MODEL);
        mCfg = TalkManager.getCfg();
        isTv = mCfg.ENABLE_TV_UI || JavaInterface.isTv();
        mIsHook = SettingsManager.getInstance().getOnHook();
        mContext = getActivity();
        mKeyRegister = (BaseTalkingStatisticsFragment.KeyRegister) getActivity();
        mHandler = new Handler(this);

        mCallManager = CallManager.getInstance();
        // Call events are registered with mHandler. The matching unregister calls are in
        // onDestroy.
        mCallManager.registerCallListener(mCallLsnr, mHandler);
        mCallManager.registerCameraStateListener(mCameraStateListener);
        LanvilioVideoManager.getInstance().registerVideoListener(mVideoListener);

        mConfManager = ScheduleManager.getInstance();
        NotifyManager.instance().registConferenceLsnr(mConfLsnr);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Initial headset states. Later changes come from HeadsetNotifier and BluetoothNotifier,
        // and these flags decide speaker routing and the proximity lock.
        mHeadsetPlugged = mAudioManager.isWiredHeadsetOn();
        HeadsetNotifier.getInstance().registerListener(this);

        mBluetoothHeadsetPlugged = mAudioManager.isBluetoothA2dpOn() || mAudioManager.isBluetoothScoOn();
        BluetoothNotifier.getInstance().registerListener(this);

        mPowerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        BatteryNotifier.getInstance().registerListener(this);
        // Reports an already low battery right away, because the listener only hears later
        // changes.
        onBatteryChanged(BatteryNotifier.getInstance().isBatteryLow());

        mKeyRegister.registerKeyListener(this);

        mConfManager = ScheduleManager.getInstance();

        updateResourceValues();
        // A null Bundle (first creation) leaves the default field values in place.
        restoreInstanceState(savedInstanceState);
        // Must run before onCreateView, which calls mOrientationFuction.create().
        initOrientationFuncion();

        if (SettingsManager.getInstance().getDevelopEnable()) {
            AudioDump.getInstance();
        }

        mTip = TipUtil.getInstance();
    }

    /**
     * Sets the menu height and margins for the current orientation. Every call recomputes from
     * resources and DisplayUtils, so repeated calls give the same result.
     */
    private void updateResourceValues() {
        boolean portraitPhone = isPortraitPhone();
        if (portraitPhone) {
            //竖屏
            mNavigateBarHeight = DisplayUtils.getNavigationBarHeight(getActivity(), portraitPhone);
            mMenuHeight = (int) getResources().getDimensionPixelSize(R.dimen.tk_menu_height_double_line);
            mTopContainerRightMargin = (int) getResources().getDimensionPixelSize(R.dimen.tk_incoming_switchcamera_margin_right);
            mSmallVideoRightMargin = 0;
        } else {
            //横屏
            mNavigateBarHeight = DisplayUtils.getNavigationBarHeight(getActivity(), portraitPhone);
            mTopContainerRightMargin = (int) getResources().getDimensionPixelSize(R.dimen.tk_incoming_switchcamera_margin_right);
            if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR && !portraitPhone) {
                mSmallVideoRightMargin = 0;
            } else {
                // In landscape without permission to hide the navigation bar, the navigation bar
                // height is doubled and used as the small video's right margin too. For example, a
                // 48 px bar gives 96 for both.
                mSmallVideoRightMargin = mNavigateBarHeight = mNavigateBarHeight + mNavigateBarHeight;
            }
            mMenuHeight = (int) getResources().getDimensionPixelSize(R.dimen.tk_menu_height);
        }
    }

    /**
     * Applies selections kept in UiCache across minimizing. The click handlers toggle state, so
     * each is called only when the cached value differs from the current one.
     */
    private void restoreUiFromCache() {
        if (UiCache.instance().needLoad.get()) {
            if (UiCache.instance().isMuteLocalVideo != mMenuManager.stopMyVideo.isSelected()) {
                onClickStopVideo();
            }

            if (UiCache.instance().isMuteAudio != mMenuManager.mute.isSelected()) {
                onClickMute();
            }

            // The speaker choice is applied only to audio calls, because video calls pick their
            // own speaker route.
            if (!mCallManager.isVideo() && UiCache.instance().isSpeakerOn != mMenuManager.switchSpeaker.isSelected()) {
                onClickSwitchSpeaker();
            }
            mTip.setEnableUnstableNetNotify(UiCache.instance().enableUnstableNetNotify);
            // UiCache is released after use, so the cache applies once.
            UiCache.release();
        }
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            YLog.i(TAG, "restoreInstanceState");
            mCallType = savedInstanceState.getInt(KEY_CALL_TYPE);
            mUserSpeakerOn = savedInstanceState.getBoolean(KEY_USER_SPEAKER_ON);
            mDtmfString = new StringBuilder();
            mDtmfString.append(savedInstanceState.getString(KEY_DTMF_STRING));
            mSavedDtmfShowing = savedInstanceState.getBoolean(KEY_DTMF_SHOWING);
            mSaveMoreMenuShowing = savedInstanceState.getBoolean(KEY_MORE_MENU_SHOWING);
            mShouldRevertMute = savedInstanceState.getBoolean(KEY_SHOULD_REVERT_MUTE);
            mSavedMenuVideoMuteSelected = savedInstanceState.getBoolean(KEY_MENU_VIDEO_MUTE_SELECTED);
            mSavedMenuMuteSelected = savedInstanceState.getBoolean(KEY_MENU_MUTE_SELECTED);
            mSavedMenuHideSmallVideoSelected = savedInstanceState.getBoolean(KEY_MENU_HIDE_SMALL_VIDEO_SELECTED);
            mSavedMenuSwitchSpeakerSelected = savedInstanceState.getBoolean(KEY_MENU_SWITCH_SPEAKER_SELECTED);
            mSavedSmallVideoLocal = savedInstanceState.getBoolean(KEY_SMALL_VIDEO_LOCAL);
            mSavedVolumnMute = savedInstanceState.getBoolean(KEY_VOLUMN_MUTE);
            mSaveIsEncrypt = savedInstanceState.getBoolean(KEY_ENCRYPT);
            // After re-creation the listener set from outside is gone, so the parent fragment is
            // used when it implements Listener.
            if (mLsnr == null) {
                Fragment f = getParentFragment();
                if ((f != null) && (f instanceof TalkingFragment.Listener)) {
                    mLsnr = (TalkingFragment.Listener) f;
                }
            }
        }

    }

    /**
     * Applies the restored fields to the current menu and video layer.
     */
    private void restoreUiFromSavedState() {
        mIsEncrypt = mSaveIsEncrypt;
        mIsStopMyVideo = mSavedMenuVideoMuteSelected;
        mMenuManager.stopMyVideo.setSelected(mIsStopMyVideo);
        // onClickHideSmallVideo flips the flag, so it is set to the opposite first. For example, a
        // saved true becomes false here and true again after the call.
        mIsHideSmallVideo = !mSavedMenuHideSmallVideoSelected;
        onClickHideSmallVideo();
        // Outside meetings, mute uses the same opposite-then-toggle trick. In meetings, mute is
        // shown through the hands-up button that updateHandup drives.
        if (!mCallManager.isMeeting()) {
            mMenuManager.mute.setSelected(!mSavedMenuMuteSelected);
            onClickMute();
        }
        if (mMenuManager.switchSpeaker != null && mMenuManager.switchSpeaker.isSelected() != mSavedMenuSwitchSpeakerSelected) {
            mMenuManager.switchSpeaker.setSelected(mSavedMenuSwitchSpeakerSelected);
        }
        mAudioVideoLayer.setSmallVideoLocal(mSavedSmallVideoLocal);
        if (mSavedVolumnMute) {
            mAudioVideoLayer.setVolumn(0);
        }

        // isRestoring true skips headsetChanged, so the speaker selection restored above is not
        // replaced by the headset default.
        switchAudioVideo(mCallType, true);

        // Sheets are shown on a later main-loop turn. isAdded is checked because the fragment may
        // have been detached by then.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    createMoreMenuWindow(true);
                    if (mSavedDtmfShowing) {
                        createDtmfWindow();
                    }
                    if (mSaveMoreMenuShowing && mMenuManager.more != null) {
                        cancelMenuAutoHide();
                        mMoreMenuSheet.show(getFragmentManager(), mMenuManager.more);
                    }
                }
            }
        });
    }

    /**
     * Saves selections for the minimize path, where the activity finishes and no Bundle is kept.
     * It reads the menu views, so they must already exist.
     */
    public void saveInstanceStateToCache() {
        UiCache.instance().needLoad.set(true);
        UiCache.instance().isMuteLocalVideo = mMenuManager.stopMyVideo.isSelected();
        UiCache.instance().isMuteAudio = mMenuManager.mute.isSelected();
        UiCache.instance().isSpeakerOn = mMenuManager.switchSpeaker.isSelected();
        UiCache.instance().enableUnstableNetNotify = mTip.isEnableUnstableNetNotify();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An aborted fragment built no views, so there is nothing to save.
        if (isAbort) {
            return;
        }
        saveInstanceState(outState);
    }

    private void saveInstanceState(Bundle outState) {
        YLog.i(TAG, "saveInstanceState");
        outState.putInt(KEY_CALL_TYPE, mCallType);
        outState.putBoolean(KEY_USER_SPEAKER_ON, mUserSpeakerOn);
        outState.putString(KEY_DTMF_STRING, mDtmfString.toString());
        outState.putBoolean(KEY_DTMF_SHOWING, mDtmfSheet != null && mDtmfSheet.isActive());
        outState.putBoolean(KEY_MORE_MENU_SHOWING, mMoreMenuSheet != null && mMoreMenuSheet.isShowing());
        outState.putBoolean(KEY_SHOULD_REVERT_MUTE, mShouldRevertMute);
        outState.putBoolean(KEY_MENU_VIDEO_MUTE_SELECTED, mIsStopMyVideo);
        outState.putBoolean(KEY_MENU_MUTE_SELECTED, mMenuManager.mute.isSelected());
        outState.putBoolean(KEY_MENU_HIDE_SMALL_VIDEO_SELECTED, mIsHideSmallVideo);
        outState.putBoolean(KEY_ENCRYPT, mIsEncrypt);
        // The speaker view may be absent from the menu. When it is, the key is not written and
        // restoring reads it as false.
        if (mMenuManager.switchSpeaker != null) {
            outState.putBoolean(KEY_MENU_SWITCH_SPEAKER_SELECTED, mMenuManager.switchSpeaker.isSelected());
        }
        outState.putBoolean(KEY_SMALL_VIDEO_LOCAL, mAudioVideoLayer.isSmallVideoLocal());
        outState.putBoolean(KEY_VOLUMN_MUTE, mAudioVideoLayer.isVolumnMute());
    }

    @Override
    public void onScreenOrientationChanged(int newConfig) {
        YLog.i(TAG, "onScreenOrientationChanged " + newConfig);
        // Audio calls stay portrait unless IS_ALLOW_AUDIO_AUTO_SCREEN_ORIENTATION is set.
        if (mCallType == AUDIO && !mCfg.IS_ALLOW_AUDIO_AUTO_SCREEN_ORIENTATION) {
            return;
        }

        mOrientationFuction.doJob(1, new Callback<OrientationFuction.Result>() {
            @Override
            public void onResult(OrientationFuction.Result r) {

                // Same rebuild as refreshUI, except the DTMF window is not dismissed here. At the
                // end the helper is created again for the new layout.
                updateResourceValues();
                Bundle outState = new Bundle();
                saveInstanceState(outState);
                dismissMoreMenuWindow();
                mMenuLayer.removeView(mMenuContainer);
                initMenuOverlay();
                initTimeText();
                mTopOverlay.removeView(mNameContainer);
                initNameContainer();
                mTip.removeAllView(mTopOverlay);
                initToast();
                mTopOverlay.removeView(mSwitchCameraButn);
                initSwitchCameraButn();
                mTopOverlay.removeView(mFullScreenButn);
                initFullscreenButn();
                updateTopLayerLayoutParams();
                restoreInstanceState(outState);
                restoreUiFromSavedState();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        setupUIParams();
                    }
                });
                mOrientationFuction.create();
            }
        });
    }


    /**
     * Builds the whole screen. On a fresh start it sets the first audio route and mute states;
     * otherwise it applies the saved state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        YLog.i(TAG, "onCreateView");
        mInflater = inflater;

        // Inflated without a parent; the fragment machinery attaches the returned view.
        mLayout = (ViewGroup) mInflater.inflate(R.layout.tk_fragment, null);

        if (isAbort) {
            return mLayout;
        }

        // The audio-video layer must exist first, because the top layer and the menu register
        // clickable views on it and updateHandup calls it.
        initAudioVideoLayer();
        initTopLayer();
        initMenuOverlay();
        scheduleMenuAutoHide();
        // Starts the one-second timer and the 3 s signal polling; both repeat through
        // handleMessage.
        startCallDurationCounter();
        refreshSignal();
        scheduleRefreshSignal();

        if (savedInstanceState == null) {
            switchAudioVideo(mCallType, false);
            // 1 when any wired or Bluetooth headset is present. Both call types turn the speaker
            // on only when no headset is plugged.
            int state = (mHeadsetPlugged || mBluetoothHeadsetPlugged) ? 1 : 0;
            if (mCallType == VIDEO) {
                if (state == 0) {
                    setSpeakerOn(true);
                } else {
                    setSpeakerOn(false);
                }
                // With default mute, the camera's last mute state is marked, then onClickStopVideo
                // applies what the control then reports.
                if (mVideoDefaultMute) {
                    mMenuManager.stopMyVideo.setSelected(mCallManager.isCameraLastMute.get());
                    onClickStopVideo();
                } else if (mCallManager.getCameraMuteState()) {
                    mMenuManager.stopMyVideo.setChecked(true);
                    onClickStopVideo();

                    // A session that starts with conference audio mute also disables the member
                    // camera.
                    if (mCallManager.getCacheSession() != null && mCallManager.getCacheSession().audioConfMute) {
                        mCallManager.disableMemberCamera(true);
                    }
                }
            } else {
                if (state == 0) {
                    setSpeakerOn(true);
                } else {
                    setSpeakerOn(false);
                }
            }

            if (mCallManager.getCacheSession() == null) {
                YLog.i(TAG, "getCacheSession is null!!");
            }

            if (mCallManager.getCacheSession() != null && mCallManager.getCacheSession().audioConfMute) {
                YLog.i(TAG, "audioConfMute is " + mCallManager.getCacheSession().audioConfMute);

                // In a meeting the member is also barred from speaking. Demonstrators do not get
                // the local mute display.
                if (mCallManager.isMeeting()) {
                    mCallManager.disableMemberSpeak(true);

                    if (!mCallManager.isDemonstrator()) {
                        mMenuManager.mute.setSelected(mCallManager.getCacheSession().audioConfMute);
                        mAudioVideoLayer.setMute(mCallManager.getCacheSession().audioConfMute);
                    }
                } else {
                    mMenuManager.mute.setSelected(mCallManager.getCacheSession().audioConfMute);
                    mAudioVideoLayer.setMute(mCallManager.getCacheSession().audioConfMute);
                }
            }
        } else {
            restoreUiFromSavedState();
        }
        // The server's camera state is applied in both paths. Both methods return at once outside
        // meetings.
        updateLocalCameraState();
        updateCameraView();
        setupUIParams();

        mOrientationFuction.create();
        // Runs last, so cached selections from a minimized session replace the defaults set above.
        restoreUiFromCache();

        CallSession cacheSession = CallManager.getInstance().getCacheSession();
        if (cacheSession != null) {
            YLog.i(TAG, "onCreateView : " + cacheSession.toString());
        }
        return mLayout;
    }

    /**
     * Sets the top overlay's visibility and focus from the call type, orientation, menu visibility
     * and config flags, then passes the icons and call type to the video layer.
     */
    private void setupUIParams() {
        // The switch-camera button is shown only for video with more than one camera.
        mSwitchCameraButn.setVisibility(((mCallType == VIDEO) && (mCallManager.getCameraCount() > 1)) ? View.VISIBLE : View.GONE);
        if (isPortraitPhone()) {
            if (mCallType == VIDEO) {
                // In portrait video, each item hides only when its config flag is set and the menu
                // is hidden. Focus is turned off for hidden items, so D-pad navigation skips them.
                final boolean menuHidden = mMenuLayer.getVisibility() != View.VISIBLE;
                mSwitchCameraButn.setVisibility(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA && menuHidden ? View.INVISIBLE : View.VISIBLE);
                mSwitchCameraButn.setFocusable(!mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA || !menuHidden);
                mNameText.setVisibility(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME && menuHidden ? View.INVISIBLE : View.VISIBLE);
                mEncryptIcon.setVisibility((mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME && menuHidden && mIsEncrypt) ? View.INVISIBLE : View.VISIBLE);
                mTimeContainer.setVisibility(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TIMER && menuHidden ? View.INVISIBLE : View.VISIBLE);
                mFullScreenButn.setVisibility(mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN && menuHidden ? View.INVISIBLE : View.VISIBLE);
                mFullScreenButn.setFocusable(!mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN || !menuHidden);
                mLockOrientationBtn.setVisibility(View.INVISIBLE);
                mLockOrientationBtn.setFocusable(false);
                setFullScreen(menuHidden && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM);
            } else {
                setFullScreen(false);
            }
        } else {
            // In landscape, these settings apply only while the menu is hidden; otherwise full
            // screen is turned off.
            if (mCallType == VIDEO && mMenuLayer.getVisibility() != View.VISIBLE) {
                final boolean menuHidden = mMenuLayer.getVisibility() != View.VISIBLE;
                mSwitchCameraButn.setVisibility(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA && menuHidden ? View.INVISIBLE : View.VISIBLE);
                mSwitchCameraButn.setFocusable(!mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA || !menuHidden);
                mNameText.setVisibility(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME && menuHidden ? View.INVISIBLE : View.VISIBLE);
                mEncryptIcon.setVisibility((mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME && menuHidden && mIsEncrypt) ? View.INVISIBLE : View.VISIBLE);
                mTimeContainer.setVisibility(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TIMER && menuHidden ? View.INVISIBLE : View.VISIBLE);
                mFullScreenButn.setVisibility(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN && menuHidden ? View.INVISIBLE : View.VISIBLE);
                mFullScreenButn.setFocusable(!mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN || !menuHidden);
                mLockOrientationBtn.setVisibility(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && menuHidden ? View.INVISIBLE : View.VISIBLE);
                mLockOrientationBtn.setFocusable(!mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN || !menuHidden);
                setFullScreen(mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM);
            } else {
                setFullScreen(false);
            }
        }

        if (mCallType == VIDEO) {
            if (mMenuLayer.getVisibility() == View.VISIBLE) {
                // With the menu showing, the small video sits above it; in portrait the navigation
                // bar height is added. For example, a 200 px menu with a 48 px bar gives a 248 px
                // bottom margin.
                mAudioVideoLayer.setSmallVideoMargin(0, 0, mSmallVideoRightMargin,
                        isPortraitPhone() ? (mMenuHeight + mNavigateBarHeight) : mMenuHeight);
            } else {
                mAudioVideoLayer.setSmallVideoMargin(0, 0, mSmallVideoRightMargin, 0);
                hideOverlayMenu();
            }
        } else {
            // Audio calls force the menu visible, because hideOverlayMenu never hides it for
            // audio.
            showMenuLayer(true);
            mLockOrientationBtn.setVisibility(View.INVISIBLE);
            mFullScreenButn.setVisibility(View.INVISIBLE);
        }
        updateName();

        mAudioVideoLayer.setIcons(mMuteByHimIcon, mLlytHoldByHimIcon, mObjectAnimator);
        mAudioVideoLayer.setCallType(mCallType);

        // Runs after the branches above, so the final full screen state is set by orientation
        // alone: full screen in landscape, normal in portrait.
        setFullScreen(!isPortraitPhone());

        if (mCfg.IS_ENABLE_SINGLE_MODE) {
            // Single meeting mode needs a meeting with no other members and a role other than 0 or
            // 2.
            mIsSingleMeetingMode = mCallManager.isMeeting() && mCallManager.getMeetingMemberCount() == 0
                    && mCallManager.getMeetingRole() != 2 && mCallManager.getMeetingRole() != 0;
            mAudioVideoLayer.setSingleMeetingMode(mIsSingleMeetingMode);
        }
    }

    /**
     * Shows the session's name and number at once, then replaces them with details loaded through
     * TalkingUtil.
     */
    private void updateName() {
        CallSession session = mCallManager.updateSession();
        if (session != null) {
            mIsEncrypt = session.isEncrypt;
            mNameText.setText(session.remoteName);
            mSubheadText.setText(session.remoteNumber);
            mEncryptIcon.setVisibility(mIsEncrypt ? View.VISIBLE : View.GONE);
            mAudioVideoLayer.setCallerInfo(session.remoteName, session.remoteNumber);

            TalkingUtil.loadRemoteDetail(session, mCallType == VIDEO, new CallBack<TalkingUtil.RemoteDetail, Void>() {
                @Override
                public void onSuccess(final TalkingUtil.RemoteDetail detail) {
                    // The callback can arrive after the views are gone, so it stops when the text
                    // views are null.
                    if (mNameText == null || mSubheadText == null) {
                        return;
                    }
                    mIsEncrypt = detail.isEncrypt;
                    mNameText.setText(detail.name);
                    mSubheadText.setText(detail.number);
                    mEncryptIcon.setVisibility(mIsEncrypt ? View.VISIBLE : View.GONE);
                    mAudioVideoLayer.setCallerInfo(detail.name, detail.number);
                }
            });
        } else {
            // A null session leaves the previous name in place.
            YLog.e(TAG, "bug here, session is null!!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        YLog.i(TAG, "onResume");
        // Also checks native init, because it can change after onCreate.
        if (isAbort || !NativeInit.isInited()) {
            return;
        }
        mOrientationFuction.start();
        updateWakeLocks();
        overrideBrightnessMode();
        boolean isPortrait = isPortraitPhone();
        // With system-bar hiding allowed for this orientation, full screen matches the menu:
        // hidden menu means full screen.
        if (isPortrait && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM) {
            setFullScreen(mMenuLayer.getVisibility() != View.VISIBLE);
        }
        if (!isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM) {
            setFullScreen(mMenuLayer.getVisibility() != View.VISIBLE);
        }

        CallManager.getInstance().setCallActivityForeground(true);
    }

    /**
     * Gives up locks, brightness and full screen whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        YLog.i(TAG, "onPause");
        if (isAbort) {
            return;
        }
        mOrientationFuction.stop();
        releaseScreenWakelock();
        releaseProximityWakelock();
        restoreBrightnessMode();
        setFullScreen(false);
        // A minimize in progress keeps the foreground flag and the camera, because the call goes
        // on outside this screen.
        if (!mIsPreMinimize) {
            mCallManager.setCallActivityForeground(false);
            mCallManager.resetCamera();
        }
    }

    /**
     * Removes every listener registered in onCreate and stops every handler timer, so no callback
     * reaches this fragment after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        YLog.i(TAG, "onDestroy");

        if (isAbort) {
            return;
        }

        // Mirrors the registration in switchAudioVideo, which only happens when this config flag
        // is set.
        if (mCfg.IS_ENABLE_AUDIO_PROXIMITY_SPEAKER_OFF) {
            mSensorManager.unregisterListener(mProximityListener);
        }
        mCallManager.unregisterCallListener(mCallLsnr);
        mCallManager.unregisterCameraStateListener(mCameraStateListener);
        NotifyManager.instance().unRegistConferenceLsnr(mConfLsnr);

        LanvilioVideoManager.getInstance().unregisterVideoListener(mVideoListener);

        HeadsetNotifier.getInstance().unregisterListener(this);
        BluetoothNotifier.getInstance().unregisterListener(this);

        dismissAllPopWindow();
        cancelCallDurationCount();
        cancelRefreshSignal();
        cancelMenuAutoHide();

        restoreBrightnessMode();

        BatteryNotifier.getInstance().unregisterListener(this);

        mKeyRegister.unregisterKeyListener(this);

        setFullScreen(false);
        // Also cancels any pending Bluetooth SCO retry.
        unRegisterBloothReceiver();
    }

    /**
     * The top overlay starts below the status bar. Its children are inflated in the order the
     * later layout rules refer to them.
     */
    private void initTopLayer() {
        mTopOverlay = (ViewGroup) mLayout.findViewById(R.id.topOverlay);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTopOverlay.getLayoutParams();
        params.topMargin = DisplayUtils.getStatusBarHeight(getActivity());
        mTopOverlay.setLayoutParams(params);

        initTimeText();
        initNameContainer();
        initSwitchCameraButn();
        initFullscreenButn();
        initToast();
        updateTopLayerLayoutParams();
    }

    /**
     * Places the name container left of the fullscreen button, so a long name does not overlap the
     * top buttons.
     */
    private void updateTopLayerLayoutParams() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNameContainer.getLayoutParams();
        params.addRule(RelativeLayout.LEFT_OF, R.id.fullScreen);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mNameContainer.setLayoutParams(params);
    }

    /**
     * Inflates into the top overlay on each call; callers remove the previous button first. The
     * margin is changed on the existing params object, so no setLayoutParams call is made.
     */
    private void initSwitchCameraButn() {
        mInflater.inflate(R.layout.tk_switch_camera, mTopOverlay);
        mSwitchCameraButn = mLayout.findViewById(R.id.switchCamera);
        mSwitchCameraButn.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSwitchCameraButn.getLayoutParams();
        params.rightMargin = mTopContainerRightMargin;
        mSwitchCameraButn.setOnClickListener(this);
        mAudioVideoLayer.addClickableView(mSwitchCameraButn);

        // On TV the button is removed from the overlay, but the field still points to it, so later
        // visibility calls act on a detached view.
        if (isTv) {
            mTopOverlay.removeView(mSwitchCameraButn);
        }
    }

    /**
     * The button's icon shows the mode it switches to: fullscreen in portrait and exit-fullscreen
     * in landscape. It sits left of the switch-camera button.
     */
    private void initFullscreenButn() {
        mInflater.inflate(R.layout.tk_fullscreen_layer, mTopOverlay);
        mFullScreenButn = (ImageView) mLayout.findViewById(R.id.fullScreen);
        if (mCallType == VIDEO) {
            mFullScreenButn.setVisibility(View.VISIBLE);
        }
        if (isPortraitPhone()) {
            mFullScreenButn.setBackgroundResource(R.drawable.tk_butn_fullscreen);
        } else {
            mFullScreenButn.setBackgroundResource(R.drawable.tk_butn_exit_fullscreen);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFullScreenButn.getLayoutParams();
        params.rightMargin = mTopContainerRightMargin;
        params.addRule(RelativeLayout.LEFT_OF, R.id.switchCamera);
        mFullScreenButn.setLayoutParams(params);
        mAudioVideoLayer.addClickableView(mFullScreenButn);

        mLockOrientationBtn = (ImageView) mLayout.findViewById(R.id.orientation_lock);


        if (isTv) {
            mLockOrientationBtn.setVisibility(View.GONE);
            mTopOverlay.removeView(mFullScreenButn);
        }
    }

    /**
     * Looks up the name, encryption and remote-state icons. It builds a blink animator, alpha 1 to
     * 0 and back every 800 ms without end, which setupUIParams passes to the video layer.
     */
    private void initNameContainer() {
        mInflater.inflate(R.layout.tk_name_container, mTopOverlay);
        mNameContainer = mLayout.findViewById(R.id.nameContainer);
        mNameText = (TextView) mLayout.findViewById(R.id.name);
        mSubheadText = (TextView) mLayout.findViewById(R.id.subhead);
        mEncryptIcon = mLayout.findViewById(R.id.iconEncrypt);
        mMuteByHimIcon = mLayout.findViewById(R.id.iconMuteByHim);
        mLlytHoldByHimIcon = mLayout.findViewById(R.id.llyt_hold_by_him);
        mIvHoldByHimIcon = (ImageView) mLayout.findViewById(R.id.iconHoldByHim);
        mObjectAnimator = ObjectAnimator.ofFloat(mIvHoldByHimIcon, "alpha", 1f,0f);
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mObjectAnimator.setDuration(800);

        mTopOverlay.setFocusable(false);
    }

    /**
     * The tip button opens the member list or mutes the unstable-net tip (see onClick). It is
     * registered as clickable on the video layer so taps on it are not taken as layer taps.
     */
    private void initToast() {
        mTip.init(mInflater, mTopOverlay);
        mTip.getButton().setOnClickListener(this);
        mTip.getButton().setOnFocusChangeListener(this);
        mAudioVideoLayer.addClickableView(mTip.getButton());
    }


    /**
     * Tapping the timer opens call statistics through onClick. With developer mode on, a long
     * press starts an audio dump.
     */
    private void initTimeText() {
        mTimeContainer = (ViewGroup) mLayout.findViewById(R.id.time_container);
        mTimeText = (TextView) mLayout.findViewById(R.id.call_timer);
        mMenuSignal = (ImageView) mLayout.findViewById(R.id.signal);
        if (SettingsManager.getInstance().getDevelopEnable()) {
            mTimeContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AudioDump.getInstance().start();
                    ToastUtil.toast(mActivity, "开始录音！");
                    return true;
                }
            });
        }
        mTimeContainer.setOnClickListener(this);
    }

    /**
     * MenuManager is created once and reused; each call sets it up again for the current meeting,
     * video, orientation, SDK, TV and pattern state, then inflates into mMenuLayer.
     */
    private void initMenuOverlay() {
        mBottomLayer = (ViewGroup) mLayout.findViewById(R.id.bottom_layer);
        mMenuLayer = (ViewGroup) mLayout.findViewById(R.id.overlayMenu);
        mMenuLayer.setOnTouchListener(mMenuLayerTouchLsnr);
        if (mMenuManager == null) {
            mMenuManager = MenuManager.create();
        }

        // Without meeting info the pattern defaults to 0.
        int pattern = 0;
        if (mCallManager.getMeetingInfo() != null) {
            pattern = mCallManager.getMeetingInfo().conferencePattern;
        }
        mMenuManager.setMeeting(mCallManager.isMeeting())
                .setVideo(mCallType == VIDEO)
                .setPortrait(isPortraitPhone())
                .setSdk(SettingsManager.getInstance().getSdkEnable())
                .setTv(isTv)
                .setConferencePattern(pattern)
                .setOnClickListener(TalkingFragment.this)
                .setOnFocusChangeListener(TalkingFragment.this)
                .inflateMenu(mMenuLayer, getActivity()).updateMenu();
        updateHandup();
        mMenuContainer = mLayout.findViewById(R.id.talking_menu);
        // Focus moves to hangup after 100 ms, once the new menu is laid out, so remote or D-pad
        // users start on it.
        mMenuManager.hangup.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMenuManager.hangup.requestFocus();
            }
        }, 100);
    }

    /**
     * Turns focusability on or off for the visible menu buttons while a sheet covers the screen,
     * so focus cannot move behind the sheet. Enabling it gives focus back to the last clicked
     * view.
     */
    private void setMenuFocus(boolean focusable) {
        if (mTip != null && mTip.getButton().getVisibility() == View.VISIBLE) {
            mTip.getButton().setFocusable(focusable);
        }
        if (mMenuManager.mute != null && mMenuManager.mute.getVisibility() == View.VISIBLE) {
            mMenuManager.mute.setFocusable(focusable);
        }
        if (mMenuManager.stopMyVideo != null && mMenuManager.stopMyVideo.getVisibility() == View.VISIBLE) {
            mMenuManager.stopMyVideo.setFocusable(focusable);
        }
        if (mMenuManager.switchSpeaker != null && mMenuManager.switchSpeaker.getVisibility() == View.VISIBLE) {
            mMenuManager.switchSpeaker.setFocusable(focusable);
        }
        if (mMenuManager.dtmf != null && mMenuManager.dtmf.getVisibility() == View.VISIBLE) {
            mMenuManager.dtmf.setFocusable(focusable);
        }
        if (mMenuManager.more != null && mMenuManager.more.getVisibility() == View.VISIBLE) {
            mMenuManager.more.setFocusable(focusable);
        }
        if (mMenuManager.hangup != null && mMenuManager.hangup.getVisibility() == View.VISIBLE) {
            mMenuManager.hangup.setFocusable(focusable);
        }
        if (mMenuManager.handsup != null && mMenuManager.handsup.getVisibility() == View.VISIBLE) {
            mMenuManager.handsup.setFocusable(focusable);
        }
        if (mMenuManager.hideSmallVideo != null && mMenuManager.hideSmallVideo.getVisibility() == View.VISIBLE) {
            mMenuManager.hideSmallVideo.setFocusable(focusable);
        }
        if (mMenuManager.signal != null && mMenuManager.signal.getVisibility() == View.VISIBLE) {
            mMenuManager.signal.setFocusable(focusable);
        }
        if (focusable && mCurrentFocusView != null) {
            mCurrentFocusView.requestFocus();
        }
    }

    /**
     * The layer takes taps for showing or hiding the menu and reports page and small-video changes
     * through the two listener fields.
     */
    private void initAudioVideoLayer() {
        mAudioVideoLayer = (AudioVideoLayer) mLayout.findViewById(R.id.audioVideoLayer);
        mAudioVideoLayer.setOnClickListener(this);
        mIndicatorContainer = (ViewGroup) mLayout.findViewById(R.id.video_indicator_container);
        mChangeScreenBtn = (TextView) mLayout.findViewById(R.id.change_screen);
        mVideoIndicatorGroup = (RadioGroup) mLayout.findViewById(R.id.video_indicator_group);

        mChangeScreenBtn.setOnClickListener(this);
        mAudioVideoLayer.initVideoPageIndicator(mVidePageIndicatorCreator);
        mAudioVideoLayer.setOnSmallVideoMinimizeLsnr(mOnSmallVideoHiddenListner);
    }

    /**
     * Video only. The lock button hides after MENU_HIDE_DELAY, and the timer restarts on each
     * call.
     */
    private void scheduleLockScreenAutoHide() {
        YLog.i(TAG, "scheduleMenuAutoHide");
        if (mCallType != VIDEO) {
            return;
        }
        mHandler.removeMessages(MSG_HIDE_LOCK);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_LOCK, MENU_HIDE_DELAY);
    }

    private void cancelLockScreenAutoHide() {
        YLog.i(TAG, "cancelMenuAutoHide");
        if (mCallType != VIDEO) {
            return;
        }
        mHandler.removeMessages(MSG_HIDE_LOCK);
    }

    /**
     * No auto-hide on TV, when mIsHook is set or for audio calls, so the menu stays up there.
     */
    private void scheduleMenuAutoHide() {
        if (isTv) {
            return;
        }
        if (mIsHook) {//摘机状态不计算隐藏时间,手台背光常亮
            return;
        }
        YLog.i(TAG, "scheduleMenuAutoHide");
        if (mCallType != VIDEO) {
            return;
        }
        mHandler.removeMessages(MSG_HIDE_MENU);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, MENU_HIDE_DELAY);
    }

    private void cancelMenuAutoHide() {
        YLog.i(TAG, "cancelMenuAutoHide");
        if (mCallType != VIDEO) {
            return;
        }

        mHandler.removeMessages(MSG_HIDE_MENU);
    }

    /**
     * Each call replaces any pending refresh, so only one polling message is queued.
     */
    private void scheduleRefreshSignal() {
        if (mHangupClicked) {
            return;
        }
        mHandler.removeMessages(MSG_REFRESH_SIGNAL);
        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_SIGNAL, REFRESH_SIGNAL_DURATION);
    }

    private void cancelRefreshSignal() {
        mHandler.removeMessages(MSG_REFRESH_SIGNAL);
    }

    /**
     * Maps the cached level to an icon and drives the unstable-network tip. Levels 1 to 4 get
     * their own icons; any other level shows the no-signal icon. A level below 2 counts as
     * unstable; for example, 0 or 1 show the tip and 3 hides it.
     */
    private void refreshSignal() {
        if (mHangupClicked || !isAdded()) {
            return;
        }
        int resId = R.drawable.tk_status_no_signal;
        int level = mCallManager.getCachedSignalLevel();
        switch (level) {
            case 1:
                resId = R.drawable.tk_status_1;
                break;
            case 2:
                resId = R.drawable.tk_status_2;
                break;
            case 3:
                resId = R.drawable.tk_status_3;
                break;
            case 4:
                resId = R.drawable.tk_status_full;
                break;
        }
        mMenuSignal.setImageResource(resId);
        if (level < 2) {
            mNetworkUnstable = true;
        } else {
            mNetworkUnstable = false;
        }

        if (mNetworkUnstable) {
            mTip.setUnstableNet(true).update();
        } else {
            mTip.setUnstableNet(false).update();
        }
    }

    /**
     * The first tick comes after 1 s. handleMessage schedules each later tick while a session
     * exists.
     */
    private void startCallDurationCounter() {
        YLog.i(TAG, "startCallDurationCount");

        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
    }

    private void cancelCallDurationCount() {
        YLog.i(TAG, "cancelCallDurationCount");

        mHandler.removeMessages(MSG_UPDATE_CALL_DURATION);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_MENU:
                hideOverlayMenu();
                break;
            case MSG_HIDE_LOCK:
                hideScreenLockButn();
                break;
            case MSG_UPDATE_CALL_DURATION:
                // Elapsed time comes from the session's establish time, not from counting ticks,
                // so a late tick still shows the right time. For example, 3725 s shows 01:02:05.
                // Without a session the tick is not rescheduled and the timer stops.
                CallSession session = mCallManager.getCacheSession();
                if (session != null) {
                    long establishTimeMills = session.establishTimeMills;
                    int durationSec = (int) ((System.currentTimeMillis() - establishTimeMills) / 1000);
                    mTimeText.setText(toDurationString(durationSec));
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
                }
                break;
            case MSG_REFRESH_SIGNAL:
                refreshSignal();
                scheduleRefreshSignal();
                break;
            case MSG_MUTE_BY_HIM:
                mAudioVideoLayer.onMuteByHim(mCallManager.isMuteByHim());
                break;
            case MSG_HOLD_BY_HIM:
                mAudioVideoLayer.onHoldByHim(mCallManager.isHoldByHim());
                break;
            case MSG_HAND_UP_CHANGE:
                updateHandup();
                break;
            case MSG_CAMERA_STATE_CHANGE:
                updateLocalCameraState();
                updateCameraView();
                break;

        }
        // Every message code is taken as handled.
        return true;
    }

    /**
     * Sends each click to its handler by view id. Most menu actions restart auto-hide, close other
     * sheets and remember the view for focus return.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.audioVideoLayer) {
            dismissAllPopWindow();
            onClickAudioVideoLayer();
        } else if (id == R.id.time_container || id == R.id.btn_statistic) {
            resetMenuAutoHide(v);
            onClickSignal();
            mCurrentFocusView = v;
        } else if (id == R.id.mute) {
            resetMenuAutoHide(v);
            onClickMute();
            mCurrentFocusView = v;
        } else if (id == R.id.mute_video) {
            resetMenuAutoHide(v);
            onClickStopVideo();
            mCurrentFocusView = v;
        } else if (id == R.id.switchSpeaker) {
            resetMenuAutoHide(v);
            onClickSwitchSpeaker();
            mCurrentFocusView = v;
        } else if (id == R.id.dtmf) {
            resetMenuAutoHide(v);
            onClickDtmf();
            mCurrentFocusView = v;
        } else if (id == R.id.hangup) {
            resetMenuAutoHide(v);
            YLog.i(TAG, "CallSession " + mCallManager.getCacheSession());
            // A meeting presenter or creator gets a choice between ending the meeting and leaving
            // it; everyone else hangs up directly.
            if (mCallManager.isMeeting() && (mCallManager.isPresenter() || mCallManager.isMeetingCreator())) {
                createCloseMeetMenu();
            } else {
                onClickHangup();
            }
            mCurrentFocusView = v;
        } else if (id == R.id.switchCamera) {
            onClickSwitchCamera();
        } else if (id == R.id.more) {
            resetMenuAutoHide(v);
            onClickMore(v, mLayout);
            mCurrentFocusView = v;
        } else if (id == R.id.change_screen) {
            onChangeScreen();
        } else if (id == R.id.hideSmallVideo) {
            onClickHideSmallVideo();
            mCurrentFocusView = v;
        } else if (id == R.id.handup) {
            resetMenuAutoHide(v);
            onClickHandup();
            mCurrentFocusView = v;
        } else if (id == R.id.members) {
            onClickMemberList(0);
        } else if (id == R.id.invite) {
            onClickInvite();
        } else if (id == R.id.minimize) {
            onClickMinimize();
        } else if (id == R.id.toast_btn) {
            mCurrentFocusView = v;
            // The tip button has two jobs: it turns off the unstable-net notice, and when members
            // wait to join it opens the member list at tab 1 and clears that notice.
            if (mTip.isEnableUnstableNetNotify()) {
                mTip.setEnableUnstableNetNotify(false).update();
            }
            if (mTip.isMemberPrepareJoin()) {
                onClickMemberList(1);
                mTip.setMemberPrepareJoin(false).update();
            }
        } else {
            // Other views only restart auto-hide and close unrelated sheets.
            resetMenuAutoHide(v);
        }
    }

    /**
     * Passing the clicked id keeps that button's own sheet open, so a sheet is not closed by the
     * click that opened it.
     */
    private void resetMenuAutoHide(View clickView) {
        scheduleMenuAutoHide();
        dismissAllPopWindowExcept(clickView.getId());
    }

    /**
     * mIsHideSmallVideo is passed to the layer inverted. The small-video listener sets it again
     * when the layer changes on its own.
     */
    private void onClickHideSmallVideo() {
        mIsHideSmallVideo = !mIsHideSmallVideo;
        YLog.i(TAG, "onClickHideSmallVideo smallVideoVisible " + mIsHideSmallVideo);
        mAudioVideoLayer.setSmallVideoMinimize(!mIsHideSmallVideo);
    }

    /**
     * The talk event is posted even while the gate is closed. The gate reopens in
     * mCameraStateListener.onCameraStateChanged.
     */
    private synchronized void onClickSwitchCamera() {
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SWITCH_CAMERA, null);
        if(!mSwitchCameraClickAble){
            return;
        }
        YLog.i(TAG, "onClickSwitchCamera");
        mCallManager.switchCamera();
        mSwitchCameraClickAble = false;
    }

    /**
     * Built once and reused. Button 0 ends the meeting for everyone through ScheduleManager;
     * button 1 leaves it with a normal hangup. Closing the sheet restores auto-hide and menu
     * focus.
     */
    private void createCloseMeetMenu() {
        YLog.i(TAG, "createCloseMeetMenu");
        cancelMenuAutoHide();
        if (mCloseMeetMenu == null) {
            mCloseMeetMenu = ActionSheet.createBuilder(getActivity())
                    .setCancelButtonTitle(R.string.tk_cancel)
                    .setAnimationEnable(false)
                    .setMsgText(getString(R.string.tk_submenu_msg))
                    .setOtherButtonTitles(getString(R.string.tk_submenu_close_meet), getString(R.string.tk_submenu_leave_meet))
                    .setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            if (index == 0) {
                                CallSession session = mCallManager.updateSession();
                                if (session == null) {
                                    YLog.e(TAG, "finishConference Error : updateSession is null!");
                                    return;
                                }
                                // A negative result is only logged; the screen stays until a call
                                // event ends it.
                                int result = mConfManager.finishConference(session.getId());
                                if (result < 0) {
                                    println("finishConference error : " + result);
                                }
                            } else if (index == 1) {
                                onClickHangup();
                            }
                        }

                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            scheduleMenuAutoHide();
                            setMenuFocus(true);
                        }

                    }).create();
            mCloseMeetMenu.setNavigationTransparent(true);
        }
        setMenuFocus(false);
        mCloseMeetMenu.show(getFragmentManager());
    }

    /**
     * Sets mHangupClicked to stop signal polling, then leaves the real hangup to the listener.
     * With no listener set, only the event is posted.
     */
    private void onClickHangup() {
        YLog.i(TAG, "onClickHangup");
        mHangupClicked = true;
        if (mLsnr != null) {
            mLsnr.onTalkingHangup();
        }

        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_HANP_UP, null);
    }

    private void onClickDtmf() {
        YLog.i(TAG, "onClickDtmf");
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SHOW_DTMF, null);
        // Toggles the DTMF sheet. Opening is refused while the menu hide animation runs, because
        // the sheet would be anchored to a menu that is leaving.
        if (mMenuManager.dtmf.isSelected()) {
            mMenuManager.dtmf.setSelected(false);
            dismissDtmfWindow();
        } else {
            if (mHideAnim != null && mHideAnim.isRunning()) {
                YLog.e(TAG, "menu hiding, skip show dtmf window");
                return;
            }
            mMenuManager.dtmf.setSelected(true);
            createDtmfWindow();
        }
    }

    /**
     * In a meeting a new invite sheet is built. In a plain call, the call is first upgraded to a
     * conference with no members (except in SDK mode) and then the contact or IP picker is shown.
     * The sheet for the other path is cleared so it is rebuilt the next time.
     */
    private void onClickInvite() {
        YLog.i(TAG, "onClickInvite");
        dismissAllPopWindow();
        cancelMenuAutoHide();

        if (mCallManager.isMeeting()) {
            mUpdateTalkSheet = null;
            YLog.i(TAG, "createInviteMenu");
            createInviteMenu();
        } else {
            mMeetInviteSheet = null;
            YLog.i(TAG, "createUpdateTalkMenu");
            if (!SettingsManager.getInstance().getSdkEnable()) {
                mCallManager.upgradeTalkToConference(new ArrayList<String>(), mCallType == VIDEO);
            }
            createUpdateTalkMenu();
        }
    }

    private void onClickSwitchSpeaker() {
        YLog.i(TAG, "onClickSwitchSpeaker");
        // The new choice is the opposite of what the button shows, and it is stored so
        // headsetChanged can bring it back after a headset is unplugged.
        mUserSpeakerOn = !mMenuManager.switchSpeaker.isSelected();
        setSpeakerOn(mUserSpeakerOn);
    }

    /**
     * Opening is refused during the hide animation. Auto-hide is cancelled so the menu stays while
     * the sheet is open.
     */
    private void onClickMore(View anchor, ViewGroup container) {
        if (mHideAnim != null && mHideAnim.isRunning()) {
            YLog.e(TAG, "menu hiding, skip show menu window");
            return;
        }

        YLog.i(TAG, "createCloseMeetMenu");
        createMoreMenuWindow(false);
        cancelMenuAutoHide();
        mMoreMenuSheet.show(getFragmentManager(), anchor);

        setMenuFocus(false);
    }

    /**
     * While the member list covers the screen, the proximity lock is released so the screen stays
     * on and auto-hide is paused. Both are restored when it closes, and in meetings the menu is
     * refreshed for role changes.
     */
    private void onClickMemberList(int tabIndex) {
        YLog.i(TAG, "onClickMemberList");
        ConfCtrFragment.show(getChildFragmentManager(), tabIndex, new OverlayerListener() {
            @Override
            public void onCover() {
                if (mProximityLock != null) {
                    mShouldRevertProximityLock = true;
                    releaseProximityWakelock();
                }
                cancelMenuAutoHide();
            }

            @Override
            public void onRemove() {
                if (mShouldRevertProximityLock) {
                    acquireProximityWakelock();
                }
                scheduleMenuAutoHide();

                if (mCallManager.isMeeting() && mMenuManager != null) {
                    mMenuManager.updateMenu();
                }
            }
        });
    }

    private void onClickLayerCtrl() {
        LayerControllMainFragment.show(getChildFragmentManager());
    }

    /**
     * Refused while ICE restarts. A false return from switchMediaType shows the failure tip for 3
     * s; later results arrive through onMediaTypeChange*.
     */
    private void onClickSwitchAudio() {
        if (mCallManager.isIceRestarting()) {
            toast(getString(R.string.tk_type_change_result_failed));
            return;
        }
        mTip.setTypeChanging(true).update();
        if (!mCallManager.switchMediaType(false)) {
            mTip.setTypeChaneFailedResult(true).setTypeChanging(false).update();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTip.setTypeChaneFailedResult(false).update();
                }
            }, 3000);
        }
    }

    /**
     * The tag set by updateHandup decides the action: HANDUP cancels the request, NORMAL requests
     * to speak, MUTE unmutes and UNMUTE mutes. For its own unmute action, it records the
     * expected next state in mNextHandupTag.
     */
    private void onClickHandup() {
        YLog.i(TAG, "onClickHandup");
        // Without a tag, which happens before updateHandup sets one, the click is taken as a speak
        // request.
        if (mMenuManager.handsup.getTag() == null) {
            mCallManager.requestSpeak();
            return;
        }
        mMenuManager.handsup.requestFocus();
        switch ((Integer) mMenuManager.handsup.getTag()) {
            case MEETING_SPEAK_STATUS_HANDUP:
                TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CANCEL_HAND_UP, null);
                mCallManager.cancelRequestSpeak();
                toast(getResources().getString(R.string.tk_meeting_cancel_speak));
                YLog.i(TAG, "onClickHandup-cancelRequestSpeak");
                break;
            case MEETING_SPEAK_STATUS_NORMAL:
                TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_HAND_UP, null);
                mCallManager.requestSpeak();
                toast(getResources().getString(R.string.tk_meeting_request_speak));
                YLog.i(TAG, "onClickHandup-requestSpeak");
                break;
            case MEETING_SPEAK_STATUS_MUTE:
                TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_AUDIO_UNMUTE, null);
                mCallManager.disableMemberSpeak(false);
                mNextHandupTag = MEETING_SPEAK_STATUS_UNMUTE;
                YLog.i(TAG, "onClickHandup-disableMemberSpeak");
                break;
            case MEETING_SPEAK_STATUS_UNMUTE:
                TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_AUDIO_MUTE, null);
                mCallManager.disableMemberSpeak(true);
                mNextHandupTag = MEETING_SPEAK_STATUS_UNKNOW;
                YLog.i(TAG, "onClickHandup-disableMemberSpeak");
                break;
            default:
                YLog.i(TAG, "onClickHandup-onClickHandup other");
                TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_HAND_UP, null);
                mCallManager.requestSpeak();
                break;
        }
        mAudioVideoLayer.updateIcons();
    }

    private void onChangeScreen() {
        YLog.i(TAG, "onChangeScreen");
        mAudioVideoLayer.changeRemoteScreen();
    }

    /**
     * Selects speaker, earpiece, wired headset or Bluetooth SCO. Audio framing is paused during
     * the change and resumed after a 200 ms sleep.
     */
    private void setSpeakerOn(boolean on) {
        YLog.i(TAG, "setSpeakerOn " + on + ",HeadsetPlugged " + mHeadsetPlugged + ",BluetoothHeadsetPlugged " + mBluetoothHeadsetPlugged);
        if (mMenuManager.switchSpeaker != null) {
            mMenuManager.switchSpeaker.setSelected(on);
        }
        // Framing stays paused from here until work() at the end, so the mode and route change
        // without frames in transit.
        AudioFraming.getInstance().rest();
        CallManager.getInstance().setAudioMode(0);

        mAudioManager.setSpeakerphoneOn(on);

        if (on) {
            // Turning the speaker on ends any active SCO link; otherwise audio would stay on the
            // Bluetooth headset.
            if (mAudioManager.isBluetoothScoOn()) {
                stopBluetoothSco();
            }
            mCallManager.setAudioMode(1);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SPEAKER_ON, null);
        } else {
            // With both headsets present, the one plugged in most recently wins. For example,
            // Bluetooth at tick 20 and wired at tick 10 starts SCO, while the reverse stops SCO
            // and keeps the wired headset.
            if (mBluetoothHeadsetPlugged && mHeadsetPlugged) {
                if (BluetoothNotifier.getInstance().getPluggedTick() > HeadsetNotifier.getInstance().getPluggedTick()) {
                    if (mBluetoothHeadsetPlugged && mAudioManager.isBluetoothScoAvailableOffCall() && !mAudioManager.isBluetoothScoOn()) {
                        startBluetoothSco();
                    }
                } else {
                    stopBluetoothSco();
                    mAudioManager.setSpeakerphoneOn(false);
                }

            } else if (mBluetoothHeadsetPlugged) {
                if (mBluetoothHeadsetPlugged && mAudioManager.isBluetoothScoAvailableOffCall() && !mAudioManager.isBluetoothScoOn()) {
                    startBluetoothSco();
                }
            } else if (mHeadsetPlugged) {
                stopBluetoothSco();
            }

            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SPEAKER_OFF, null);
            mCallManager.setAudioMode(2);
        }
        // Noise blocking follows the user setting only on speaker; on earpiece or headset it is
        // off.
        if (on) {
            mCallManager.enableNoiseBlock(SettingsManager.getInstance().isNoiceBlockEnable());
        } else {
            mCallManager.enableNoiseBlock(false);
        }

        // Blocks the calling thread for 200 ms, so the route settles before framing resumes.
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        AudioFraming.getInstance().work();
    }

    /**
     * Also removes the SCO receiver and cancels the pending retry, so no timeout restarts SCO
     * after it has been stopped on purpose.
     */
    private void stopBluetoothSco() {
        YLog.i(TAG, "stopBluetoothSco");
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        unRegisterBloothReceiver();
    }

    /**
     * Registers the receiver before starting, so the connected event is not missed. A retry check
     * is then scheduled after BLUETOOTH_SCO_TIMEOUT_MS.
     */
    private void startBluetoothSco() {
        YLog.i(TAG, "startBluetoothSco");
        registerBloothReceiver();
        mAudioManager.startBluetoothSco();
        mHandler.removeCallbacks(mBluetoothTimeoutRunnable);
        mHandler.postDelayed(mBluetoothTimeoutRunnable, BLUETOOTH_SCO_TIMEOUT_MS);
    }

    private static final int BLUETOOTH_SCO_TIMEOUT_MS = 3000;
    /**
     * Number of SCO restarts made by the timeout runnable. It returns to 0 only when a check finds
     * SCO on.
     */
    private int mStartScoCount;

    /**
     * Checks SCO after each timeout. If it is not on, SCO is restarted, up to two times; at a
     * count of 2 or more the check does nothing.
     */
    private final Runnable mBluetoothTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (mStartScoCount >= 2) {
                return;
            }
            mStartScoCount++;
            if (mAudioManager.isBluetoothScoOn()) {
                YLog.i(TAG, "BluetoothTimeoutRunnable isBluetoothScoOn true");
                mStartScoCount = 0;
                if (mHandler != null) {
                    mHandler.removeCallbacks(mBluetoothTimeoutRunnable);
                }
            } else {
                stopBluetoothSco();
                startBluetoothSco();
            }
        }
    };

    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            YLog.i(TAG, "BluetoothReceiver action:" + action + ",state:" + state);
            if (!isAdded()) {
                return;
            }
            if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
                YLog.i(TAG, "AudioManager.SCO_AUDIO_STATE_CONNECTED");
                mAudioManager.setBluetoothScoOn(true);
                unRegisterBloothReceiver();
            } else {
                mHandler.removeCallbacks(mBluetoothTimeoutRunnable);
                mHandler.postDelayed(mBluetoothTimeoutRunnable, BLUETOOTH_SCO_TIMEOUT_MS);
            }
        }
    };

    /**
     * Listens for SCO audio state and adapter changes. Registration errors are logged, so audio
     * routing goes on without the receiver.
     */
    private void registerBloothReceiver() {
        try {
            IntentFilter btFilter = new IntentFilter();
            btFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            btFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
            btFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            btFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            getActivity().registerReceiver(mBluetoothReceiver, btFilter);
        } catch (Exception e) {
            YLog.e(TAG, "registerReceiver mBloothReceiver error");
            e.printStackTrace();
        }
    }

    /**
     * Also called when nothing is registered, for example from onDestroy; the unregister exception
     * is caught and logged.
     */
    private void unRegisterBloothReceiver() {
        YLog.i(TAG, "stop bluetooth recording");
        if (mHandler != null) {
            mHandler.removeCallbacks(mBluetoothTimeoutRunnable);
        }
        try {
            getActivity().unregisterReceiver(mBluetoothReceiver);
        } catch (Exception e) {
            YLog.e(TAG, "unregisterReceiver mBloothReceiver error");
            e.printStackTrace();
        }
    }

    /**
     * Applies a call type: orientation, the speaker versus stop-video buttons, the proximity
     * sensor, brightness and (unless restoring) headset routing. It then closes sheets and
     * refreshes the hands-up button.
     */
    private void switchAudioVideo(int mode, boolean isRestoring) {
        YLog.i(TAG, "switchAudioVideo " + mode);

        mCallType = mode;

        if (mCallType == AUDIO && !mCfg.IS_ALLOW_AUDIO_AUTO_SCREEN_ORIENTATION) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mAudioVideoLayer.setCallType(mCallType);

        if (mCallType == AUDIO) {
            if (mMenuManager.switchSpeaker != null) {
                mMenuManager.containerSwitchSpeaker.setVisibility(View.VISIBLE);
            }
            if (mMenuManager.stopMyVideo != null) {
                mMenuManager.containerStopMyVideo.setVisibility(View.GONE);
            }

            // The proximity sensor is registered only for audio calls, and onDestroy removes it
            // under the same flag.
            if (mCfg.IS_ENABLE_AUDIO_PROXIMITY_SPEAKER_OFF) {
                mSensorManager.registerListener(mProximityListener, mSensor, SensorManager.SENSOR_DELAY_UI);
            }

            restoreBrightnessMode();
        } else {
            if (mMenuManager.switchSpeaker != null) {
                mMenuManager.containerSwitchSpeaker.setVisibility(View.GONE);
            }
            if (mMenuManager.stopMyVideo != null) {
                mMenuManager.containerStopMyVideo.setVisibility(View.VISIBLE);
            }

            overrideBrightnessMode();
        }

        // On restore the saved speaker selection is kept, so the headset default is not applied.
        if (!isRestoring) {
            headsetChanged();
        }

        dismissAllPopWindow();
        updateHandup();
    }

    /**
     * Whether local video is stopped. It is changed by the stop-video button and by the server
     * camera state in meetings, and it is saved as KEY_MENU_VIDEO_MUTE_SELECTED.
     */
    private boolean mIsStopMyVideo;

    /**
     * Reads the new state from the control's checked value and applies it to the layer, the local
     * camera and remote mute. The gate stays closed until onCompleteLocalVideoEnable.
     */
    private synchronized void onClickStopVideo() {
        YLog.i(TAG, "onClickStopVideo");
        if(!mMenuStopMyVideoClickAble){
            return;
        }
        mMenuStopMyVideoClickAble = false;
        mIsStopMyVideo = mMenuManager.stopMyVideo.isChecked();
        YLog.i(TAG, "onClickStopVideo stopMyVideo " + mIsStopMyVideo);
        mMenuManager.stopMyVideo.setChecked(mIsStopMyVideo);
        mMenuManager.stopMyVideo.requestFocus();
        mAudioVideoLayer.setStopMyVideo(mIsStopMyVideo);

        CallManager.getInstance().setLocalVideoEnabled(!mIsStopMyVideo);
        CallManager.getInstance().setRemoteVideoMute(mIsStopMyVideo);

        // The camera cannot be switched while local video is stopped.
        if (mIsStopMyVideo) {
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_VIDEO_MUTE, null);
            mSwitchCameraButn.setEnabled(false);
        } else {
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_VIDEO_UNMUTE, null);
            mSwitchCameraButn.setEnabled(true);
        }
    }

    /**
     * Flips the selected state, shows it on the layer, and tells CallManager and the talk event
     * listeners.
     */
    private void onClickMute() {
        boolean isMute = !mMenuManager.mute.isSelected();
        YLog.i(TAG, "onClickMute isMute " + isMute);

        mMenuManager.mute.setSelected(isMute);
        mMenuManager.mute.requestFocus();
        mAudioVideoLayer.setMute(isMute);

        if (isMute) {
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_AUDIO_MUTE, null);
            mCallManager.mute();
        } else {
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_AUDIO_UNMUTE, null);
            mCallManager.unMute();
        }
    }

    /**
     * While the statistics overlay covers the screen, the proximity lock is released and auto-hide
     * is paused; both are restored when it is removed.
     */
    private void onClickSignal() {
        YLog.i(TAG, "onClickSignal");
        TalkingStatisticsGroupFragment.show(getChildFragmentManager(), new OverlayerListener() {
            @Override
            public void onCover() {
                setMenuFocus(true);
                if (mProximityLock != null) {
                    mShouldRevertProximityLock = true;
                    releaseProximityWakelock();
                }
                cancelMenuAutoHide();
            }

            @Override
            public void onRemove() {
                if (mShouldRevertProximityLock) {
                    acquireProximityWakelock();
                }
                scheduleMenuAutoHide();
                setMenuFocus(true);
            }
        });
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SHOW_STATISTIC, null);
        setMenuFocus(false);
    }

    /**
     * When the screen is unlocked, a tap shows or hides the menu, and taps during an animation are
     * ignored so two animations never overlap. When locked, a tap only shows the lock button for
     * another MENU_HIDE_DELAY.
     */
    private void onClickAudioVideoLayer() {
        YLog.i(TAG, "onClickAudioVideoLayer");
        if (!mOrientationFuction.getIsLock()) {
            scheduleMenuAutoHide();//恢复菜单隐藏的时间
            if (mHideAnim != null && mHideAnim.isRunning()) {
                return;
            }
            if (mShowAnim != null && mShowAnim.isRunning()) {
                return;
            }
            if (mMenuLayer != null && mMenuLayer.getVisibility() == View.VISIBLE) {
                setFullScreen(true);
                hideOverlayMenu();
            } else {
                setFullScreen(false);
                showMenuLayer(false);
            }
        } else {
            showScreenLockButn();
            scheduleLockScreenAutoHide();
        }

    }


    public void onClickMinimize() {
        // Minimizing needs overlay permission on Android 6 and later; without it a permission
        // sheet appears instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            YLog.i(TAG, "createPermissionWindow");
            createPermissionWindow();
        } else {
            YLog.i(TAG, "onClickMinimize");
            // Set before finish(), so onPause sees it and keeps the call running. The state goes
            // to UiCache because the Bundle is lost when the activity finishes.
            mIsPreMinimize = true;
            saveInstanceStateToCache();
            getActivity().finish();
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_MINIMIZE, null);

            TalkingService.start(getActivity().getApplicationContext());
        }
    }

    /**
     * Consumes every touch on the menu background. Lifting a finger closes an open DTMF sheet, or
     * hides the menu when none is open.
     */
    private boolean onTouchMenuLayer(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            YLog.i(TAG, "onTouchMenuLayer");
            if (isAnyPopWindowShowing()) {
                dismissAllPopWindow();
            } else {
                hideOverlayMenu();
            }
        }
        return true;
    }

    /**
     * In meetings the hands-up button stands in for mute. Its tag, icon and text come from lobby,
     * server mute, demonstrator and hand-raised state. Outside meetings the normal mute button is
     * shown.
     */
    private void updateHandup() {
        YLog.i(TAG, "isDemonstrator:" + mCallManager.isDemonstrator() + ",isAttendee:" + mCallManager.isAttendee());
        if (mCallManager.isMeeting()) {
            if (mMenuManager.handsup == null || mMenuManager.mute == null) {
                return;
            }
            if (mCallManager.isWaitingInLobby()) {
                // While waiting in the lobby both buttons are hidden; portrait uses INVISIBLE so
                // the other buttons keep their places.
                if (isPortraitPhone()) {
                    mMenuManager.containerHandsup.setVisibility(View.INVISIBLE);
                    mMenuManager.handsup.setVisibility(View.INVISIBLE);
                    mMenuManager.containerMute.setVisibility(View.GONE);
                } else {
                    mMenuManager.containerHandsup.setVisibility(View.GONE);
                    mMenuManager.handsup.setVisibility(View.GONE);
                    mMenuManager.containerMute.setVisibility(View.GONE);
                }
                return;
            } else {
                mMenuManager.containerHandsup.setVisibility(View.VISIBLE);
                mMenuManager.handsup.setVisibility(View.VISIBLE);
                mMenuManager.containerMute.setVisibility(View.GONE);
                // Under server mute a demonstrator gets raise or cancel-hand. Others, and everyone
                // without server mute, get a mute toggle whose tag shows the current local mute.
                if (mCallManager.isMuteByServer()) {
                    if (mCallManager.isDemonstrator()) {
                        if (mCallManager.isHandsUp()) {
                            mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_HANDUP);
                            mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_handup_press, 0, 0);
                            mMenuManager.handsup.setText(R.string.tk_cancel);
                            YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_HANDUP");
                        } else {//未主动举手
                            mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_NORMAL);
                            mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_handup_nor, 0, 0);
                            mMenuManager.handsup.setText(R.string.tk_menu_handup);
                            YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_NORMAL");
                        }
                    } else {
                        if (mCallManager.isMuteInMeeting()) {
                            mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_MUTE);
                            mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_checked, 0, 0);
                            mMenuManager.handsup.setText(R.string.tk_menu_mute);
                            YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_MUTE");
                        } else {//未主动静音
                            mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_UNMUTE);
                            mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_nor, 0, 0);
                            mMenuManager.handsup.setText(R.string.tk_menu_mute);
                            YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_UNMUTE");
                        }
                    }
                } else {
                    if (mCallManager.isMuteInMeeting()) {
                        mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_MUTE);
                        mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_checked, 0, 0);
                        mMenuManager.handsup.setText(R.string.tk_menu_mute);
                        YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_MUTE");
                    } else {//未主动静音
                        mMenuManager.handsup.setTag(MEETING_SPEAK_STATUS_UNMUTE);
                        mMenuManager.handsup.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_menu_mute_nor, 0, 0);
                        mMenuManager.handsup.setText(R.string.tk_menu_mute);
                        YLog.i(TAG, "updateHandup MEETING_SPEAK_STATUS_UNMUTE");
                    }
                }
            }
        } else {
            mMenuManager.containerMute.setVisibility(View.VISIBLE);
            mMenuManager.mute.setVisibility(View.VISIBLE);
            mMenuManager.containerHandsup.setVisibility(View.GONE);
        }
        mAudioVideoLayer.updateIcons();
    }

    /**
     * In meetings, syncs the local camera with the server's video mute when they differ, and
     * leaves it alone when they already agree.
     */
    public void updateLocalCameraState() {
        if (!CallManager.getInstance().isMeeting()) {
            return;
        }
        boolean isRemoteVideoMute = CallManager.getInstance().isMuteVideoByServer();
        boolean isLocalVideoMute = CallManager.getInstance().getCameraMuteState();
        YLog.i(TAG, "updateLocalCameraState " + "isRemoteVideoMute=" + isRemoteVideoMute + " isLocalVideoMute=" + isLocalVideoMute);
        if (isRemoteVideoMute == isLocalVideoMute) {
            return;
        }
        CallManager.getInstance().setLocalVideoEnabled(!isRemoteVideoMute);
        mAudioVideoLayer.setStopMyVideo(isRemoteVideoMute);
    }

    /**
     * Shows the server's video mute on the stop-video button and the camera button, and stores it
     * as the local flag.
     */
    public void updateCameraView() {
        if (!CallManager.getInstance().isMeeting()) {
            return;
        }
        boolean isRemoteVideoMute = CallManager.getInstance().isMuteVideoByServer();
        YLog.i(TAG, "updateCameraView " + "isRemoteVideoMute=" + isRemoteVideoMute);
        mMenuManager.stopMyVideo.setChecked(isRemoteVideoMute);
        mIsStopMyVideo = isRemoteVideoMute;
        if (isRemoteVideoMute) {
            mSwitchCameraButn.setEnabled(false);
        } else {
            mSwitchCameraButn.setEnabled(true);
        }
    }

    /**
     * Slides the menu in from below while it fades in, raising the small video by the same
     * distance. For example, in portrait with a 200 px menu and 48 px bar, the menu offset goes
     * from -200 to 0 and the video margin from 48 to 248 over 200 ms. Audio calls need force.
     */
    private void showMenuLayer(boolean force) {
        if (mCallType == AUDIO && !force) {
            return;
        }

        final boolean isPortrait = isPortraitPhone();
        final int videoStartY = isPortrait ? mNavigateBarHeight : 0;
        final int videoEndY = isPortrait ? (mMenuHeight + mNavigateBarHeight) : mMenuHeight;
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofInt("menuMarginBottom", -mMenuHeight, 0);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofInt("videoMarginBottom", videoStartY, videoEndY);
        mShowAnim = ObjectAnimator.ofPropertyValuesHolder(holder1, holder2, holder3);
        mShowAnim.setDuration(ANIM_DURATION);
        mShowAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The menu is made visible when the animation starts, so it fades in rather than
                // popping in at the end. The top items hidden by hideOverlayMenu are shown again.
                mMenuLayer.setVisibility(View.VISIBLE);
                if (mCallType == VIDEO) {
                    mSwitchCameraButn.setVisibility(View.VISIBLE);
                    mNameText.setVisibility(View.VISIBLE);
                    if (mTip != null) {
                        mTip.update();
                    }
                    mEncryptIcon.setVisibility(mIsEncrypt ? View.VISIBLE : View.INVISIBLE);
                    mSubheadText.setVisibility(View.VISIBLE);
                    mTimeContainer.setVisibility(View.VISIBLE);
                    mNameText.setVisibility(View.VISIBLE);
                    mNameContainer.setVisibility(View.VISIBLE);
                    if (isPortraitPhone()) {
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM) {
                            setFullScreen(false);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN) {
                            mFullScreenButn.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM) {
                            setFullScreen(false);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN) {
                            mFullScreenButn.setVisibility(View.VISIBLE);
                        }
                        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && !isTv) {
                            mLockOrientationBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        mShowAnim.addUpdateListener(mAnimUpdateLsnr);
        mShowAnim.start();
        // Showing the menu also refreshes the signal icon and restarts polling.
        refreshSignal();
        scheduleRefreshSignal();
    }

    /**
     * Reverse of showMenuLayer. The menu is set INVISIBLE only at the end of the animation, and
     * the top items allowed by config hide with it. Audio calls, mIsHook and TV never hide the
     * menu.
     */
    private void hideOverlayMenu() {
        if (mCallType != AUDIO && !mIsHook && !isTv) {
            final boolean isPortrait = isPortraitPhone();
            final int videoStartY = isPortrait ? (mMenuHeight + mNavigateBarHeight) : mMenuHeight;
            final int videoEndY = isPortrait ? mNavigateBarHeight : 0;
            PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F);
            PropertyValuesHolder holder2 = PropertyValuesHolder.ofInt("menuMarginBottom", 0, -mMenuHeight);
            PropertyValuesHolder holder3 = PropertyValuesHolder.ofInt("videoMarginBottom", videoStartY, videoEndY);
            mHideAnim = ObjectAnimator.ofPropertyValuesHolder(holder1, holder2, holder3);
            mHideAnim.setDuration(ANIM_DURATION);
            mHideAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mMenuLayer.setVisibility(View.INVISIBLE);
                    if (mCallType == VIDEO) {
                        if (isPortraitPhone()) {
                            if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA) {
                                mSwitchCameraButn.setVisibility(View.INVISIBLE);
                            }
                            if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME) {
                                mNameText.setVisibility(View.INVISIBLE);
                                mTip.getContent().setVisibility(View.INVISIBLE);
                                mEncryptIcon.setVisibility(View.INVISIBLE);
                            }
                            if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TIMER) {
                                mTimeContainer.setVisibility(View.INVISIBLE);
                            }
                            if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN) {
                                mFullScreenButn.setVisibility(View.INVISIBLE);
                            }
                            if (mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM) {
                                setFullScreen(true);
                            }
                        } else {
                            if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA) {
                                mSwitchCameraButn.setVisibility(View.INVISIBLE);
                            }
                            if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME) {
                                mNameText.setVisibility(View.INVISIBLE);
                                mNameContainer.setVisibility(View.INVISIBLE);
                                mEncryptIcon.setVisibility(View.INVISIBLE);
                            }
                            if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TIMER) {
                                mTimeContainer.setVisibility(View.INVISIBLE);
                            }
                            if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN) {
                                mFullScreenButn.setVisibility(View.INVISIBLE);
                            }
                            // A locked screen keeps its lock button visible, so it can be
                            // unlocked.
                            if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && !mOrientationFuction.getIsLock()) {
                                mLockOrientationBtn.setVisibility(View.INVISIBLE);
                            }
                            if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM) {
                                setFullScreen(true);
                            }
                        }
                    }
                }
            });
            mHideAnim.addUpdateListener(mAnimUpdateLsnr);
            mHideAnim.start();
            // Full screen is also set right away, not only at the end of the animation, so the
            // system bars hide while the menu slides out.
            if ((isPortrait && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM) || (!isPortrait && mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM)) {
                setFullScreen(true);
            }
            mMenuSignal.setSelected(false);
            // The menu is already hiding, so its pending auto-hide is dropped.
            cancelMenuAutoHide();
        }
    }

    private void hideScreenLockButn() {
        if (mLockOrientationBtn != null) {
            mLockOrientationBtn.setVisibility(View.GONE);
        }
    }

    private void showScreenLockButn() {
        if (mLockOrientationBtn != null && !isTv) {
            mLockOrientationBtn.setVisibility(View.VISIBLE);
            mLockOrientationBtn.setAlpha(1.0F);
        }
    }

    /**
     * Builds system UI flags. Full screen hides the status bar, hides the navigation bar when
     * there is one and adds immersive mode on KitKat and later. Leaving full screen still hides
     * the navigation bar in landscape when config allows. Audio calls are never changed.
     */
    private void setFullScreen(boolean fullScreen) {
        if (mCallType != VIDEO) {
            return;
        }

        boolean hasNavigation = DisplayUtils.hasNavigationBar(mContext);

        YLog.i(TAG, "hasNavigation " + hasNavigation);

        final boolean isPortrait = isPortraitPhone();
        int mFlag;
        if (fullScreen) {
            mFlag = View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (hasNavigation) {
                mFlag = mFlag | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mFlag = mFlag | View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
        } else {
            mFlag = View.SYSTEM_UI_FLAG_VISIBLE;
            if (hasNavigation) {
                if (isPortrait || !mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR) {
                    mFlag = mFlag | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                } else {
                    mFlag = mFlag | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mFlag = mFlag | View.SYSTEM_UI_FLAG_IMMERSIVE;
                    }
                }
            }
        }

        // The activity may be gone during teardown; the exception is logged instead of thrown.
        try {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(mFlag);
        } catch (Exception e) {
            YLog.e(TAG, "setFullScreen exception " + e.getLocalizedMessage());
        }
    }

    /**
     * Reuses one DTMF sheet and shows it only when it is not already added, so repeat calls do not
     * stack sheets. Auto-hide pauses while it is open, and its dismiss listener restarts it.
     */
    private void createDtmfWindow() {
        YLog.i(TAG, "createDtmfWindow");
        cancelMenuAutoHide();
        if (mDtmfSheet == null) {
            mDtmfSheet = new DtmfSheet();
            mDtmfSheet.setActionSheetListener(mDtmfWindowDismissLsnr);
        }

        if (!mDtmfSheet.isAdded()) {
            mDtmfSheet.setDefaultString(mDtmfString);
            mDtmfSheet.show(getFragmentManager());
        }
        setMenuFocus(false);
    }

    private void dismissDtmfWindow() {
        if (mDtmfSheet != null) {
            mDtmfSheet.dismiss();
        }
    }

    /**
     * Reuses one permission sheet; closing it restores auto-hide and menu focus through
     * mMinimizeWindowDismissLsnr.
     */
    private void createPermissionWindow() {
        cancelMenuAutoHide();
        if (mPermissionApplySheet == null) {
            mPermissionApplySheet = new PopPermissionApplySheet();
            mPermissionApplySheet.setActionSheetListener(mMinimizeWindowDismissLsnr);
        }
        if (!mPermissionApplySheet.isAdded()) {
            mPermissionApplySheet.show(getFragmentManager());
        }
        setMenuFocus(false);
    }

    /**
     * The sheet is created once; its starting mode comes from whether this is a meeting. Later
     * call events change the mode with setMode rather than creating a new sheet.
     */
    private void createMoreMenuWindow(boolean isRestore) {
        if (mMoreMenuSheet == null) {
            if (mCallManager.isMeeting()) {
                mMoreMenuSheet = MoreMenuSheet.newInstance(2, getResources());
            } else {
                mMoreMenuSheet = MoreMenuSheet.newInstance(0, getResources());
            }
            mMoreMenuSheet.setOnSubMenuClickLsnr(this);
            mMoreMenuSheet.setOnMoreMenuDialogDismiss(this);
        }
    }

    /**
     * Built once and cached. The button list depends on SDK mode and SFB invites, and the click
     * handler maps each index to contact, IP or SFB invite in that order.
     */
    private void createUpdateTalkMenu() {
        if (mUpdateTalkSheet == null) {
            ActionSheet.Builder builder = ActionSheet.createBuilder(getActivity())
                    .setCancelButtonTitle(R.string.tk_cancel).setAnimationEnable(false);

            if (SettingsManager.getInstance().getSdkEnable()) {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact));
            } else if(enableSfbInvite()){
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact),getString(R.string.tk_invite_ip),getString(R.string.tk_invite_lync));
            } else {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip));
            }
            builder.setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {
                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    if (SettingsManager.getInstance().getSdkEnable()) {
                        if (index == 0) {
                            inviteContact();
                        }
                    } else {
                        if(CloudManager.getInstance().isUsingYmsAccount()){
                            switch (index) {
                                case 0:
                                    inviteContact();
                                    break;
                                case 1:
                                    inviteIp();
                                    break;
                                case 2:
                                    inviteLyncSfb();
                                    break;
                            }
                        } else {
                            if (index == 0) {
                                inviteContact();
                            } else if (index == 1) {
                                inviteIp();
                            }
                        }

                    }

                }

                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    scheduleMenuAutoHide();
                    setMenuFocus(true);
                }
            });
            mUpdateTalkSheet = builder.create();
            mUpdateTalkSheet.setNavigationTransparent(true);
        }
        cancelMenuAutoHide();
        mUpdateTalkSheet.show(getFragmentManager());
        setMenuFocus(false);
    }

    /**
     * SFB invites need both the config flag and a Yms account.
     */
    private boolean enableSfbInvite(){
        return  mCfg.ENABLE_SFB_INVITE && CloudManager.getInstance().isUsingYmsAccount();
    }

    /**
     * Built fresh on each call, because the share button depends on the current castviewer state.
     * Indexes run contact, IP, SFB (if enabled), then share.
     */
    private void createInviteMenu() {
        ActionSheet.Builder builder = ActionSheet.createBuilder(getActivity())
                .setCancelButtonTitle(R.string.tk_cancel)
                .setAnimationEnable(false);

        if (SettingsManager.getInstance().getSdkEnable()) {
            if(mCfg.IS_ENABLE_SHARE_CONFERENCE && mCallManager.isCastviewer()) {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_conferece_share));
            } else {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact));
            }
        } else if(enableSfbInvite()){
            if( !mCallManager.isCastviewer() && mCfg.IS_ENABLE_SHARE_CONFERENCE){
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact),getString(R.string.tk_invite_ip),getString(R.string.tk_invite_lync),getString(R.string.tk_invite_conferece_share));
            } else {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip),getString(R.string.tk_invite_lync));
            }
        }else {
            if( !mCallManager.isCastviewer() && mCfg.IS_ENABLE_SHARE_CONFERENCE){
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip),getString(R.string.tk_invite_conferece_share));
            } else {
                builder.setOtherButtonTitles(getString(R.string.tk_invite_contact), getString(R.string.tk_invite_ip));
            }
        }
        builder.setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (SettingsManager.getInstance().getSdkEnable()) {
                            if (index == 0) {
                                inviteContact();
                            } else if (index == 1){
                                shareMeet();
                            }
                        } else {
                            if (enableSfbInvite()) {
                                switch (index) {
                                    case 0:
                                        inviteContact();
                                        break;
                                    case 1:
                                        inviteIp();
                                        break;
                                    case 2:
                                        inviteLyncSfb();
                                        break;
                                    case 3:
                                        shareMeet();
                                        break;
                                }
                            } else {
                                if (index == 0) {
                                    inviteContact();
                                } else if (index == 1) {
                                    inviteIp();
                                } else if (index == 2) {
                                    shareMeet();
                                }
                            }
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        scheduleMenuAutoHide();
                        setMenuFocus(true);
                    }
                });
        mMeetInviteSheet = builder.create();
        mMeetInviteSheet.setNavigationTransparent(true);
        mMeetInviteSheet.show(getFragmentManager());
        setMenuFocus(false);
    }

    /**
     * The proximity lock is released while the picker is open; mOnInviteListener reacquires it.
     * Menu focus is turned off 100 ms later, after the picker has appeared.
     */
    private void inviteContact() {
        YLog.i(TAG, "onClick inviteContact");
        if (mProximityLock != null) {
            mShouldRevertProximityLock = true;
            releaseProximityWakelock();
        }
        cancelMenuAutoHide();
        TalkManager.getInstance().inviteMember(getFragmentManager(), mOnInviteListener);
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_INVITE_CONTACT, null);
        mTip.getButton().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMenuFocus(false);
            }
        }, 100);
    }

    /**
     * Same pattern as inviteContact, for the IP invite page.
     */
    private void inviteIp() {
        if (mProximityLock != null) {
            mShouldRevertProximityLock = true;
            releaseProximityWakelock();
        }
        cancelMenuAutoHide();
        MeetingInviteIpFragment.show(getFragmentManager(), mOnInviteListener);
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_INVITE_IP, null);
        mTip.getButton().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMenuFocus(false);
            }
        }, 100);

    }
    public ShareThirdActionSheet.ShareThirdActionSheetListener getShareThirdActionSheet(){
        return mShareThirdActionSheetListener;
    }

    /**
     * Share choices send the conference info through TalkManager, which also builds the shared
     * text.
     */
    ShareThirdActionSheet.ShareThirdActionSheetListener mShareThirdActionSheetListener = new ShareThirdActionSheet.ShareThirdActionSheetListener() {
        @Override
        public void onOtherButtonClick(ShareThirdActionSheet actionSheet, String name, ConferenceInfo conferenceInfo) {
            TalkManager.getInstance().sendShareMessage(getActivity(),name,conferenceInfo);
        }

        @Override
        public void onDismiss(ShareThirdActionSheet actionSheet, boolean isCancel) {
        }

        @Override
        public String ConferenceInfoToString(ConferenceInfo conferenceInfo) {

            return TalkManager.getInstance().getShareContent(getActivity(),conferenceInfo);
        }
    };

    /**
     * Loads share content on a worker thread. The sheet opens only if the fragment is still added
     * and a result came back; without a cached session nothing happens.
     */
    private void shareMeet() {
        CallSession session = mCallManager.getCacheSession();
        if (session != null) {
            session.getId();
            if (mConferenceInfoLoader != null) {
                mConferenceInfoLoader.cancel(true);
            }
            mConferenceInfoLoader = ThreadPool.post(new Job<ConferenceInfo>("loadConferenceInfo") {
                @Override
                public ConferenceInfo run() {
                    return ShareManager.getMeetingShareContent();
                }

                @Override
                public void finish(ConferenceInfo result) {
                    if (!isAdded() || result == null) {
                        return;
                    }
                    mShareThirdActionSheet = new ShareThirdActionSheet();
                    mShareThirdActionSheet.setCancelButtonTitle(getString(R.string.bs_cancel));
                    mShareThirdActionSheet.setCancelableOnTouchOutside(false);
                    mShareThirdActionSheet.setConferenceData(result);
                    mShareThirdActionSheet.setCancelableOnTouchOutside(true);
                    mShareThirdActionSheet.setActionSheetListener(getShareThirdActionSheet());
                    mShareThirdActionSheet.setNavigationTransparent(true);
                    mShareThirdActionSheet.show(getChildFragmentManager());
                }
            });
        }
    }

    /**
     * Same pattern as inviteContact, for the SFB invite page.
     */
    private void inviteLyncSfb(){
        if(mProximityLock!=null){
            mShouldRevertProximityLock=true;
            releaseProximityWakelock();
        }
        cancelMenuAutoHide();
        MeetingInviteLyncFragment.show(getFragmentManager(), mOnInviteListener);
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_INVITE_LYNC_SFB, null);
        mTip.getButton().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMenuFocus(false);
            }
        }, 100);
    }

    private void dismissMoreMenuWindow() {
        if (mMoreMenuSheet != null) {
            mMoreMenuSheet.dismiss();
        }
    }

    /**
     * Only the DTMF sheet counts. onTouchMenuLayer uses it to decide between closing that sheet
     * and hiding the menu.
     */
    private boolean isAnyPopWindowShowing() {
        return (mDtmfSheet != null && mDtmfSheet.isAdded());
    }

    private void dismissAllPopWindow() {
        // 0 is not a valid resource id, so every sheet is closed.
        dismissAllPopWindowExcept(0);
    }

    /**
     * Closes each sheet except the one tied to menuId. The share sheet is always closed.
     */
    private void dismissAllPopWindowExcept(int menuId) {
        if (R.id.dtmf != menuId) {
            dismissDtmfWindow();
        }
        if (R.id.more != menuId) {
            dismissMoreMenuWindow();
        }
        if (R.id.invite != menuId) {
            if (mMeetInviteSheet != null && mMeetInviteSheet.isAdded()) {
                mMeetInviteSheet.dismiss();
            }
        }
        if (mShareThirdActionSheet != null && mShareThirdActionSheet.isAdded()) {
            mShareThirdActionSheet.dismiss();
        }
    }

    @Override
    public void onHeadsetChanged(final boolean plugged) {
        YLog.i(TAG, "onHeadsetChanged plugged " + plugged);
        mHeadsetPlugged = plugged;
        headsetChanged();
    }

    /**
     * The user's last speaker choice. It starts on, and headsetChanged restores it for audio calls
     * when no headset is plugged.
     */
    private boolean mUserSpeakerOn = true;
    /**
     * Digits typed on the DTMF sheet. The text is saved in the Bundle so it comes back after
     * re-creation.
     */
    private StringBuilder mDtmfString = new StringBuilder();
    private boolean mVideoDefaultMute = false;
    private boolean mIsHideSmallVideo = false;
    private boolean mIsEncrypt = false;

    /**
     * Reopens the click gates when camera work finishes.
     */
    private CallManager.CameraStateListener mCameraStateListener = new CallManager.CameraStateListener() {
        @Override
        public void onCameraStateChanged(boolean isMirror) {
            YLog.i(TAG, "CameraState Change : " + isMirror);
            // Returns when the activity is gone. Otherwise the camera orientation is updated and
            // the gate is reopened on the UI thread.
            if (mContext == null) {
                return;
            }
            CallManager.getInstance().updateCameraOrientation();
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwitchCameraClickAble = true;
                }
            });
        }

        @Override
        public void onCompleteLocalVideoEnable(boolean isEnable) {
            YLog.i(TAG, "onCompleteLocalVideoEnable " + isEnable);
            // Reopens the stop-video gate and sets the control back to the stored flag, so the
            // control matches what was applied.
            if (mMenuManager.stopMyVideo != null) {
                mMenuStopMyVideoClickAble = true;
                mMenuManager.stopMyVideo.setChecked(mIsStopMyVideo);
            }
        }
    };

    /**
     * With any headset the speaker is forced off. Without one, video calls use the speaker and
     * audio calls use mUserSpeakerOn. For example, unplugging during an audio call where the user
     * chose earpiece keeps the earpiece.
     */
    private void headsetChanged() {
        YLog.i(TAG, "headsetChanged mHeadsetPlugged:" + mHeadsetPlugged + " mBluetoothHeadsetPlugged:" + mBluetoothHeadsetPlugged);

        final boolean state = mHeadsetPlugged || mBluetoothHeadsetPlugged;
        if (state) { // 耳机处于插入状态，强制不使用扬声器
            setSpeakerOn(false);
        } else {
            if (mUserSpeakerOn || mCallType == VIDEO) {
                setSpeakerOn(true);
            } else {
                setSpeakerOn(false);
            }
        }
        if (mCallType == AUDIO) {
            mMenuManager.switchSpeaker.setVisibility(View.VISIBLE);
        }
        updateWakeLocks();
    }

    /**
     * Audio calls rely on the proximity lock, which is held only with no headset, and never on the
     * screen lock. Video calls keep the screen on and never hold the proximity lock.
     */
    private void updateWakeLocks() {
        boolean state = mHeadsetPlugged || mBluetoothHeadsetPlugged;
        if (mCallType == AUDIO) {
            releaseScreenWakelock();
            if (state) {
                releaseProximityWakelock();
            } else {
                acquireProximityWakelock();
            }
        } else {
            acquireScreenWakelock();
            releaseProximityWakelock();
        }
    }

    /**
     * FULL_WAKE_LOCK keeps the screen on during video. Calling again while held does nothing.
     */
    private void acquireScreenWakelock() {
        if (mWakeLock != null) {
            return;
        }

        YLog.i(TAG, "acquireScreenWakelock");
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "lanvilio:TalkWakeLockTag");
        mWakeLock.acquire();
    }

    /**
     * Acquired only for audio calls with no headset, so the screen turns off at the ear. Calling
     * again while held does nothing.
     */
    private void acquireProximityWakelock() {
        if (mProximityLock == null && mCallType == AUDIO) {
            YLog.i(TAG, "acquireProximityWakelock");
            if (!isAnyHeadsetPlugged()) {
                mProximityLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "lanvilio:TalkProximityLockTag");
                mProximityLock.acquire();
            } else {
                YLog.e(TAG, "headset plugged, won't active proximity!");
            }
        }
    }

    private boolean isAnyHeadsetPlugged() {
        return mHeadsetPlugged || mBluetoothHeadsetPlugged;
    }

    /**
     * Each release sets the field to null, so the lock can be acquired again later.
     */
    private void releaseScreenWakelock() {
        if (mWakeLock != null) {
            YLog.i(TAG, "releaseScreenWakelock");
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    private void releaseProximityWakelock() {
        if (mProximityLock != null) {
            YLog.i(TAG, "releaseProximityWakelock");
            mProximityLock.release();
            mProximityLock = null;
        }
    }

    /**
     * True while the original mode has been read and the automatic mode is in force; it prevents a
     * second override from replacing the saved original.
     */
    private boolean mBrightnessOverrided;

    /**
     * For video with IS_ENABLE_AUTO_BRIGHTNESS_MODE, switches the system to automatic brightness.
     * On Android 6 and later without write permission, the settings screen opens instead of the
     * write.
     */
    private void overrideBrightnessMode() {
        if (!mCfg.IS_ENABLE_AUTO_BRIGHTNESS_MODE) {
            return;
        }

        try {
            if (mCallType == VIDEO && !mBrightnessOverrided) {
                YLog.i(TAG, "overrideBrightnessMode");
                mBrightnessOverrided = true;
                mOrigBrightnessMode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
                //android 6.0动态权限适配
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(mContext)) {  //没有权限。
                        Intent mIntent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        mIntent.setData(Uri.parse("package:" + mContext.getPackageName()));
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(mIntent);
                    } else {  //有权限响应事件。
                        Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    }
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            YLog.e(TAG, "setAutoBrightnessMode exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (SecurityException e) {
            YLog.e(TAG, "setAutoBrightnessMode exception:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Writes the saved mode back once and clears the flag. A failed write is logged and not
     * retried.
     */
    private void restoreBrightnessMode() {
        if (!mCfg.IS_ENABLE_AUTO_BRIGHTNESS_MODE) {
            return;
        }

        if (mBrightnessOverrided) {
            YLog.i(TAG, "restoreBrightnessMode");
            mBrightnessOverrided = false;
            try {
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mOrigBrightnessMode);
            } catch (Exception e) {
                YLog.e(TAG, "SET SCREEN_BRIGHTNESS_MODE FAILED!");
            }
        }
    }

    /**
     * Each animation frame sets the menu and allowed top items to the animated alpha, scrolls the
     * bottom layer by the menu offset and moves the small video's bottom margin.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimUpdateLsnr = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float alpha = (Float) animation.getAnimatedValue("alpha");
            mMenuLayer.setAlpha(alpha);
            if (mCallType == VIDEO) {
                if (mTip != null && (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME && !isPortraitPhone()) ||
                        (isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME)) {
                    mNameText.setAlpha(alpha);
                    mSubheadText.setAlpha(alpha);
                    mEncryptIcon.setAlpha(alpha);
                    mTip.getContent().setAlpha(alpha);
                }

                if ((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA && !isPortraitPhone()) ||
                        (isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA)) {
                    mSwitchCameraButn.setAlpha(alpha);
                }

                if ((mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN && !isPortraitPhone()) ||
                        (isPortraitPhone() && mCfg.IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN)) {
                    mFullScreenButn.setAlpha(alpha);
                }

                if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN && !mOrientationFuction.getIsLock()) {
                    mLockOrientationBtn.setAlpha(alpha);
                }
            }
            // A negative scroll value moves the content down; at -mMenuHeight the menu sits just
            // below the visible area.
            mBottomLayer.scrollTo(0, (Integer) animation.getAnimatedValue("menuMarginBottom"));
            mAudioVideoLayer.setSmallVideoMargin(0, 0, mSmallVideoRightMargin, (Integer) animation.getAnimatedValue("videoMarginBottom"));
        }
    };

    private View.OnTouchListener mMenuLayerTouchLsnr = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onTouchMenuLayer(event);
        }
    };

    /**
     * Closing the DTMF sheet clears the button, restores auto-hide and returns focus to the menu.
     */
    private BaseSheet.ActionSheetListener mDtmfWindowDismissLsnr = new BaseSheet.ActionSheetListener() {

        @Override
        public void onDismiss(BaseSheet actionSheet, boolean isCancel) {
            if (mMenuManager.dtmf != null) {
                mMenuManager.dtmf.setSelected(false);
            }
            scheduleMenuAutoHide();//恢复菜单隐藏的时间
            setMenuFocus(true);
        }

        @Override
        public void onOtherButtonClick(BaseSheet actionSheet, int index) {

        }
    };

    /**
     * Same cleanup for the overlay-permission sheet.
     */
    private BaseSheet.ActionSheetListener mMinimizeWindowDismissLsnr = new BaseSheet.ActionSheetListener() {

        @Override
        public void onDismiss(BaseSheet actionSheet, boolean isCancel) {
            if (mMenuManager.minimize != null) {
                mMenuManager.minimize.setSelected(false);
            }
            scheduleMenuAutoHide();//恢复菜单隐藏的时间
            setMenuFocus(true);
        }

        @Override
        public void onOtherButtonClick(BaseSheet actionSheet, int index) {

        }
    };

    /**
     * Shows the page indicator and change-screen button only for video pages. Position 0 checks
     * index0; any other page checks index1 and shows the left-arrow text.
     */
    private AudioVideoLayer.VidePageIndicatorCreator mVidePageIndicatorCreator = new AudioVideoLayer.VidePageIndicatorCreator() {
        @Override
        public void onVidePageIndicatorCreate(ViewPager viewPager, boolean isVideo) {
            if (isVideo) {
                mIndicatorContainer.setVisibility(View.VISIBLE);
                mChangeScreenBtn.setFocusable(true);
            } else {
                mIndicatorContainer.setVisibility(View.GONE);
                mChangeScreenBtn.setFocusable(false);
            }
        }

        @Override
        public void onVidePageIndicatorUpdate(ViewPager viewPager, int position, boolean isVideo) {
            if (isVideo) {
                mIndicatorContainer.setVisibility(View.VISIBLE);
                mChangeScreenBtn.setFocusable(true);
                switch (position) {
                    case 0:
                        mChangeScreenBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tk_double_arr_right, 0, 0, 0);
                        mChangeScreenBtn.setText(R.string.tk_check_double_video);
                        mVideoIndicatorGroup.check(R.id.index0);
                        break;
                    default:
                        mChangeScreenBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tk_double_arr_left, 0, 0, 0);
                        mChangeScreenBtn.setText(R.string.tk_check_share_screen);
                        mVideoIndicatorGroup.check(R.id.index1);
                        break;
                }
            } else {
                mChangeScreenBtn.setFocusable(false);
                mIndicatorContainer.setVisibility(View.GONE);
            }

        }
    };

    /**
     * The layer reports small video changes here. The more-menu sheet is created if missing so its
     * entries can follow.
     */
    private AudioVideoLayer.OnSmallVideoHiddenListner mOnSmallVideoHiddenListner = new AudioVideoLayer.OnSmallVideoHiddenListner() {
        @Override
        public void onSmallVideoMinimizeChange(boolean visible) {
            mIsHideSmallVideo = visible;
            createMoreMenuWindow(false);
        }
    };

    private final OnInviteListener mOnInviteListener = new OnInviteListener() {

        // Returns false with no session. In a meeting, or outside SDK mode, members are invited to
        // the session through ScheduleManager. In SDK mode a plain call is upgraded to a video
        // conference with the given members.
        @Override
        public boolean inviteMembers(String[] users) {
            CallSession session = mCallManager.getCacheSession();
            if (session == null) {
                return false;
            }

            if (mCallManager.isMeeting()) {
                return mConfManager.inviteMember(session.getId(), users, false);
            } else if (SettingsManager.getInstance().getSdkEnable()) {
                ArrayList<String> list = new ArrayList<String>();
                for(String t : users){
                    list.add(t);
                }

                return mCallManager.upgradeTalkToConference(list, true);
            } else {
                return mConfManager.inviteMember(session.getId(), users, false);
            }
        }

        @Override
        public void onCover() {
        }

        @Override
        public void onRemove() {
        }

        // Success, error and cancel each bring back a proximity lock released for the picker and
        // restart auto-hide; error also shows a toast.
        @Override
        public void onInviteSuccess() {
            if (mShouldRevertProximityLock) {
                acquireProximityWakelock();
            }
            scheduleMenuAutoHide();
        }

        @Override
        public void onInviteError() {
            if (mShouldRevertProximityLock) {
                acquireProximityWakelock();
            }
            scheduleMenuAutoHide();
            ToastUtil.toast(getContext(), R.string.tk_meeting_invite_failed);
        }

        @Override
        public void onInviteCancel() {
            if (mShouldRevertProximityLock) {
                acquireProximityWakelock();
            }
            scheduleMenuAutoHide();
        }
    };

    private CallManager.CallListener mCallLsnr = new CallManager.CallAdapter() {
        // Bit flags in meetUserMask. onConferenceUserUpdate tests each with &, so several changes
        // can arrive in one update.
        public static final int CUU_NONE = 0x0000;
        public static final int CUU_MUTE_STATE_CHANGED = 0x0001;
        public static final int CUU_ROLE_STATE_CHANGED = 0x0002;
        public static final int CUU_MUTE_VEDIO_STATE_CHANGED = 0x0010;
        public static final int CUU_SHARE_ACTIVE_STATE_CHANGED = 0x0020;
        public static final int CUU_FLOOR_STATE_CHANGED = 0x0008;
        public static final int CUU_SHARE_DIRECTION_CHANGED = 0x0040;
        public static final int CUU_LECTURER_STATE_CHANGED = 0x0004;
        public static final int CUU_DEPARTMENT_CHANGED = 0x0400;
        public static final int CUU_MUTE_BY_SERVER_CHANGED = 0x0800;
        public static final int CUU_MUTE_AUDIO_CHANGED = 0x0080;
        public static final int CUU_NAME_CHANGED = 0x0100;
        public static final int CUU_NUMBER_CHANGED = 0x0200;

        @Override
        public void onCallEstablished(CallSession session) {
            super.onCallEstablished(session);

            // The name is fetched again once the call connects, and the video layer resets its
            // video type.
            updateName();
            if (mAudioVideoLayer != null) {
                mAudioVideoLayer.resetVideoType();
            }
        }

        @Override
        public void onHold(boolean isHold) {
            // These callbacks only post a message, and handleMessage reads the current state from
            // CallManager.
            mHandler.sendEmptyMessage(MSG_HOLD_BY_HIM);
        }

        @Override
        public void onMuteByHim(boolean isMute) {
            mHandler.sendEmptyMessage(MSG_MUTE_BY_HIM);
        }

        @Override
        public void onConferenceAudioMuteFailed(int resultType, boolean isMute, int confId, String member) {
            //复原
            if (mCallManager.getMeetingInfo() != null && mCallManager.getMeetingInfo().me != null) {
                if (mCallManager.getMeetingInfo().me.audioMute) {
                    mCallManager.mute();
                } else {
                    mCallManager.unMute();
                }
            }
            mHandler.sendEmptyMessage(MSG_HAND_UP_CHANGE);
        }

        @Override
        public void onStreamPackLost() {
            // Lost stream packets end the restarting tip and show that the call will end.
            mTip.setIceRestarting(false)
                    .setTalkWillFinish(true).update();
        }

        // Recovery clears the restarting tip and refreshes the more-menu, whose entries depend on
        // that state.
        @Override
        public void OnStreamRecover() {
            mTip.setIceRestarting(false).update();
            if (mMoreMenuSheet != null) {
                mMoreMenuSheet.updateMenu();
            }
        }

        @Override
        public void onNetworkEnableChange(boolean isAble) {
            // After 25 s without network, the will-finish tip shows; 5 s later the call is hung
            // up, 30 s in total. Getting the network back before 25 s removes the pending task.
            if (!isAble) {
                mTip.setNetworkUnable(true).update();
                mHandler.postDelayed(mNetworkHangupTask, 25 * 1000);
            } else {
                YLog.i("CallManager", "network enable ");
                mHandler.removeCallbacks(mNetworkHangupTask);
                mTip.setNetworkUnable(false).update();
            }
        }

        Runnable mNetworkHangupTask = new Runnable() {
            @Override
            public void run() {
                YLog.i("CallManager", "network unable talk will finish!");
                mTip.setTalkWillFinish(true).setNetworkUnable(false).update();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YLog.i("CallManager", "hangup when network unable " );
                        CallManager.getInstance().hangUp();
                    }
                }, 5 * 1000);
            }
        };

        @Override
        public void onIceRestart() {
            // The more-menu is refreshed because its entries depend on the ICE restart state.
            mTip.setIceRestarting(true).update();
            if (mMoreMenuSheet != null) {
                mMoreMenuSheet.updateMenu();
            }
        }

        @Override
        public void onConferenceCancelJoin(int resultType, int confId) {
            if (mCallManager.getMeetingInfo() == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
        }

        @Override
        public void onConferenceUserUpdate(int stateType, int meetUserMask) {
            // Turns server updates into toasts, then syncs local mute and refreshes the hands-up
            // button. For example, mask 0x0009 (floor and mute bits) gives the allow-speak toast;
            // floor alone with no pending request gives refuse-speak.
            if ((meetUserMask & CUU_FLOOR_STATE_CHANGED) > 0) {
                if ((meetUserMask & CUU_MUTE_STATE_CHANGED) > 0) {//允许发言
                    toast(getResources().getString(R.string.tk_meeting_allow_speak));
                } else if (!mCallManager.getMeetingInfo().me.requestSpeak) {//拒绝发言
                    toast(getResources().getString(R.string.tk_meeting_refuse_speak));
                }
            } else if ((meetUserMask & CUU_MUTE_STATE_CHANGED) > 0 && (meetUserMask & CUU_MUTE_BY_SERVER_CHANGED) > 0) {
                if (!mCallManager.getMeetingInfo().me.audioMute && !mCallManager.getMeetingInfo().me.muteByServer) {
                    if (mMenuManager.handsup == null) {
                        YLog.e(TAG, "menu Handsup is null!");
                        return;
                    }
                    // -1 means the unmute came from the server, so the toast shows. A value of
                    // UNMUTE means this client asked for it, so the toast is skipped and the tag
                    // resets.
                    if (mNextHandupTag == -1) {
                        toast(getResources().getString(R.string.tk_meeting_cancel_mute_byserver));
                    }
                    if (mNextHandupTag == MEETING_SPEAK_STATUS_UNMUTE) {
                        mNextHandupTag = -1;
                    }
                } else if ((mCallManager.getMeetingInfo().me.audioMute) && (mCallManager.getMeetingInfo().me.muteByServer)) {//服务器静音
                    toast(getResources().getString(R.string.tk_meeting_mute_byserver));
                }
            }
            if ((meetUserMask & CUU_MUTE_AUDIO_CHANGED) > 0) {//扬声器静音
                if (mCallManager.getMeetingInfo() != null && mCallManager.getMeetingInfo().me != null) {
                    if (mCallManager.getMeetingInfo().me.muteSpeakerByServer) {
                        toast(getResources().getString(R.string.tk_meeting_audio_egress));
                    } else {
                        toast(getResources().getString(R.string.tk_meeting_cancel_audio_egress));
                    }
                }
            }
            //复原
            if (mCallManager.getMeetingInfo() != null && mCallManager.getMeetingInfo().me != null) {
                if (mCallManager.getMeetingInfo().me.audioMute) {
                    mCallManager.mute();
                } else {
                    mCallManager.unMute();
                }
            }
            mHandler.sendEmptyMessage(MSG_HAND_UP_CHANGE);

            //摄像头被静音，状态变化
            if ((meetUserMask & CUU_MUTE_VEDIO_STATE_CHANGED) > 0) {
                mHandler.sendEmptyMessage(MSG_CAMERA_STATE_CHANGE);
            }
        }

        @Override
        public void onConferenceUserConnected(boolean isConnected, String members) {
            if (mCallManager.getMeetingInfo() == null) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            // A member joining or leaving may change single-meeting mode and may empty the lobby.
            updateSingleModeUi();
            hideLobbyNotify();
        }

        @Override
        public void onConferenceLecturerChange(boolean isToLecturer) {
            if (isToLecturer) {
                toast(getResources().getString(R.string.tk_meeting_ntf_permit_lecturer));
            } else {
                toast(getResources().getString(R.string.tk_meeting_ntf_cancel_lecturer));
            }
        }

        @Override
        public void onConferenceRoleChange(int role) {
            // Role 1 and the other roles each get their own toast. Both refresh the menu and
            // hands-up button; the non-1 path also clears the waiting-member tip.
            if (role == 1) {
                toast(getResources().getString(R.string.tk_meeting_ntf_permit_present));
                mMenuManager.updateMenu();
                updateHandup();
            } else {
                toast(getResources().getString(R.string.tk_meeting_ntf_premit_customer));
                mTip.setMemberPrepareJoin(false).update();
                mMenuManager.updateMenu();
                updateHandup();
            }
        }

        @Override
        public void OnConfDeleteFailed(int confId, int errorCode) {
            toast(ErrorCodeUtil.getFishConferenceError(getActivity(), errorCode));
        }

        @Override
        public void onConferenceInviteUserFailed(int confId, String userName) {

        }

        @Override
        public void onCallUpdateToConference() {
            // Switches the menu to meeting mode. If the upgrade sheet is open, it is swapped for
            // the meeting invite sheet. The more-menu mode is set to 2 for video and 3 otherwise,
            // then the whole overlay is rebuilt.
            if (mMenuManager != null && mCallManager != null) {
                int pattern = 0;
                if (mCallManager.getMeetingInfo() != null) {
                    pattern = mCallManager.getMeetingInfo().conferencePattern;
                }
                mMenuManager.setMeeting(mCallManager.isMeeting())
                        .setConferencePattern(pattern).updateMenu();
                updateName();
                if (mUpdateTalkSheet != null) {
                    if (mUpdateTalkSheet.isAdded()) {
                        mUpdateTalkSheet.dismiss();
                        onClickInvite();
                    }
                }
                if (mMoreMenuSheet != null) {
                    if (CallManager.getInstance().isVideo()) {
                        mMoreMenuSheet.setMode(2);
                    } else {
                        mMoreMenuSheet.setMode(3);
                    }
                }
            }
            refreshUI();
            updateSingleModeUi();
        }

        @Override
        public void onVideoStreamEnable(boolean isEnable) {
            // The more-menu mode follows the video stream in meetings: 2 when enabled, 3 when not.
            if (mMoreMenuSheet != null && mCallManager.isMeeting()) {
                if (isEnable) {
                    mMoreMenuSheet.setMode(2);
                } else {
                    mMoreMenuSheet.setMode(3);
                }
            }
        }

        @Override
        public void onMediaTypeChangeFailed(int resultType) {
            // The failure tip shows for 3 s.
            if (mTip != null) {
                mTip.setTypeChaneFailedResult(true).setTypeChanging(false).update();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTip.setTypeChaneFailedResult(false).update();
                    }
                }, 3000);
            }
        }

        @Override
        public void onMediaTypeChangeSuccess(boolean isMuted, boolean isLocally) {
            if (mTip != null) {
                // A locally reported change shows the by-remote tip, and the other path shows the
                // success tip; each lasts 3 s.
                if (isLocally) {
                    mTip.setTypeChangeByRemote(true).update();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTip.setTypeChangeByRemote(false).update();
                        }
                    }, 3000);
                } else {
                    mTip.setTypeChaneSuccessResult(true).setTypeChanging(false).update();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTip.setTypeChaneSuccessResult(false).update();
                        }
                    }, 3000);
                }

            }
        }

    };

    /**
     * Conference control results are reported as toasts through the spaced toast helper; pattern
     * and lobby changes are posted to the handler.
     */
    private ConferenceListener mConfLsnr = new ConferenceListener() {
        @Override
        public void deleteUserFailed() {
            toast(getResources().getString(R.string.tk_result_kick_failed));
        }

        @Override
        public void resultModifyRole(boolean ret, int confID, String userName) {
            toast(getResources().getString(R.string.tk_result_role_change_failed));
        }

        @Override
        public void resultEgressAudio(boolean ret, int confID, String userName) {
            toast(getResources().getString(R.string.tk_result_audio_egress_failed));
        }

        @Override
        public void resultEgressVideo(boolean ret, int confID, String userName) {
            toast(getResources().getString(R.string.tk_result_video_egress_failed));
        }

        @Override
        public void resultMuteAll(boolean ret, int confID) {
            toast(getResources().getString(R.string.tk_result_mute_all_failed));
        }

        @Override
        public void resultUnmuteAll(boolean ret, int confID) {
            toast(getResources().getString(R.string.tk_result_unmute_all_failed));
        }

        @Override
        public void resultLockConference(boolean ret, int confID) {
            toast(getResources().getString(R.string.tk_result_lock_conf_failed));
        }

        @Override
        public void resultSetdemo(boolean ret, int confID, String userName) {
            toast(getResources().getString(R.string.tk_result_setdemo_failed));
        }

        @Override
        public void confPatternChanged(int pattern) {
            // A new conference pattern rebuilds the menu, which is set up with the pattern in
            // initMenuOverlay.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshUI();
                }
            });
        }

        @Override
        public void confLobbyUserChangeResult(int errcode, int confId, String userName) {
            super.confLobbyUserChangeResult(errcode, confId, userName);
        }

        @Override
        public void confLobbyUserChangeNtf(final int changeType, String userId, final boolean isMe) {
            // Change type 0 shows the waiting-member tip to presenters. Types 2 and 1 that concern
            // this member show the lobby-wait or allow-join toast and refresh the menu. Every
            // change other than type 0 for a presenter first checks whether the lobby has emptied.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    if (changeType == 0 && mCallManager.isPresenter()) {
                        mTip.setMemberPrepareJoin(true).update();
                    } else {
                        hideLobbyNotify();
                        if (changeType == 2 && isMe) {
                            toast(AppWrapper.getApp().getString(R.string.tk_lobby_wait_on));
                            mMenuManager.updateMenu();
                            updateHandup();
                        } else if (changeType == 1 && isMe) {//allow
                            toast(AppWrapper.getApp().getString(R.string.tk_lobby_allow_join));
                            mMenuManager.updateMenu();
                            updateHandup();
                        }
                    }
                }
            });
        }
    };

    private LanvilioVideoManager.VideoListener mVideoListener = new LanvilioVideoManager.VideoListener() {
        @Override
        public void onOpenCameraError(Exception e) {
            // Posted to mHandler, so the toast is shown on the handler's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.toast(AppWrapper.getApp(), R.string.tk_open_camera_error);
                }
            });
        }
    };

    /**
     * Spaces out toasts. Three calls in a row are shown after 0, 2000 and 4000 ms, and the delay
     * goes back to 0 once all have shown.
     */
    private void toast(final String msg) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(getActivity(), msg);
                mYmsInviteToastTimeCount.addAndGet(-2000);
            }
        }, mYmsInviteToastTimeCount.get());
        mYmsInviteToastTimeCount.addAndGet(2000);
    }

    /**
     * Splits seconds into hours, minutes and seconds. For example, 3725 gives 01:02:05; hours do
     * not wrap, so 90000 gives 25:00:00.
     */
    public static String toDurationString(int duration) {
        int s = duration % 60;
        duration = duration / 60;
        int m = duration % 60;
        int h = duration / 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * Without overlay permission on Android 6 and later, opens the permission screen instead of
     * starting the floating service.
     */
    public void toBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            ToastUtil.toast(getActivity(), R.string.tk_pop_up_authorization);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivity(intent);
        } else {
            TalkingService.start(getActivity());
        }
    }

    /**
     * Read from settings in onCreate. While set, the menu never auto-hides and hideOverlayMenu
     * does nothing.
     */
    private boolean mIsHook;

    @Override
    public void onBatteryChanged(boolean isLow) {
        if (isLow) {
            ToastUtil.toast(mContext, R.string.tk_battery_low);
        }
    }

    @Override
    protected int getLayoutResID() {
        return 0;
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * TalkManager sees each key first. Volume down or repeat adjusts the layer volume, and volume
     * release ends the adjustment. Back press closes sheets, and Menu press acts as a tap on the
     * video layer. Other keys end any volume adjustment and are passed on.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        YLog.i(TAG, "onKey " + keyCode);
        TalkManager.getInstance().onKey(view, keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        mAudioVideoLayer.adjustVolumn(AudioManager.ADJUST_RAISE);
                    } else {
                        mAudioVideoLayer.adjustVolumn(AudioManager.ADJUST_LOWER);
                    }
                } else {
                    mAudioVideoLayer.adjustVolumnFinish();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismissAllPopWindow();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    mAudioVideoLayer.performClick();
                    return true;
                }
                break;
            default:
                break;
        }
        //其他情况的的KEYCODE_BACK都放行
        mAudioVideoLayer.adjustVolumnFinish();
        return false;
    }

    @Override
    public void onBluetoothStateChanged(final int state) {
        YLog.i(TAG, "onBluetoothStateChanged " + state + " isBluetoothA2dpOn:" + mAudioManager.isBluetoothA2dpOn());

        // The connection state maps to a headset flag; states not listed are ignored.
        if (!isAdded()) {
            return;
        }

        final boolean plugged;
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED:
            case BluetoothProfile.STATE_CONNECTING:
            case BluetoothProfile.STATE_DISCONNECTING:
            case BluetoothAdapter.STATE_TURNING_OFF:
                plugged = false;
                break;
            case BluetoothProfile.STATE_CONNECTED:
                plugged = true;
                break;
            default:
                return;
        }
        setBluetoothHeadsetState(plugged);
    }

    /**
     * Repeated states are skipped, so routing only changes on a real change.
     */
    private void setBluetoothHeadsetState(final boolean plugged) {
        if (mBluetoothHeadsetPlugged == plugged) {
            return;
        }
        mBluetoothHeadsetPlugged = plugged;
        headsetChanged();
    }

    /**
     * Sub-menu tags: 0 DTMF, 1 minimize, 2 member list, 3 feedback, 4 layer control, 5 switch to
     * audio. Other tags do nothing.
     */
    @Override
    public void onSubMenuClick(MenuItem item) {
        switch (item.tag) {
            case 0:
                createDtmfWindow();
                break;
            case 1:
                onClickMinimize();
                break;
            case 2:
                onClickMemberList(0);
                break;
            case 3:
                onClickFeedback();
                break;
            case 4:
                onClickLayerCtrl();
                break;
            case 5:
                onClickSwitchAudio();
                break;
        }
    }

    private void onClickFeedback() {
    }


    /**
     * Closing the more-menu restores auto-hide and menu focus.
     */
    @Override
    public void onMoreMenuDialogDismiss(PopMenuSheet popMenuSheet) {
        YLog.i(TAG, "onMoreMenuDialogDismiss - scheduleMenuAutoHide");
        scheduleMenuAutoHide();
        setMenuFocus(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // An invite screen that returns RESULT_ERROR shows the invite-failed toast.
        if (requestCode == REQ_CODE_INVITE) {
            if (resultCode == RESULT_ERROR) {
                ToastUtil.toast(getContext(), R.string.tk_meeting_invite_failed);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The video layer's children and the tip views are released along with the view tree; the
        // fields stay set until the next onCreateView.
        if (mAudioVideoLayer != null)
            mAudioVideoLayer.removeAllViews();
        if (mTip != null)
            mTip.release();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // On TV, a focus background shows where D-pad focus is.
        if (isTv) {
            if (b) {
                view.setBackgroundResource(R.drawable.tk_bg_focus);
            } else {
                view.setBackground(null);
            }
        }
    }

    /**
     * Clears the waiting-member tip once the lobby is empty. The member list is checked on a
     * worker thread, and the lobby counts as empty when no member is on hold or preparing, or when
     * the list is null.
     */
    private void hideLobbyNotify() {
        if (mTip.isMemberPrepareJoin()) {
            ThreadPool.post(new Job<Boolean>("lobbyIsNull") {
                @Override
                public Boolean run() {
                    List<MeetMember> memberList = mConfManager.getMeetingMemberList();
                    if (memberList == null) {
                        return true;
                    }
                    for (MeetMember member : memberList) {
                        if ("CJS_ON_HOLD".equals(member.staJoin) || "CJS_PREPARE".equals(member.staJoin)) {
                            return false;
                        }
                    }
                    return true;
                }

                @Override
                public void finish(Boolean lobbyIsNull) {
                    // The fragment may be detached when the job finishes, and the tip may have
                    // been cleared already, so both are checked again.
                    if (!isAdded()) {
                        return;
                    }
                    YLog.i(TAG, "lobbyIsNull " + lobbyIsNull);
                    if (mTip.isMemberPrepareJoin() && lobbyIsNull) {
                        mTip.setMemberPrepareJoin(false).update();
                    }
                }
            });
        }
    }

    /**
     * Uses the same rule as setupUIParams, recomputed after membership or conference changes.
     */
    private void updateSingleModeUi() {
        if (mCfg.IS_ENABLE_SINGLE_MODE) {
            mIsSingleMeetingMode = mCallManager.isMeeting() && mCallManager.getMeetingMemberCount() == 0
                    && mCallManager.getMeetingRole() != 2 && mCallManager.getMeetingRole() != 0;
            mAudioVideoLayer.setSingleMeetingMode(mIsSingleMeetingMode);
        }
    }
}
