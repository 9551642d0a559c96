/*
 * Hosts a two-page, horizontally swipeable call view: page 0 holds a zoomable remote screen-share
 * video and page 1 holds the two-party video view. A call listener registered at construction
 * receives screen-share start and stop, hops to the main thread, shows or hides the "sharing" tip
 * and switches pages through updatePage. If sharing stops while the window is hidden, the switch
 * back to page 1 is parked in mDelayChangePage and applied by the visibility callbacks. Swiping is
 * allowed only while a share is active and with a single finger. Most small-video and mute calls
 * are forwarded to the two-party view.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;
import com.lanvilio.utils.ActionLog;

/**
 * Implements the small-video callback by forwarding each call to the two-party view, and the zoom
 * listener by showing a toast at the zoom limits.
 */
public class VideoPagerView extends RelativeLayout implements ViewPager.OnPageChangeListener, AudioVideoLayer.SmallVideoCallback,
        ZoomLayout.ZoomListener {

    protected static final String TAG = VideoPagerView.class.getSimpleName();

    public static final int INDEX_SHARE_SCREEN = 0;
    public static final int INDEX_DOUBEL_VIDEO_SCREEN = 1;

    private ViewPager mViewPager;
    private ZoomLayout mShareScreenContainer;
    private RemoteVideoView mShareScreenView;
    private DoubleVideoView mDoubleVideoView;
    private ViewGroup mToastViewContainer;
    private TextView mToastView;
    private ImageView mLoadingImg;
    /**
     * Screen-share state. It is read from CallManager in init and then overwritten from the call
     * listener. It decides which page updatePage shows, whether the pager takes touches, and
     * whether changeScreen does anything.
     */
    private boolean mHasScreenShare;

    private AudioVideoLayer.VidePageIndicatorCreator mVidePageIndicatorCreator;

    /**
     * Page index waiting to be applied once the window is visible again, or -1 when nothing is
     * pending. It is set when the share ends while the window is not visible.
     */
    private int mDelayChangePage = -1;//在windowVisible内才能切换page

    /**
     * Bound to the main looper so share callbacks from any thread touch views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public VideoPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;
        init();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        YLog.i(TAG, "onVisibilityChanged");
        if (getWindowVisibility() == View.VISIBLE) {
            applyDelayChangePage();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            applyDelayChangePage();
        }
    }

    /**
     * Applies a page switch that updatePage deferred. The switch is not animated and updates the
     * indicator, then clears the pending value so it runs once.
     */
    private void applyDelayChangePage() {
        if (mDelayChangePage != -1) {
            mViewPager.setCurrentItem(mDelayChangePage, false);
            updateIndicator(mViewPager.getCurrentItem());
            YLog.i(TAG, "pageIndex : " + mViewPager.getCurrentItem());
            mDelayChangePage = -1;
        }
    }

    /**
     * Builds both page views before the adapter is set, because instantiateItem only attaches
     * these existing instances and never creates new ones. The tip layout is inflated after the
     * pager is added, so it sits above the pager in this RelativeLayout. The pager starts on page
     * 1, and on page 0 only when initIndicator later finds a share active.
     */
    protected void init() {
        YLog.i(TAG, "init()");
        mViewPager = new MyViewPager(getContext(), null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mViewPager, layoutParams);
        mViewPager.setFocusable(false);

        mDoubleVideoView = new DoubleVideoView(getContext(), null);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mDoubleVideoView.setLayoutParams(layoutParams);

        mShareScreenContainer = new ZoomLayout(getContext(), null);
        mShareScreenContainer.setAlwaysCanScrollHorizontally(-1);
        mShareScreenContainer.setZoomListener(this);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mShareScreenContainer.setLayoutParams(layoutParams);

        LayoutInflater.from(getContext()).inflate(R.layout.tk_sharescreen_tip, this);
        mToastViewContainer = (ViewGroup) findViewById(R.id.share_screen_tip_window);
        mToastViewContainer.setVisibility(GONE);
        mToastView = (TextView) findViewById(R.id.textView);
        mLoadingImg = (ImageView)findViewById(R.id.image);
        mLoadingImg.setImageDrawable(getResources().getDrawable(R.drawable.bg_dialog_loading));

        // The bg_dialog_loading drawable must be Animatable, or this cast throws during
        // construction.
        Animatable animatable=(Animatable)mLoadingImg.getDrawable();
        animatable.start();
        mShareScreenView = new RemoteVideoView(getContext(), null);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mShareScreenContainer.addZoomView(mShareScreenView, layoutParams);
        mShareScreenView.setVideoType(4);
        // Registered here and unregistered in onDetachedFromWindow, so the listener lives for this
        // view's attachment.
        CallManager.getInstance().registerCallListener(mCallListener);

        mHasScreenShare = CallManager.getInstance().hasScreenShare();
        YLog.i(TAG, "init : " + mHasScreenShare);
        mViewPager.setAdapter(new MyAdapter());
        mViewPager.setCurrentItem(1);

        // API 26+ only: whenever the pager's scroll offset lands exactly on 0 or on plus or minus
        // the real screen width or height, the pager is moved one pixel off it. It moves right on
        // page 0 and left otherwise. For example, on a 1080x2340 screen, settling on page 1 at
        // scrollX 1080 moves it to 1079.
        if (Build.VERSION.SDK_INT >= 26) {
            final Point point = DisplayUtils.getRealScreenSize(getContext());
            mViewPager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollX == -point.x
                            || scrollX == -point.y
                            || scrollX == point.x
                            || scrollX == point.y
                            || scrollX == 0) {
                        if (mViewPager.getCurrentItem() == 0) {
                            mViewPager.scrollBy(1, 0);
                        } else {
                            mViewPager.scrollBy(-1, 0);
                        }
                    }
                    Log.i(TAG, "scrollX" + scrollX + ",scrollY" + scrollY + ",oldScrollX "
                            + oldScrollX + ",oldScrollY" + oldScrollY);
                }
            });
        }
    }

    final private CallManager.CallListener mCallListener = new CallManager.CallAdapter() {
        @Override
        public void onScreenShare(boolean isSharing) {
            YLog.i(TAG, "onScreenShare " + isSharing);

            mHasScreenShare = isSharing;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mHasScreenShare) {
                        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_OPEN_SHARE_SCREEN, null);
                        mToastViewContainer.setVisibility(VISIBLE);
                    } else {
                        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CLOSE_SHARE_SCREEN, null);
                        mToastViewContainer.setVisibility(GONE);
                    }
                    updatePage();
                }
            });
        }


        @Override
        public void onScreenShareEstablish() {
            post(new Runnable() {
                @Override
                public void run() {
                    if ((mToastViewContainer != null)&&(mToastViewContainer.getVisibility() == VISIBLE)){
                        mToastViewContainer.setVisibility(GONE);
                    }
                }
            });
        }



        @Override
        public void onScreenShareReset() {
            YLog.i(TAG, "onScreenShareReset " + mHasScreenShare);
            if (mShareScreenView != null) {
                mShareScreenView.setVideoType(4);
            }
        }
    };

    /**
     * Serves exactly two fixed pages, the same two view instances each time. instantiateItem adds
     * a page only when it has no parent, so a page the pager still holds is not added twice.
     * destroyItem detaches it until it is needed again.
     */
    private class MyAdapter extends PagerAdapter {

        MyAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            YLog.i(TAG, "instantiateItem " + position);
            int itemViewIndex = position;

            if (itemViewIndex == INDEX_SHARE_SCREEN) {

                if (mShareScreenContainer.getParent() == null) {
                    container.addView(mShareScreenContainer);
                }
                return mShareScreenContainer;
            } else if (itemViewIndex == INDEX_DOUBEL_VIDEO_SCREEN) {

                if (mDoubleVideoView.getParent() == null) {
                    container.addView(mDoubleVideoView);
                }
                return mDoubleVideoView;
            } else {
                // Only positions 0 and 1 exist, matching getCount.
                throw new IllegalArgumentException("position out of bound " + position);
            }
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            YLog.i(TAG, "destroyItem " + position);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity check works because instantiateItem returns the page view itself as the
            // key.
            return view == o;
        }

    }

    /**
     * When a share starts, any deferred switch is dropped so it cannot pull the pager back to page
     * 1 later. The old share view is also replaced by a fresh RemoteVideoView in the zoom
     * container. When a share ends, the share view is removed. The return to page 1 is animated if
     * the window is visible, and otherwise recorded for applyDelayChangePage.
     */
    private synchronized void updatePage() {
        YLog.i(TAG, "updatePage : " + mHasScreenShare);
        if (mHasScreenShare) {
            YLog.i(TAG, "show share Page ");
            mDelayChangePage = -1;
            mViewPager.setCurrentItem(0, true);

            if (mShareScreenView != null) {
                mShareScreenContainer.removeView(mShareScreenView);
            }
            mShareScreenView = new RemoteVideoView(getContext(), null);
            mShareScreenView.setVideoType(4);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mShareScreenContainer.addZoomView(mShareScreenView, layoutParams);
        } else {
            YLog.i(TAG, "hide share Page ");
            if (mShareScreenView != null) {
                mShareScreenContainer.removeView(mShareScreenView);
            }
            if (getWindowVisibility() != View.VISIBLE) {
                mDelayChangePage = 1;
                YLog.i(TAG, "delayChangePage : " + mDelayChangePage);
            } else {
                mViewPager.setCurrentItem(1, true);
                updateIndicator(mViewPager.getCurrentItem());
                YLog.i(TAG, "pageIndex : " + mViewPager.getCurrentItem());
            }
        }
    }

    /**
     * Call after setVidePageIndicatorCreator, or no indicator is created. It also registers this
     * view for page callbacks, so indicator updates from onPageSelected start only after this
     * call.
     */
    public void initIndicator() {
        if (mVidePageIndicatorCreator != null) {
            mVidePageIndicatorCreator.onVidePageIndicatorCreate(mViewPager, mHasScreenShare);
        }

        mViewPager.addOnPageChangeListener(this);
        if (mHasScreenShare) {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Toggles between the two pages while a share is active. On every switch it resets the zoom of
     * both the share view and the big video.
     */
    public void changeScreen() {
        if (!mHasScreenShare) {
            return;
        }
        if (mViewPager.getCurrentItem() == INDEX_SHARE_SCREEN) {
            mViewPager.setCurrentItem(1);
            mDoubleVideoView.resetBigVideoScale();
            mShareScreenContainer.scale(0.0f);
        } else {
            mViewPager.setCurrentItem(0);
            mDoubleVideoView.resetBigVideoScale();
            mShareScreenContainer.scale(0.0f);
        }
    }

    public void setVidePageIndicatorCreator(AudioVideoLayer.VidePageIndicatorCreator videPageIndicatorCreator) {
        mVidePageIndicatorCreator = videPageIndicatorCreator;
    }

    /**
     * Pairs with the registration in init so share callbacks stop reaching a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        YLog.i(TAG, "onDetachedFromWindow");

        CallManager.getInstance().unregisterCallListener(mCallListener);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        YLog.i(TAG, "onPageSelected " + position + " hasScreenShare:" + mHasScreenShare);
        updateIndicator(position);
        if (position == INDEX_DOUBEL_VIDEO_SCREEN) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 26)
                        mViewPager.scrollBy(1, 0);
                }
            }, 200);
        }
    }

    private void updateIndicator(int position) {
        if (mVidePageIndicatorCreator != null) {
            mVidePageIndicatorCreator.onVidePageIndicatorUpdate(mViewPager, position, mHasScreenShare);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Swipes only while a screen share is active. It resets both pages' zoom when the orientation
     * changes.
     */
    private class MyViewPager extends ViewPager {

        private int mScreenOrientation;

        public MyViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Records the starting orientation so onConfigurationChanged acts only on a real
            // orientation change, not on other configuration changes.
            mScreenOrientation = getResources().getConfiguration().orientation;
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            if (mScreenOrientation != newConfig.orientation) {
                mScreenOrientation = newConfig.orientation;
                if (mShareScreenContainer != null) {
                    mShareScreenContainer.scale(0.0f);
                }
                if (mDoubleVideoView != null) {
                    mDoubleVideoView.resetBigVideoScale();
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Disables child drawing caches before each frame of the pager.
            setChildrenDrawingCacheEnabled(false);
            super.onDraw(canvas);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            ActionLog.logAction(ev, TAG + "onIntercept");
            if (!mHasScreenShare) {
                return false;
            }
            if (isDragTargetTouchDown()) {
                return false;
            }
            if (!isSingleFinger()){
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            ActionLog.logAction(ev, TAG + "onTouchEvent");
            if (!mHasScreenShare) {
                return false;
            }

            // With several fingers down, the pager is sent ACTION_CANCEL so any drag it started
            // ends. The event's original action is then restored, leaving the event unchanged for
            // other handlers.
            if (!isSingleFinger()) {
                int lastAction = ev.getAction();
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                ev.setAction(lastAction);
                return false;
            }

            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void setMute(boolean mute) {
        mDoubleVideoView.setMute(mute);
    }

    @Override
    public void setVolumnMute(boolean mute) {
        mDoubleVideoView.setVolumnMute(mute);
    }

    @Override
    public void setVideoMarginBottom(int showType, int page, int bottom, int milliseconds) {
        mDoubleVideoView.setVideoMarginBottom(showType, page, bottom, milliseconds);
    }

    @Override
    public void setSmallVideoMinizimeLsnr(AudioVideoLayer.OnSmallVideoHiddenListner smallVideoMinizimeLsnr) {
        mDoubleVideoView.setSmallVideoMinizimeLsnr(smallVideoMinizimeLsnr);
    }

    @Override
    public void setStopMyVideo(boolean stop) {
        mDoubleVideoView.setStopMyVideo(stop);
    }

    /**
     * True while the two-party view reports its drag target as pressed; MyViewPager then refuses
     * to intercept touches.
     */
    public boolean isDragTargetTouchDown() {
        return mDoubleVideoView.isDragTargetTouchDown();
    }

    public boolean isInDragTargetRect(MotionEvent ev) {
        return mDoubleVideoView.isInDragTargetRect(ev);
    }

    /**
     * On page 1 the answer comes from the two-party view. On page 0 it is true only while the
     * share view is at scale 1.0 or below and a single finger is down. Any other index yields
     * true.
     */
    public boolean isVolumnAdjustEnabled() {
        int value = mViewPager.getCurrentItem();

        switch (value) {
            case INDEX_DOUBEL_VIDEO_SCREEN:
                return mDoubleVideoView.isVolumnAdjustEnabled();
            case INDEX_SHARE_SCREEN:
                return mShareScreenContainer.getScale() <= 1.0f && mShareScreenContainer.isSingleFinger();
        }

        return true;
    }

    /**
     * Requires both pages to report a single finger, so a multi-touch on either page blocks pager
     * swipes.
     */
    public boolean isSingleFinger(){
        return mShareScreenContainer.isSingleFinger() && mDoubleVideoView.isSingleFinger();
    }

    @Override
    public void onZoomMax() {
        ToastUtil.toast(getContext(), R.string.tk_zoom_max);
    }

    @Override
    public void onZoomMin() {
        ToastUtil.toast(getContext(), R.string.tk_zoom_min);
    }

    public void onHoldByHim(boolean holdByHim) {
        mDoubleVideoView.onHoldByHim(holdByHim);
    }

    public void onMuteByHim(boolean muteByHim) {
        mDoubleVideoView.onMuteByHim(muteByHim);
    }

    public void updateIcons() {
        mDoubleVideoView.updateIcons();
    }

    public void setAdjustingVolumn(boolean adjustingVolumn) {
        mDoubleVideoView.setAdjustingVolumn(adjustingVolumn);
    }

    public void setSmallVideoMinimize(boolean isMinimum) {
        mDoubleVideoView.setSmallVideoMinimize(isMinimum);
    }

    public boolean isSmallVideoLocal() {
        return mDoubleVideoView.isSmallVideoLocal();
    }

    public void setSmallVideoLocal(boolean isLocal) {
        mDoubleVideoView.setSmallVideoLocal(isLocal);
    }

    public void setSmallVideoVisible(boolean isVisible) {
        mDoubleVideoView.setSmallVideoVisible(isVisible);
    }

    public void lockLayer(boolean lock) {
        mDoubleVideoView.lockLayer(lock);
    }

    /**
     * Resets both the big video's type and the local video in the two-party view.
     */
    public void resetVideoType() {
        mDoubleVideoView.resetBigVideoType();
        mDoubleVideoView.resetLocalVideo();
    }
}
