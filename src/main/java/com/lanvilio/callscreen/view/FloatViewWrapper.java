/*
 * Puts a view into its own overlay window through WindowManager and lets the user drag it around
 * the screen. The constructor sets a top-right position below the action bar and installs a touch
 * listener on the view. show adds the window, resetSize changes its size and destory removes it. A
 * touch becomes a drag only after moving past 1.5 times the system touch slop, and a finished drag
 * swallows the release so the view's click listener does not fire. The static isShow is set by
 * show and cleared by destory.
 */
package com.lanvilio.callscreen.view;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;

public class FloatViewWrapper {
    public static final String TAG = "FloatViewWrapper";
    /**
     * Shared by all instances, so one wrapper's destory clears it even while another is showing.
     */
    public static boolean isShow;

    private Application mContext;
    private View mFloatLayout;
    private Resources mResources;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;

    /**
     * Running position kept as floats, with x measured from the right edge and y from the top;
     * rounding happens only when values are copied into the params, so small deltas are not lost.
     */
    private float mCurrentX;
    private float mCurrentY;
    private float mLastX;
    private float mLastY;


    private int mActionBarHeight;
    private float mDownX;
    private float mDownY;
    /**
     * mTouchDown marks that a press began on this view; mStartMove marks that it has passed the
     * slop and is being dragged.
     */
    private boolean mTouchDown;
    private boolean mStartMove;
    private int mTouchSlop;
    /**
     * True between show and destory; it guards removal.
     */
    private boolean mAdded;

    public FloatViewWrapper(Application context, View floatLayout) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mResources = mContext.getResources();
        // init must run before createFloatView, which uses the action bar height and params it
        // prepares; the layout is stored in between because the touch listener is attached to it.
        init();
        mFloatLayout = floatLayout;
        createFloatView();
    }

    private void init() {
        TypedValue actionbarHeightTv = new TypedValue();
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, actionbarHeightTv, true)) {
            // If the theme lacks the attribute, the height stays 0 and the window starts at just
            // the top margin.
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(actionbarHeightTv.data, mResources.getDisplayMetrics());
        }
        mWmParams = new WindowManager.LayoutParams();
        // The scaled system slop is widened by half and truncated, so 24 becomes 36.
        mTouchSlop = (int) (ViewConfiguration.get(mContext).getScaledTouchSlop() * 1.5);
    }

    private void createFloatView() {
        setWmParams();
        mFloatLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = event.getRawX();
                        mDownY = event.getRawY();
                        mLastX = mDownX;
                        mLastY = mDownY;
                        mTouchDown = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mTouchDown) {
                            if (mStartMove) {
                                // Once dragging, each move applies only the change since the
                                // previous event, then advances the reference point.
                                updateWmParams(event.getRawX() - mLastX, event.getRawY() - mLastY);
                                mLastX = event.getRawX();
                                mLastY = event.getRawY();
                            } else {
                                int lenX = (int) Math.abs(event.getRawX() - mDownX);
                                int lenY = (int) Math.abs(event.getRawY() - mDownY);
                                // Comparing squared distances avoids a square root; with a 36 px
                                // threshold, a 30 by 25 px move (900 + 625 = 1525 against 1296)
                                // starts the drag.
                                if (lenX * lenX + lenY * lenY > mTouchSlop * mTouchSlop) {
                                    mStartMove = true;
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        YLog.i(TAG, "ACTION_UP");
                        // Returning true after a drag keeps the view from handling the release, so
                        // no click fires; a tap without movement falls through to default and
                        // returns false, letting the click through.
                        if (mStartMove) {
                            resetState();
                            return true;
                        }
                    default:
                        break;
                }
                return false;
            }

        });
    }

    private void resetState() {
        mTouchDown = false;
        mStartMove = false;
    }

    public void resetSize(final int width, final int height) {
        if (mWmParams != null) {
            mWmParams.width = width;
            mWmParams.height = height;
            // Before the window is attached only the stored params change; show then adds the
            // window at that size.
            if (mFloatLayout != null && mFloatLayout.getWindowVisibility() == View.VISIBLE) {
                mWindowManager.updateViewLayout(mFloatLayout, mWmParams);
            }
        }
    }

    private void setWmParams() {
        int marginTop = mResources.getDimensionPixelOffset(R.dimen.tk_float_win_margin_top);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The overlay type depends on platform level: TYPE_APPLICATION_OVERLAY from Android O,
            // the system alert type before it.
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mWmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so the overlay never takes key input and touches outside it reach the
        // windows behind.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Offsets count from the top-right corner, which is why updateWmParams subtracts the
        // horizontal delta.
        mWmParams.gravity = Gravity.RIGHT | Gravity.TOP;

        mCurrentX = 0;
        // An action bar of 168 px and a 30 px margin place the window 198 px down at the right
        // edge.
        mCurrentY = mActionBarHeight + marginTop;
        mLastX = 0;
        mLastY = mCurrentY;
        mWmParams.x = 0;
        mWmParams.y = Math.round(mCurrentY);
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void updateWmParams(float deltaX, float deltaY) {
        YLog.i(TAG, "deltaX,Y : " + deltaX + "," + deltaY);
        // The window is anchored to the right edge, so x counts leftward.
        mCurrentX -= deltaX;
        mCurrentY += deltaY;
        mWmParams.x = Math.round(mCurrentX);
        mWmParams.y = Math.round(mCurrentY);
        mWindowManager.updateViewLayout(mFloatLayout, mWmParams);
    }

    public void show() {
        YLog.i(TAG, "show");
        mWindowManager.addView(mFloatLayout, mWmParams);
        mAdded = true;
        // Measures the view with no constraints after adding it, so its measured size is available
        // at once.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mFloatLayout.measure(widthSpec, heightSpec);
        isShow = true;
    }

    public void destory() {
        // Removal only happens while the view is added, so a view never shown or already
        // removed is skipped.
        if (mFloatLayout != null && mAdded) {
            YLog.i(TAG, "destory");
            mWindowManager.removeView(mFloatLayout);
            mAdded = false;
            isShow = false;
        }
    }
}
