/*
 * Lays out a two-pane video call: a zoomable full-size container and a smaller corner container
 * anchored bottom-right, with a tap on the corner pane swapping the local preview and the remote
 * stream between them. Shared flags (which pane is local, minimized, muted, own video stopped,
 * camera availability, volume adjusting) are read together by updateIcons, which sets the
 * visibility of the mute icons and of the black placeholder views. updateStyleDimens turns
 * dimension resources, screen orientation and CallManager video ratios into pixel sizes, and
 * resetSmallVideoContainerSize applies them to the corner pane, so the first must run before the
 * second whenever orientation, ratio or pane roles change. Camera and call listeners are
 * registered on attach and removed on detach, and updates from them are posted to the view's
 * queue. onLayout places every child itself, using bounds fields read by reflection from each
 * child's RelativeLayout params.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.DragLayout;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;

import java.lang.reflect.Field;

public class DoubleVideoView extends DragLayout implements View.OnClickListener, AudioVideoLayer.SmallVideoCallback,
        ZoomLayout.ZoomListener, CallManager.CameraStateListener, View.OnLongClickListener {
    private static final String TAG = DoubleVideoView.class.getSimpleName();

    private static final boolean IS_SHOW_VIDEO_MUTE_ICON = false;

    private ZoomLayout mBigVideoContainer;
    /**
     * Always the remote stream view; onClickSmallVideo replaces it with a new instance on every
     * swap and, while mSmallVideoLocal is false, places it inside the corner container.
     */
    private RemoteVideoView mBigVideo;
    private NoVideoView mBigNoVideoView;

    private ScalableLayout mSmallVideoContainer;
    /**
     * Local preview view; the same instance is kept for the whole life of this layout and only
     * moved between the corner and the zoomable container.
     */
    private LocalVideoView mSmallVideo;
    private NoVideoView mSmallNoVideoView;

    private LinearLayout mSmallIconContainer;

    private LinearLayout mBigIconContainer;

    /**
     * True while the corner pane shows the local preview; init sets it true, and it is flipped
     * only by onClickSmallVideo, which setSmallVideoLocal also goes through.
     */
    private boolean mSmallVideoLocal;
    private int mSmallVideoMarginRight;
    private int mSmallVideoMarginBottom;

    private ImageView mBigStopVideoIcon;// 停止视频在远端显示的图标
    private ImageView mBigMuteIcon;
    private ImageView mBigVolumnMuteIcon;

    private BoarderView mSmallBoarderView;

    private ImageView mSmallStopVideoIcon;
    private ImageView mSmallMuteIcon;
    private ImageView mSmallVolumnMuteIcon;

    /**
     * Feeds updateIcons, which overwrites it from CallManager on every call.
     */
    private boolean mCameraAvailable;
    private boolean mVolumnMute;
    private boolean mMute;
    private boolean mStopVideo;

    /**
     * When true, the corner pane shrinks to the minimize button's large size and the icons and
     * placeholder inside it are hidden.
     */
    private boolean mIsSmallVideoMinimize = false;
    /**
     * When false, onLayout moves the corner container just off the top-left edge instead of
     * changing its visibility.
     */
    private boolean mIsSmallVideoVisible = true;

    /**
     * While true, updateIcons hides the meeting mute indicator and the big volume-mute icon, and,
     * with the local preview in the corner, the big icon for mute by the other side.
     */
    private boolean mAdjustingVolumn;
    private AudioVideoLayer.OnSmallVideoHiddenListner mOnSmallVideoHiddenListner = null;

    /**
     * The four sizes below are recomputed by updateStyleDimens; resetSmallVideoContainerSize picks
     * the local or the remote pair depending on mSmallVideoLocal.
     */
    private int mSmallLocalVideoWidth;
    private int mSmallLocalVideoHeight;
    private int mSmallRemoteVideoWidth;
    private int mSmallRemoteVideoHeight;
    private ImageView mMinimizeBtn;

    private int mFinalSmallVideoSize;
    private int mSmallVideoIconMargin;
    private int mBigIconMarginTop;
    private int mMinimizeBigIconWidth;
    private int mMinimizeBigIconHeight;
    private int mMinimizeSmallIconWidth;
    private int mMinimizeSmallIconHeight;
    private int mBigIconContainerMarginTop;
    private int mBigIconContainerMarginRight;

    public DoubleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In a layout editor preview no children are built, so every view field stays null; the
        // null checks in resetBigVideoScale and the other reset methods cover that case.
        if (isInEditMode()) {
            return;
        }

        init();
    }

    private void init() {
        // Must be read before updateStyleDimens, because isPortrait compares against this field to
        // pick the portrait or landscape sizes.
        mScreenOrientation = getResources().getConfiguration().orientation;
        YLog.i(TAG, "init mScreenOrientation : " + isPortrait());
        updateStyleDimens();

        // Children are added in drawing order: zoomable container, big placeholder, big icon
        // column, then the corner container, so the corner pane and icons draw above the full-size
        // video.
        mBigVideoContainer = new ZoomLayout(getContext(), null);
        mBigVideoContainer.setAlwaysCanScrollHorizontally(1);
        mBigVideoContainer.setZoomListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mBigVideoContainer, params);

        mBigVideo = new RemoteVideoView(getContext(), null);
        // Same type 2 that the call listener filters on in onVideoSizeChanged.
        mBigVideo.setVideoType(2);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mBigVideoContainer.addZoomView(mBigVideo, params);

        mBigNoVideoView = new NoVideoView(getContext());
        mBigNoVideoView.setVisibility(GONE);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added as a sibling of the zoomable container, not inside it, so zooming does not move or
        // scale the placeholder.
        addView(mBigNoVideoView, params);

        mBigIconContainer = new LinearLayout(getContext());
        mBigIconContainer.setOrientation(LinearLayout.VERTICAL);
        mBigIconContainer.setGravity(Gravity.CENTER);
        addView(mBigIconContainer);

        mBigStopVideoIcon = new ImageView(getContext());
        mBigStopVideoIcon.setImageResource(R.drawable.tk_stop_video_big);
        mBigStopVideoIcon.setVisibility(GONE);
        mBigIconContainer.addView(mBigStopVideoIcon);

        mBigMuteIcon = new ImageView(getContext());
        mBigMuteIcon.setImageResource(R.drawable.tk_mute_big);
        mBigMuteIcon.setVisibility(GONE);
        mBigIconContainer.addView(mBigMuteIcon);

        mBigVolumnMuteIcon = new ImageView(getContext());
        mBigVolumnMuteIcon.setImageResource(R.drawable.tk_silence_big);
        mBigVolumnMuteIcon.setVisibility(GONE);
        mBigIconContainer.addView(mBigVolumnMuteIcon);

        // Runs only after the icons are added, since updateBigIconLP casts each icon's existing
        // params to LinearLayout.LayoutParams, which addView assigns.
        updateAllBigIconLP();

        mSmallVideoContainer = new ScalableLayout(getContext(), null);
        mSmallVideoContainer.setOnClickListener(this);
        mSmallVideoContainer.setOnLongClickListener(this);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The corner pane starts at the local preview size computed by updateStyleDimens, pinned
        // to the bottom-right with the resource margins.
        params.width = mSmallLocalVideoWidth;
        params.height = mSmallLocalVideoHeight;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.bottomMargin = mSmallVideoMarginBottom;
        params.rightMargin = mSmallVideoMarginRight;
        addView(mSmallVideoContainer, params);

        mSmallVideo = new LocalVideoView(getContext(), null);
        // A SurfaceView renders in its own layer; marking the corner surface as media overlay
        // keeps it above the full-size remote surface.
        mSmallVideo.getSurface().setZOrderMediaOverlay(true);

        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mSmallVideoContainer.addView(mSmallVideo, params);

        mSmallNoVideoView = new NoVideoView(getContext());
        mSmallNoVideoView.setVisibility(GONE);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mSmallVideoContainer.addView(mSmallNoVideoView, params);

        mSmallBoarderView = new BoarderView(getContext());
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added after the video and the placeholder so its lines draw over both.
        mSmallVideoContainer.addView(mSmallBoarderView, params);

        // The icon column and then the minimize button are added last to the corner pane, so they
        // stay above its video, placeholder and border.
        mSmallIconContainer = new LinearLayout(getContext());
        mSmallIconContainer.setOrientation(LinearLayout.VERTICAL);
        mSmallIconContainer.setGravity(Gravity.CENTER);
        mSmallVideoContainer.addView(mSmallIconContainer);
        mSmallMuteIcon = new ImageView(getContext());
        mSmallMuteIcon.setImageResource(R.drawable.tk_mute_small);
        mSmallMuteIcon.setVisibility(GONE);
        mSmallIconContainer.addView(mSmallMuteIcon);

        mSmallVolumnMuteIcon = new ImageView(getContext());
        mSmallVolumnMuteIcon.setImageResource(R.drawable.tk_silence_small);
        mSmallVolumnMuteIcon.setVisibility(GONE);
        mSmallIconContainer.addView(mSmallVolumnMuteIcon);

        mSmallStopVideoIcon = new ImageView(getContext());
        mSmallStopVideoIcon.setImageResource(R.drawable.tk_stop_video_on_picture);
        mSmallStopVideoIcon.setVisibility(GONE);
        mSmallIconContainer.addView(mSmallStopVideoIcon);

        mMinimizeBtn = new MinimizeBtn(getContext());
        // From API 26 the minimize button is hidden, so minimizing then happens only through the
        // public methods.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            mMinimizeBtn.setVisibility(View.GONE);
        } else {
            mMinimizeBtn.setVisibility(View.VISIBLE);
        }
        mMinimizeBtn.setBackgroundResource(R.drawable.tk_local_minisize_close);
        RelativeLayout.LayoutParams minimizeParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        minimizeParam.width = mMinimizeSmallIconWidth;
        minimizeParam.height = mMinimizeSmallIconHeight;
        mSmallVideoContainer.addView(mMinimizeBtn, minimizeParam);
        // The listener toggles minimize through toggleSizeSmallWindow; the button starts with the
        // restored (small) icon and size.
        onMinimizeClick();
        updateAllSmallIconLP();

        // updateIcons is not run here; onAttachedToWindow runs it once CallManager listeners are
        // in place.
        mSmallVideoLocal = true;
    }

    /**
     * Pins the corner pane's icon column to its top-right and gives each icon the same left and
     * right margin; init and onConfigurationChanged call it.
     */
    private void updateAllSmallIconLP() {
        RelativeLayout.LayoutParams mlp;
        mlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mSmallIconContainer.setLayoutParams(mlp);

        updateSmallIconLP(mSmallMuteIcon);
        updateSmallIconLP(mSmallStopVideoIcon);
        updateSmallIconLP(mSmallVolumnMuteIcon);
    }

    private void updateSmallIconLP(ImageView view) {
        LinearLayout.LayoutParams llp;
        llp = (LinearLayout.LayoutParams) view.getLayoutParams();
        llp.width = LayoutParams.WRAP_CONTENT;
        llp.height = LayoutParams.WRAP_CONTENT;
        llp.rightMargin = mSmallVideoIconMargin;
        llp.leftMargin = mSmallVideoIconMargin;
        view.setLayoutParams(llp);
    }

    /**
     * Recomputed after an orientation change because the top and right margins come from
     * updateStyleDimens, which adds the navigation bar height in landscape.
     */
    private void updateAllBigIconLP() {
        RelativeLayout.LayoutParams mlp;
        mlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mlp.topMargin = mBigIconContainerMarginTop;
        mlp.rightMargin = mBigIconContainerMarginRight;
        mBigIconContainer.setLayoutParams(mlp);

        updateBigIconLP(mBigMuteIcon);
        updateBigIconLP(mBigStopVideoIcon);
        updateBigIconLP(mBigVolumnMuteIcon);
    }

    private void updateBigIconLP(ImageView view) {
        LinearLayout.LayoutParams llp;
        llp = (LinearLayout.LayoutParams) view.getLayoutParams();
        llp.width = LayoutParams.WRAP_CONTENT;
        llp.height = LayoutParams.WRAP_CONTENT;
        llp.topMargin = mBigIconMarginTop;
        view.setLayoutParams(llp);
    }

    /**
     * Black placeholder that draws one head image centered, scaled to fit within half the view's
     * width and height while keeping its aspect ratio.
     */
    static class NoVideoView extends View {
        private static final float RATIO = 0.5f;

        /**
         * Shared by every instance and decoded only by the first constructor call, then kept for
         * as long as the class is loaded.
         */
        private static Bitmap mBitmap;

        public NoVideoView(Context context) {
            super(context);

            if (mBitmap == null) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tk_no_video_head);
            }

            setBackgroundColor(Color.BLACK);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Example: view 400x800, bitmap 200x100 gives w 200, h 400, bitmap ratio 2.0 above
            // view ratio 0.5, so h becomes 100; left is 100, top is 350, and the image fills
            // (100,350)-(300,450).
            int w = (int) (getWidth() * RATIO);
            int h = (int) (getHeight() * RATIO);
            float mRatio = mBitmap.getWidth() * 1.0f / mBitmap.getHeight();
            float viewRatio = getWidth() * 1.0f / getHeight();
            if (mRatio > viewRatio) {
                h = (int) (w / mRatio);
            } else {
                w = (int) (h * mRatio);
            }
            int l = (getWidth() - w) / 2;
            int t = (getHeight() - h) / 2;
            Rect rect = new Rect(l, t, l + w, t + h);
            canvas.drawBitmap(mBitmap, null, rect, null);
        }
    }

    /**
     * Draws a black frame around the corner pane, one line per edge, each inset by half the stroke
     * width so the stroke stays inside the bounds.
     */
    class BoarderView extends View {
        private int mBoarderWidth = DisplayUtils.dip2px(getContext(), 1);
        private Paint mPaint;

        public BoarderView(Context context) {
            super(context);
            mPaint = new Paint();
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(mBoarderWidth);
            setBackgroundColor(Color.TRANSPARENT);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The half-width offset uses integer division; with a stroke of 3 the offset is 1, so
            // the top line is centered on y 1.
            canvas.drawLine(0, mBoarderWidth / 2, getWidth(), mBoarderWidth / 2, mPaint);
            canvas.drawLine(0, getHeight() - mBoarderWidth / 2, getWidth(), getHeight() - mBoarderWidth / 2, mPaint);
            canvas.drawLine(mBoarderWidth / 2, 0, mBoarderWidth / 2, getHeight(), mPaint);
            canvas.drawLine(getWidth() - mBoarderWidth / 2, 0, getWidth() - mBoarderWidth / 2, getHeight(), mPaint);
        }
    }

    /**
     * Computes pixel sizes from resources and the ratios CallManager reports for video types 1 and
     * 2; callers then apply them with resetSmallVideoContainerSize or the icon layout methods.
     */
    private void updateStyleDimens() {
        mFinalSmallVideoSize = getResources().getDimensionPixelSize(R.dimen.tk_small_video_width);
        mSmallVideoMarginRight = getResources().getDimensionPixelSize(R.dimen.tk_small_video_margin_right);
        mSmallVideoMarginBottom = getResources().getDimensionPixelSize(R.dimen.tk_small_video_margin_bottom);

        mBigIconMarginTop = getResources().getDimensionPixelSize(R.dimen.tk_big_icon_margin_top);
        mSmallVideoIconMargin = getResources().getDimensionPixelSize(R.dimen.tk_small_video_icon_margin);

        mMinimizeBigIconWidth = getResources().getDimensionPixelSize(R.dimen.tk_minizine_big_icon_width);
        mMinimizeBigIconHeight = getResources().getDimensionPixelSize(R.dimen.tk_minizine_big_icon_height);
        mMinimizeSmallIconWidth = getResources().getDimensionPixelSize(R.dimen.tk_minizine_small_icon_width);
        mMinimizeSmallIconHeight = getResources().getDimensionPixelSize(R.dimen.tk_minizine_small_icon_height);

        float ratio1 = CallManager.getInstance().getVideoRatio(1);
        float ratio2 = CallManager.getInstance().getVideoRatio(2);
        if (isPortrait()) {
            // 竖屏
            mBigIconContainerMarginTop = getResources().getDimensionPixelSize(R.dimen.tk_big_container_margin_top);
            mBigIconContainerMarginRight = getResources().getDimensionPixelSize(R.dimen.tk_big_container_margin_right);

            mSmallLocalVideoWidth = getResources().getDimensionPixelSize(R.dimen.tk_small_video_width);
            // Dividing by (1 / ratio1) equals multiplying by ratio1: width 120 and ratio 1.5 give
            // height 180. A ratio of 0 makes the divisor infinite and the height 0.
            mSmallLocalVideoHeight = Math.round(mSmallLocalVideoWidth * 1.0f / (1 / ratio1));
        } else {
            // 横屏
            mBigIconContainerMarginTop = getResources().getDimensionPixelSize(R.dimen.tk_big_container_margin_top);
            mBigIconContainerMarginRight = getResources().getDimensionPixelSize(R.dimen.tk_big_container_margin_right)
                    + DisplayUtils.getNavigationBarHeight(getContext(), false);

            // In landscape the resource size becomes the height, and the width follows from the
            // ratio: height 120 and ratio 1.5 give width 180.
            mSmallLocalVideoHeight = getResources().getDimensionPixelSize(R.dimen.tk_small_video_width);
            mSmallLocalVideoWidth = Math.round(mSmallLocalVideoHeight * 1.0f * ratio1);
        }
        // Whichever side is shorter gets the resource size. With ratio2 0.5 it is inverted to 2,
        // so width 120 gives height 240; with ratio2 2, height 120 gives width 240.
        if (ratio2 > 1) {
            mSmallRemoteVideoHeight = getResources().getDimensionPixelSize(R.dimen.tk_small_video_width);
            mSmallRemoteVideoWidth = Math.round(mSmallRemoteVideoHeight * 1.0f * ratio2);
        } else {
            ratio2 = 1 / ratio2;
            mSmallRemoteVideoWidth = getResources().getDimensionPixelSize(R.dimen.tk_small_video_width);
            mSmallRemoteVideoHeight = Math.round(mSmallRemoteVideoWidth * 1.0f * ratio2);
        }
        YLog.e(TAG, "updateStyleDimens PORTRAIT :" + (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
                + " ,mSmallLocalVideoWidth : " + mSmallLocalVideoWidth + ",mSmallLocalVideoHeight : "
                + mSmallLocalVideoHeight);
        YLog.e(TAG, "updateStyleDimens remoteRatio :" + ratio2 + " ,mSmallRemoteVideoWidth :" + mSmallRemoteVideoWidth
                + ",mSmallRemoteVideoHeight:" + mSmallRemoteVideoHeight);
    }

    /**
     * Reacts only to size changes of type 2. The work is posted so the new sizes are computed and
     * applied on the UI thread in the order dimensions first, then container size.
     */
    private CallManager.CallListener mCallLsnr = new CallManager.CallAdapter() {
        @Override
        public void onVideoSizeChanged(final int type, double ratio) {
            if (type == 2) {
                YLog.i(TAG, "onVideoSizeChanged " + ratio + " type:" + type + ",ratio:" + ratio);
                post(new Runnable() {

                    @Override
                    public void run() {
                        updateStyleDimens();
                        resetSmallVideoContainerSize();
                    }
                });
            }
        }
    };

    /** 小窗口最小化 */
    public void minimizeSmallWindow() {
        mIsSmallVideoMinimize = true;
        updateSmalVideoSize();
    }

    /** 小窗口最小化还原 */
    public void revertSmallWindow() {
        mIsSmallVideoMinimize = false;
        updateSmalVideoSize();
    }

    /** 小窗口最小化切换 */
    public void toggleSizeSmallWindow() {
        mIsSmallVideoMinimize = !mIsSmallVideoMinimize;
        updateSmalVideoSize();
    }

    private void onMinimizeClick() {
        mMinimizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YLog.i(TAG, "onMinimizeClick");
                toggleSizeSmallWindow();
            }
        });
    }

    /**
     * updateIcons runs first so icon and placeholder visibility match the new minimize flag before
     * the sizes change. The minimize flag goes to whichever view currently sits in the corner
     * pane, and the listener is told last.
     */
    private void updateSmalVideoSize() {
        updateIcons();
        if (mIsSmallVideoMinimize) {
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_HIDE_SMALL_WINDOWN, null);
            if (mSmallVideoLocal) {
                mSmallVideo.setMinimize(mIsSmallVideoMinimize);
            } else {
                mBigVideo.setMinimize(mIsSmallVideoMinimize);
            }
            mMinimizeBtn.setBackgroundResource(R.drawable.tk_local_minisize_open);

            // When minimized, the button and the whole corner container take the large minimize
            // icon size, so the pane shrinks to the button.
            android.widget.RelativeLayout.LayoutParams layoutBtn = (android.widget.RelativeLayout.LayoutParams) mMinimizeBtn
                    .getLayoutParams();
            layoutBtn.width = mMinimizeBigIconWidth;
            layoutBtn.height = mMinimizeBigIconHeight;
            mMinimizeBtn.setLayoutParams(layoutBtn);

            android.widget.RelativeLayout.LayoutParams layoutVideo = (android.widget.RelativeLayout.LayoutParams) mSmallVideoContainer
                    .getLayoutParams();
            layoutVideo.width = mMinimizeBigIconWidth;
            layoutVideo.height = mMinimizeBigIconHeight;
            layoutVideo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutVideo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mSmallVideoContainer.setLayoutParams(layoutVideo);

        } else {
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_SHOW_SMALL_WINDOWN, null);
            if (mSmallVideoLocal) {
                mSmallVideo.setMinimize(mIsSmallVideoMinimize);
            } else {
                // When the remote view is in the corner pane, restoring reapplies type 2 and the
                // overlay flag so its surface again draws above the full-size one.
                mBigVideo.setMinimize(mIsSmallVideoMinimize);
                mBigVideo.setVideoType(2);
                mBigVideo.getSurface().setZOrderMediaOverlay(true);
            }
            mMinimizeBtn.setBackgroundResource(R.drawable.tk_local_minisize_close);

            android.widget.RelativeLayout.LayoutParams layoutBtn = (android.widget.RelativeLayout.LayoutParams) mMinimizeBtn
                    .getLayoutParams();
            layoutBtn.width = mMinimizeSmallIconWidth;
            layoutBtn.height = mMinimizeSmallIconHeight;
            mMinimizeBtn.setLayoutParams(layoutBtn);

            // Restoring sizes the container from the values computed by updateStyleDimens rather
            // than the minimize icon size.
            resetSmallVideoContainerSize();
        }
        mSmallVideo.requestLayout();
        mBigVideo.requestLayout();
        if (mOnSmallVideoHiddenListner != null) {
            mOnSmallVideoHiddenListner.onSmallVideoMinimizeChange(mIsSmallVideoMinimize);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // On regaining focus the corner pane is resized and its margins are clamped so it fits
        // inside this view. Example: width 1080, pane 360 wide, right margin 800 sums to 1160, so
        // the margin becomes 720.
        if (hasWindowFocus) {
            updateStyleDimens();
            if (!mIsSmallVideoMinimize) {
                YLog.i(TAG, "SmallVideoContainer setLayout");
                resetSmallVideoContainerSize();
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSmallVideoContainer.getLayoutParams();
                if (lp.width + lp.rightMargin > getWidth()) {
                    lp.rightMargin = getWidth() - lp.width;
                }
                if (lp.height + lp.bottomMargin > getHeight()) {
                    lp.bottomMargin = getHeight() - lp.height;
                }
                mSmallVideoContainer.setLayoutParams(lp);
            }
        }
    }

    /**
     * Orientation last applied; onConfigurationChanged compares against it so changes that do not
     * flip orientation are ignored.
     */
    private int mScreenOrientation;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same resize and clamp as onWindowFocusChanged but without the minimize check, followed
        // by a fresh icon layout because the margins depend on orientation.
        if (mScreenOrientation != newConfig.orientation) {
            mScreenOrientation = newConfig.orientation;
            updateStyleDimens();
            resetSmallVideoContainerSize();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSmallVideoContainer.getLayoutParams();
            if (lp.width + lp.rightMargin > getWidth()) {
                lp.rightMargin = getWidth() - lp.width;
            }
            if (lp.height + lp.bottomMargin > getHeight()) {
                lp.bottomMargin = getHeight() - lp.height;
            }
            mSmallVideoContainer.setLayoutParams(lp);

            updateAllBigIconLP();
            updateAllSmallIconLP();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed in onDetachedFromWindow, so camera and call events reach
        // this view only while it is attached.
        CallManager.getInstance().registerCameraStateListener(this);
        CallManager.getInstance().registerCallListener(mCallLsnr, getHandler());
        // Brings icons in line with CallManager's current state, since none of them are set during
        // init.
        updateIcons();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CallManager.getInstance().unregisterCameraStateListener(this);
        CallManager.getInstance().unregisterCallListener(mCallLsnr);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the corner pane are handled; other views are not registered with this
        // listener.
        if (v == mSmallVideoContainer) {
            onClickSmallVideo();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so a long press on the corner pane does not also
        // trigger the swap click.
        return true;
    }

    /**
     * Swaps the streams between the panes. Both views are taken out of their current containers, a
     * new remote view is created, and the overlay flags are set so whichever surface sits in the
     * corner is the media overlay.
     */
    private void onClickSmallVideo() {
        YLog.i(TAG, "onClickSmallVideo " + mSmallVideoLocal);
        TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CLICK_SMALL_WINDOW, null);
        mSmallVideoLocal = !mSmallVideoLocal;
        mSmallVideo.setVisibility(VISIBLE);
        // Resets the zoom with the same scale(0) call that resetBigVideoScale makes, so the view
        // moved into the zoomable container starts unzoomed.
        mBigVideoContainer.scale(0);
        if (mSmallVideoLocal) {
            mSmallVideoContainer.removeView(mBigVideo);
            mBigVideoContainer.removeView(mSmallVideo);

            mBigVideo = new RemoteVideoView(getContext(), null);
            mBigVideo.setVideoType(2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mSmallVideo.getSurface().setZOrderMediaOverlay(true);
            mBigVideo.getSurface().setZOrderMediaOverlay(false);
            // Inserted at index 0 so the placeholder, border, icon column and minimize button that
            // follow stay drawn above the video.
            mSmallVideoContainer.addView(mSmallVideo, 0, params);
            mBigVideoContainer.addZoomView(mBigVideo);
        } else {
            mSmallVideoContainer.removeView(mSmallVideo);
            mBigVideoContainer.removeView(mBigVideo);

            mBigVideo = new RemoteVideoView(getContext(), null);
            mBigVideo.setVideoType(2);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mSmallVideo.getSurface().setZOrderMediaOverlay(false);
            mBigVideo.getSurface().setZOrderMediaOverlay(true);
            mSmallVideoContainer.addView(mBigVideo, 0, params);
            mBigVideoContainer.addZoomView(mSmallVideo);
        }
        // Sizes are recomputed after the swap because the corner pane switches between the local
        // and the remote size pair.
        updateStyleDimens();
        resetSmallVideoContainerSize();
        updateIcons();
    }

    public void resetBigVideoScale() {
        if (mBigVideoContainer != null) {
            mBigVideoContainer.scale(0);
        }
    }

    private boolean isPortrait() {
        return mScreenOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Picks the corner pane size: the minimize icon size when minimized, otherwise the local pair
     * forced tall in portrait and wide in landscape, otherwise the remote pair. Example: a local
     * pair of 160 wide and 120 high in portrait gives 120 wide and 160 high.
     */
    private void resetSmallVideoContainerSize() {
        int smallVideoWidth = 0;
        int smallVideoHeight = 0;

        if (mIsSmallVideoMinimize) {
            smallVideoWidth = mMinimizeBigIconWidth;
            smallVideoHeight = mMinimizeBigIconHeight;
        } else if (mSmallVideoLocal) {
            if (isPortrait()) {
                smallVideoWidth = Math.min(mSmallLocalVideoHeight, mSmallLocalVideoWidth);
                smallVideoHeight = Math.max(mSmallLocalVideoHeight, mSmallLocalVideoWidth);
            } else {
                smallVideoWidth = Math.max(mSmallLocalVideoHeight, mSmallLocalVideoWidth);
                smallVideoHeight = Math.min(mSmallLocalVideoHeight, mSmallLocalVideoWidth);
            }
        } else {
            smallVideoWidth = mSmallRemoteVideoWidth;
            smallVideoHeight = mSmallRemoteVideoHeight;
        }
        // The size is computed first, but nothing is applied until init has created the container.
        if (mSmallVideoContainer == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSmallVideoContainer
                .getLayoutParams();
        layoutParams.width = smallVideoWidth;
        layoutParams.height = smallVideoHeight;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mSmallVideoContainer.setLayoutParams(layoutParams);

    }

    @Override
    public void setMute(boolean mute) {
        mMute = mute;
        updateIcons();
    }

    @Override
    public void setVolumnMute(boolean volumnMute) {
        mVolumnMute = volumnMute;
        updateIcons();
    }

    /**
     * Alternates between 0 and -1 on every call to setVideoMarginBottom.
     */
    private int lastChange = 0;

    @Override
    public void setVideoMarginBottom(int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) mSmallVideoContainer.getLayoutParams();
        mlp.bottomMargin = bottom;
        mlp.topMargin = top;
        mlp.rightMargin = right;
        if(lastChange == 0) {
            lastChange = -1;
        } else {
            lastChange = 0;
        }
        mlp.leftMargin = left + lastChange;
        mSmallVideoContainer.setLayoutParams(mlp);
        mSmallVideo.updateWindow();
    }

    @Override
    public void setSmallVideoMinizimeLsnr(AudioVideoLayer.OnSmallVideoHiddenListner listner) {
        mOnSmallVideoHiddenListner = listner;
    }

    @Override
    public void onCompleteLocalVideoEnable(boolean complete) {
    }

    @Override
    public void setStopMyVideo(boolean stopVideo) {
        mStopVideo = stopVideo;
        updateIcons();
    }

    public boolean isVolumnAdjustEnabled() {
        // Volume adjustment is allowed only while the big pane is not zoomed past 1.0 and the zoom
        // container reports a single finger.
        return mBigVideoContainer.getScale() <= 1.0f && mBigVideoContainer.isSingleFinger();
    }

    public void setAdjustingVolumn(boolean adjusting) {
        // Icons are refreshed only when the flag actually changes.
        if (mAdjustingVolumn != adjusting) {
            mAdjustingVolumn = adjusting;
            updateIcons();
        }
    }

    public void resetBigVideoType() {
        if (mBigVideo != null) {
            // Reapplies the remote view's current type through its own setter.
            mBigVideo.setVideoType(mBigVideo.getVideoType());
        }
    }

    public void resetLocalVideo() {
        if (mSmallVideo != null) {
            mSmallVideo.resetVideoType();
        }
    }

    public boolean isSingleFinger() {
        return mBigVideoContainer.isSingleFinger();
    }

    @Override
    public void onZoomMax() {
        ToastUtil.toast(getContext(), R.string.tk_zoom_max);
    }

    @Override
    public void onZoomMin() {
        ToastUtil.toast(getContext(), R.string.tk_zoom_min);
    }

    public void onHoldByHim(boolean hold) {
        // The argument is not used; updateIcons reads hold and mute state from CallManager.
        updateIcons();
    }

    public void onMuteByHim(boolean hold) {
        updateIcons();
    }

    /**
     * Reads camera and mute state from CallManager and sets every icon and placeholder visibility
     * from it. Outside meetings the mute indicator follows mMute. In meetings it follows server or
     * in-meeting mute, hidden while the volume is being adjusted.
     */
    public void updateIcons() {
        mCameraAvailable = CallManager.getInstance().isCameraAvailable();
        boolean muteByHim = CallManager.getInstance().isMuteByHim();
        YLog.i(TAG, "updateIcons mCameraAvailable " + mCameraAvailable + " stopVideo " + mStopVideo);
        boolean mute = false;
        if (CallManager.getInstance().isMeeting()) {
            boolean muteByLocal = CallManager.getInstance().isMuteByServer() || CallManager.getInstance().isMuteInMeeting();
            mute = muteByLocal && !mAdjustingVolumn;
        } else {
            mute = mMute;
        }
        // Local preview in the corner: the big pane shows the other side's mute state, and the
        // corner pane shows own mute, volume mute and the placeholder when own video is stopped or
        // the camera is unavailable.
        if (mSmallVideoLocal) {
            mBigMuteIcon.setVisibility(muteByHim && !mAdjustingVolumn ? VISIBLE : GONE);
            mBigStopVideoIcon.setVisibility(GONE);// 停止视频始终不在本地显示
            mBigNoVideoView.setVisibility(GONE);
            mBigVideoContainer.setVisibility(VISIBLE);
            mBigVolumnMuteIcon.setVisibility(GONE);

            mSmallMuteIcon.setVisibility(mute && !mIsSmallVideoMinimize ? VISIBLE : GONE);
            mSmallStopVideoIcon.setVisibility(GONE);
            // Example: video not stopped and camera available hides the placeholder; with the
            // camera unavailable it shows, unless the pane is minimized.
            mSmallNoVideoView.setVisibility((!mStopVideo && mCameraAvailable) || mIsSmallVideoMinimize ? GONE : VISIBLE);
            // From API 26 a stopped local preview is shrunk to 2x2 pixels instead of being made
            // invisible; restoring it sets MATCH_PARENT again and resizes the container.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                if (mStopVideo && !mIsSmallVideoMinimize) { //暂停视频,并且不是最小化
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mSmallVideo.getLayoutParams();
                    layout.width = 2;
                    layout.height = 2;
                    mSmallVideo.setLayoutParams(layout);
                } else {
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mSmallVideo.getLayoutParams();
                    layout.width = LayoutParams.MATCH_PARENT;
                    layout.height = LayoutParams.MATCH_PARENT;
                    mSmallVideo.setLayoutParams(layout);
                    resetSmallVideoContainerSize();
                }
            } else {
                mSmallVideo.setVisibility(mStopVideo && !mIsSmallVideoMinimize ? INVISIBLE : VISIBLE);
            }
            mSmallVolumnMuteIcon.setVisibility(!mVolumnMute || mIsSmallVideoMinimize ? GONE : VISIBLE);
        } else {
            // Remote stream in the corner: the roles of the icons are reversed. The corner pane
            // shows mute by the other side, and the big pane shows own mute, volume mute and the
            // placeholder.
            mSmallMuteIcon.setVisibility(muteByHim && !mIsSmallVideoMinimize ? VISIBLE : GONE);
            mSmallStopVideoIcon.setVisibility(GONE);// 停止视频始终不在本地显示
            mSmallNoVideoView.setVisibility(GONE);
            // Here mSmallVideo sits in the zoomable container, and it is hidden while own video is
            // stopped unless the corner pane is minimized.
            mSmallVideo.setVisibility(mStopVideo && !mIsSmallVideoMinimize ? INVISIBLE : VISIBLE);
            mSmallVolumnMuteIcon.setVisibility(GONE);

            mBigMuteIcon.setVisibility(mute ? VISIBLE : GONE);
            mBigStopVideoIcon.setVisibility(GONE);
            mBigNoVideoView.setVisibility((!mStopVideo && mCameraAvailable) ? GONE : VISIBLE);
            // The whole zoomable container goes invisible while own video is stopped, leaving the
            // big placeholder visible.
            mBigVideoContainer.setVisibility(mStopVideo ? INVISIBLE : VISIBLE);
            mBigVolumnMuteIcon.setVisibility(!mVolumnMute || mAdjustingVolumn ? GONE : VISIBLE);
        }
    }

    @Override
    public void onCameraStateChanged(final boolean available) {
        // Posted so the update runs on the UI thread. From KitKat on it is dropped when the view
        // has been detached; isAttachedToWindow is not called on earlier versions.
        post(new Runnable() {

            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (isAttachedToWindow()) {
                        setLocalVideoCameraException(available);
                    }
                } else {
                    setLocalVideoCameraException(available);
                }
            }
        });
    }

    /**
     * updateIcons reads camera availability from CallManager again at its start, so the icons
     * follow CallManager's value rather than the argument alone.
     */
    protected void setLocalVideoCameraException(boolean available) {
        YLog.i(TAG, "setLocalVideoCameraException " + available);
        mCameraAvailable = available;
        updateIcons();
    }

    /**
     * Places each child itself instead of deferring to the parent class. GONE children are
     * skipped, and the hidden corner container is moved just off the top-left edge while keeping
     * its measured size.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View view = getChildAt(i);
            if (view.getVisibility() != GONE) {
                if (!mIsSmallVideoVisible && view.equals(mSmallVideoContainer)) {
                    //隐藏
                    mSmallVideoContainer.layout(-mSmallVideoContainer.getMeasuredWidth(), -mSmallVideoContainer.getMeasuredHeight(), 0, 0);
                } else {
                    //其他View都是relative
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // Bounds come from fields named mLeft, mTop, mRight and mBottom, found among
                    // the fields declared by the params' runtime class. Any field that is not
                    // found stays 0, and every field name is logged on each layout pass.
                    Field[] fs = layoutParam.getClass().getDeclaredFields();
                    Field.setAccessible(fs, true);
                    int left = 0;
                    int top = 0;
                    int right = 0;
                    int bottom = 0;
                    try {
                        for (int j = 0; j < fs.length; j++) {
                            YLog.e(TAG, fs[j].getName());
                            if ("mLeft".equals(fs[j].getName())) {
                                left = fs[j].getInt(layoutParam);
                            } else if ("mTop".equals(fs[j].getName())) {
                                top = fs[j].getInt(layoutParam);
                            } else if ("mRight".equals(fs[j].getName())) {
                                right = fs[j].getInt(layoutParam);
                            }

                            if ("mBottom".equals(fs[j].getName())) {
                                bottom = fs[j].getInt(layoutParam);
                            }

                        }
                    } catch (Exception e) {
                        // On a reflection failure the error is logged, and the child is laid out
                        // with whatever coordinates were read so far, the rest being 0.
                        YLog.e(TAG, e.getMessage());
                    }
                    view.layout(left, top, right, bottom);
                }
            }
        }
    }

    public void setSmallVideoMinimize(boolean isMinimize) {
        // The flag is set to the negation of the argument: passing true restores the corner pane
        // and passing false minimizes it.
        mIsSmallVideoMinimize = !isMinimize;
        updateSmalVideoSize();
    }

    public void setSmallVideoVisible(boolean isVisible) {
        // Only a relayout is needed, because onLayout decides whether to move the corner container
        // off-screen.
        mIsSmallVideoVisible = isVisible;
        requestLayout();
    }

    public boolean isSmallVideoLocal() {
        return mSmallVideoLocal;
    }

    public void setSmallVideoLocal(boolean isLocal) {
        // Swaps through the same path as a tap, so the click event is also posted to TalkManager;
        // nothing happens when the requested side is already in the corner.
        if (mSmallVideoLocal != isLocal) {
            onClickSmallVideo();
        }
    }

    public boolean isInDragTargetRect(MotionEvent event) {
        if (mSmallVideoContainer == null) {
            return false;
        }
        // Uses the container's current bounds in this view's coordinates. While it is moved
        // off-screen its bounds are negative, so touches inside this view do not match.
        Rect targetRect = new Rect(mSmallVideoContainer.getLeft(), mSmallVideoContainer.getTop(), mSmallVideoContainer.getRight(),
                mSmallVideoContainer.getBottom());
        return targetRect.contains((int) event.getX(), (int) event.getY());
    }

    public void lockLayer(boolean lock) {
        // Delegates to the local view wherever it currently sits, corner or full-size pane.
        mSmallVideo.lockLayer(lock);
    }
}
