/*
 * Hosts the in-call screen and switches between an audio layer and a video pager by call type,
 * with taps, vertical-swipe volume control and status icons. Touches pass through
 * onInterceptTouchEvent, which feeds a GestureDetector for taps and a VerticalScrollDetector whose
 * begin, scroll and end callbacks raise the volume popup, step CallManager's volume and dismiss
 * the popup after a delay. updateIcons merges local flags (mute, held or muted by the remote side,
 * volume at zero) with CallManager's meeting and session state. onFinishInflate must run before
 * any setter that touches mVideoLayer or the audio-layer views.
 */
package com.lanvilio.callscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.VerticalScrollDetector;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.utils.ActionLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioVideoLayer extends RelativeLayout implements VerticalScrollDetector.VerticalScrollListener {
    public static final String TAG = AudioVideoLayer.class.getSimpleName();

    /**
     * Views registered through addClickableView, whose touches skip tap detection and the lock.
     * They are held weakly so this layer never keeps them alive, and cleared entries are pruned on
     * the next registration.
     */
    private List<WeakReference<View>> mClickableViewList = new ArrayList<>();

    private CallManager mCallManager;
    private int mMaxVolumn;
    private ValueAnimator mObjectAnimator;
    private int mScreenOrientation;
    private ViewGroup mAudioLayerContainer;
    private View mAudioLayer;
    private TextView mCallerTV;
    private TextView mCallNumberTV;
    private VideoPagerView mVideoLayer;
    private VolumnWindow mVolumnWindow;
    // 0 is an audio call
    private int mCallType = 1;
    private boolean mMute;
    private boolean mMuteByHim;
    private boolean mHoldByHim;
    private boolean mVolumnMute;
    private boolean mIsLock = false;
    private View mMuteIcon;
    private View mVolumnMuteIcon;
    private View mMuteByHimIcon;
    private View mHoldByHimIcon;
    private VerticalScrollDetector mVerticalScrollDetector;
    private GestureDetector.OnGestureListener mGestureLsnr = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            YLog.i(TAG, "onSingleTapConfirmed");
            // Turns a confirmed single tap into a normal click, so a click listener set on this
            // layer fires.
            AudioVideoLayer.this.performClick();
            return false;
        }
    };
    private GestureDetector mGestureDetector;
    private int mVolumnAdjustScale;
    private Runnable mDismissVolumnRunnable = new Runnable() {
        @Override
        public void run() {
            YLog.i(TAG, "DismissVolumnWindow");
            // Runs 700 ms after a volume swipe ends unless showVolumn removes it first. Nulling
            // the window makes the next showVolumn create a new one, and updateIcons brings back
            // the icons hidden while the popup was up.
            if (mVolumnWindow != null) {
                mVolumnWindow.dismiss();
            }
            mVolumnWindow = null;
            mVideoLayer.setAdjustingVolumn(false);
            updateIcons();
        }
    };

    public AudioVideoLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), mGestureLsnr);
        mVerticalScrollDetector = new VerticalScrollDetector(getContext());
        // The detector reports swipes to onVerticalScrollBegin, onVerticalScroll and
        // onVerticalScrollEnd below.
        mVerticalScrollDetector.setListener(this);
    }

    public void setMute(boolean isMute) {
        mMute = isMute;
        updateIcons();
        mVideoLayer.setMute(isMute);
    }

    public void setStopMyVideo(boolean stopMyVideo) {
        mVideoLayer.setStopMyVideo(stopMyVideo);
    }

    public void setCallType(int callType) {
        mCallType = callType;
        updateLayoutType();
    }

    public void addClickableView(View clickableChildView) {
        if (clickableChildView == null) {
            return;
        }
        // Drops cleared references and any entry with the same view id, so re-registering a view
        // with a given id replaces the old entry. The loop stops at the first id match.
        List<WeakReference<View>> removeList = new ArrayList<>();
        for (WeakReference<View> viewWeakReference : mClickableViewList) {
            View view = viewWeakReference.get();
            if (view == null) {
                removeList.add(viewWeakReference);
                continue;
            }
            if (clickableChildView.getId() == view.getId()) {
                removeList.add(viewWeakReference);
                break;
            }
        }

        mClickableViewList.removeAll(removeList);
        mClickableViewList.add(new WeakReference<>(clickableChildView));
    }

    private void updateLayoutType() {
        YLog.i(TAG, "updateLayoutType " + mCallType);
        if (mCallType == 0) {
            mAudioLayer.setVisibility(VISIBLE);
            mVideoLayer.setVisibility(GONE);
        } else {
            mAudioLayer.setVisibility(GONE);
            mVideoLayer.setVisibility(VISIBLE);
        }
        updateIcons();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout preview has no CallManager or child views to wire up.
        if (isInEditMode()) {
            return;
        }
        mVolumnAdjustScale = getResources().getDimensionPixelSize(R.dimen.tk_volumn_adjust_scale_talking);
        // The audio layer must be inflated and mVideoLayer found before setVolumn and
        // updateLayoutType, since both use these views.
        mAudioLayerContainer = (ViewGroup) findViewById(R.id.audioLayerContainer);
        initAudioLayer();
        mVideoLayer = (VideoPagerView) findViewById(R.id.videoPager);
        mCallManager = CallManager.getInstance();

        mMaxVolumn = mCallManager.getMaxVolumn();
        // Reapplies the current volume so mVolumnMute and the video layer's volume-mute flag match
        // CallManager from the start.
        setVolumn(mCallManager.getVolumn());
        YLog.i(TAG, "mMaxVolumn " + mMaxVolumn);
        updateLayoutType();
        setFocusable(false);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // mScreenOrientation starts at 0, so the first configuration change always rebuilds the
        // audio layer. The new views come up blank, which is why the caller name and number are
        // saved first and restored afterwards.
        if (mScreenOrientation != newConfig.orientation) {
            mScreenOrientation = newConfig.orientation;
            CharSequence callerText = mCallerTV.getText();
            CharSequence callNumberText = mCallNumberTV.getText();
            // The old audio layer must be removed before inflating again, because initAudioLayer
            // looks views up by id across the whole hierarchy and would otherwise find the old
            // copies.
            mAudioLayerContainer.removeView(mAudioLayer);
            initAudioLayer();
            mCallerTV.setText(callerText);
            mCallNumberTV.setText(callNumberText);
            updateLayoutType();
            updateIcons();
        }
    }

    private void initAudioLayer() {
        LayoutInflater.from(getContext()).inflate(R.layout.tk_audio_layer, mAudioLayerContainer);
        mAudioLayer = findViewById(R.id.audioLayer);
        mCallerTV = (TextView) findViewById(R.id.caller);
        mCallNumberTV = (TextView) findViewById(R.id.call_number);
        mMuteIcon = findViewById(R.id.muteIcon);
        mVolumnMuteIcon = findViewById(R.id.volumnMuteIcon);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ActionLog.logAction(ev, TAG + "onIntercept");
        // Volume swipes are tracked only when no drag target is held, the video layer allows
        // volume adjustment and the layer is unlocked.
        if (!mVideoLayer.isDragTargetTouchDown() && mVideoLayer.isVolumnAdjustEnabled() && !mIsLock) {
            mVerticalScrollDetector.onTouchEvent(ev);
        }

        // When locked, every touch outside a registered clickable view is taken from the children,
        // so only taps still reach onTouchEvent.
        if (!isInOtherClickableViewRect(ev) && mIsLock) {
            return true;
        }

        // Touches on the video layer's drag target or on a registered clickable view are kept out
        // of tap detection, so they don't also count as a click on this layer.
        if (!mVideoLayer.isInDragTargetRect(ev) && !isInOtherClickableViewRect(ev)) {
            YLog.i(TAG, "isDragTargetTouchDown");
            mGestureDetector.onTouchEvent(ev);
        }

        // Once a vertical swipe has started, later events are taken from the children and go to
        // onTouchEvent, which keeps adjusting the volume.
        if (mVerticalScrollDetector.isVerticalScrollStarted()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ActionLog.logAction(event, TAG + "onTouchEvent");
        // 若被锁定就不需要滑动检测了
        if (!mIsLock) {
            mVerticalScrollDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public boolean isInOtherClickableViewRect(MotionEvent event) {
        for (WeakReference<View> viewWeakReference : mClickableViewList) {
            View view = viewWeakReference.get();
            if (view != null) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                // Bounds use screen coordinates and the measured size, matching the raw (screen)
                // coordinates of the event.
                Rect rect = new Rect(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
                if (rect.contains((int) event.getRawX(), (int)event.getRawY())) {
                    YLog.i(TAG, "click isInOtherClickableViewRect");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onVerticalScrollBegin(int scrollY) {
        YLog.i(TAG, "onVerticalScrollBegin " + scrollY);
        showVolumn(mCallManager.getVolumn());
        return true;
    }

    @Override
    public boolean onVerticalScroll(int scrollY) {
        YLog.i(TAG, "onVerticalScroll " + scrollY);
        // Turns swipe distance into whole volume steps, with upward movement (negative scrollY)
        // raising the volume. With a scale of 40 px, scrollY -90 gives 90/40 = 2 steps up, while
        // scrollY 30 gives -30/40 = 0 and changes nothing.
        int volumnChangeValue = (-scrollY) / mVolumnAdjustScale;

        if (volumnChangeValue == 0) {
            //调整幅度不足则返回
            return false;
        }

        adjustVolumn(volumnChangeValue);
        return true;
    }

    @Override
    public void onVerticalScrollEnd() {
        YLog.i(TAG, "onVerticalScrollEnd");
        adjustVolumnFinish();
    }

    private synchronized void showVolumn(int newVolumn) {
        YLog.i(TAG, "showVolumn " + newVolumn);
        // Cancels a pending dismiss so the popup stays up while swiping continues.
        removeCallbacks(mDismissVolumnRunnable);
        if (mVolumnWindow == null) {
            mVolumnWindow = new VolumnWindow(getContext());
            mVolumnWindow.show(this);
        }

        // Multiplying before dividing keeps integer precision: volume 7 of max 15 gives 700/15 =
        // 46 percent.
        int percentVolumn = newVolumn * 100 / mMaxVolumn;
        mVolumnWindow.setVolumn(percentVolumn);
        mVideoLayer.setAdjustingVolumn(true);
        updateIcons();
    }

    public void onHoldByHim(boolean isHoldByHim) {
        mHoldByHim = isHoldByHim;
        updateIcons();
        mVideoLayer.onHoldByHim(isHoldByHim);
    }

    public void onMuteByHim(boolean isMuteByHim) {
        mMuteByHim = isMuteByHim;
        updateIcons();
        mVideoLayer.onMuteByHim(isMuteByHim);
    }

    public void lockLayer(boolean lock) {
        mIsLock = lock;
        mVideoLayer.lockLayer(lock);
    }

    public void initVideoPageIndicator(VidePageIndicatorCreator videPageIndicatorCreator) {
        if (videPageIndicatorCreator == null) {
            return;
        }
        mVideoLayer.setVidePageIndicatorCreator(videPageIndicatorCreator);
        mVideoLayer.initIndicator();
    }

    public void updateIcons() {
        // In a meeting, mute follows the server and meeting state instead of mMute and is hidden
        // while the volume popup shows. The volume-mute icon is hidden then as well.
        boolean isVolumnWindowOn = mVolumnWindow != null && mVolumnWindow.isShowing();
        boolean mute;
        if (mCallManager.isMeeting()) {
            mute = mCallManager.isMuteByServer() || mCallManager.isMuteInMeeting();
            if (isVolumnWindowOn) {
                mute = false;
            }
        } else {
            mute = mMute;
        }
        mMuteIcon.setVisibility(mute ? VISIBLE : GONE);
        mVolumnMuteIcon.setVisibility(mVolumnMute && !isVolumnWindowOn ? VISIBLE : GONE);
        CallSession callSession = mCallManager.getCacheSession();
        // The caller name gets a lock-style drawable on its right when the cached session is
        // encrypted.
        if (callSession != null && callSession.isEncrypt) {
            mCallerTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tk_encrypt, 0);
        } else {
            mCallerTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The remote hold and mute icons exist only after setIcons. The mute-by-him icon is shown
        // only in an audio call (type 0).
        if (mHoldByHimIcon != null && mMuteByHimIcon != null) {
            if (mHoldByHim) {
                if (null != mObjectAnimator) {
                    mObjectAnimator.start();
                }
                mHoldByHimIcon.setVisibility(VISIBLE);
            } else {
                if (null != mObjectAnimator) {
                    mObjectAnimator.cancel();
                }
                mHoldByHimIcon.setVisibility(GONE);
            }
            mMuteByHimIcon.setVisibility(mMuteByHim && mCallType == 0 ? VISIBLE : GONE);
        }

        mVideoLayer.updateIcons();
    }

    public void setIcons(View iconMuteByHim, View iconHoldByHim, ValueAnimator objectAnimator) {
        // Both icons are required, but the animator may be null and is then skipped in
        // updateIcons.
        if (iconMuteByHim == null || iconHoldByHim == null) {
            throw new NullPointerException("iconMuteByHim == null || iconHoldByHim == null");
        }
        this.mObjectAnimator = objectAnimator;
        mMuteByHimIcon = iconMuteByHim;
        mHoldByHimIcon = iconHoldByHim;
    }


    public void setCallerInfo(String name, String number) {
        String n = name == null ? "" : name;
        String no = number == null ? "" : number;
        YLog.i(TAG, "name:" + n + ",number:" + no);
        // A null or empty name or number leaves the previous text in place. The number is shown in
        // the form matchRemoteNum returns.
        if (!TextUtils.isEmpty(name)) {
            mCallerTV.setText(name);
        }

        if (!TextUtils.isEmpty(number)) {
            String outPrintNum = AppWrapper.getInstance().getOutInterface().matchRemoteNum(number);
            mCallNumberTV.setText(outPrintNum);
        }
    }

    public void setSingleMeetingMode(boolean isSingleMeetingMode) {
        YLog.e(TAG, "setSingleMeetingMode : " + isSingleMeetingMode);
        // Single meeting mode hides the small video after moving it off the local stream.
        // Otherwise the small video is made local and shown.
        if (isSingleMeetingMode) {
            if (isSmallVideoLocal()) {
                mVideoLayer.setSmallVideoLocal(false);
            }
            mVideoLayer.setSmallVideoVisible(false);
        } else {
            if (!isSmallVideoLocal()) {
                YLog.e(TAG, "setSmallVideoLocal : " + true);
                mVideoLayer.setSmallVideoLocal(true);
            }
            mVideoLayer.setSmallVideoVisible(true);
        }
    }

    public void setSmallVideoMinimize(boolean minimize) {
        mVideoLayer.setSmallVideoMinimize(minimize);
    }

    public boolean isSmallVideoLocal() {
        return mVideoLayer.isSmallVideoLocal();
    }

    public void setSmallVideoLocal(final boolean isLocal) {
        mVideoLayer.setSmallVideoLocal(isLocal);
    }

    public void setSmallVideoMargin(int l, int t, int r, int b) {
        mVideoLayer.setVideoMarginBottom(l, t, r, b);
    }

    public void adjustVolumn(int value) {
        // Clamps to 0..mMaxVolumn: volume 14 of 15 plus 3 gives 17, stored as 15.
        int volumn = mCallManager.getVolumn() + value;
        volumn = volumn < 0 ? 0 : volumn;
        volumn = volumn > mMaxVolumn ? mMaxVolumn : volumn;
        setVolumn(volumn);
        showVolumn(volumn);
    }

    public void setVolumn(int volumn) {
        mCallManager.setVolumn(volumn);
        // Volume 0 counts as volume mute, separate from the microphone mute in mMute.
        boolean mute = volumn == 0;
        mVolumnMute = mute;
        mVideoLayer.setVolumnMute(mute);
    }

    public boolean isVolumnMute() {
        return mVolumnMute;
    }

    public void adjustVolumnFinish() {
        YLog.i(TAG, "adjustVolumnFinish");
        // The popup stays visible 700 ms after the swipe ends. A final level under 10 percent,
        // such as 1 of 15 = 6 percent, also shows a low-volume toast.
        postDelayed(mDismissVolumnRunnable, 700);
        int percentVolumn = mCallManager.getVolumn() * 100 / mCallManager.getMaxVolumn();
        if (percentVolumn < 10) {
            ToastUtil.toast(getContext(), R.string.tk_toast_volumn_low);
        }
    }

    public void changeRemoteScreen() {
        mVideoLayer.changeScreen();
    }

    public void setOnSmallVideoMinimizeLsnr(OnSmallVideoHiddenListner lsnr) {
        mVideoLayer.setSmallVideoMinizimeLsnr(lsnr);
    }

    public void resetVideoType() {
        mVideoLayer.resetVideoType();
    }


    /**
     * Operations on the small video window, named the same as the matching VideoPagerView calls
     * this layer makes.
     */
    public interface SmallVideoCallback {

        void setStopMyVideo(boolean stoped);

        void setMute(boolean mute);

        void setVolumnMute(boolean mute);

        void setVideoMarginBottom(int l, int t, int r, int b);

        void setSmallVideoMinizimeLsnr(OnSmallVideoHiddenListner lsnr);
    }

    /**
     * Receives the video pager so an indicator can be created and then refreshed when the
     * shared-screen count changes.
     */
    public interface VidePageIndicatorCreator {
        void onVidePageIndicatorCreate(ViewPager vp, boolean isSupportSharedLayout);

        void onVidePageIndicatorUpdate(ViewPager vp, int sharedScreenCount, boolean isSupportSharedLayout);
    }

    public interface OnSmallVideoHiddenListner {
        void onSmallVideoMinimizeChange(boolean isMinimize);
    }

}
