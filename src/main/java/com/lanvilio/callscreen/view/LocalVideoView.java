/*
 * Wraps a LocalVideoSurface that fills this black FrameLayout, and passes video type resets, layer
 * locking and window updates through to it. Layout has two modes chosen by mIsMinimize: minimized
 * shifts the surface one screen width to the right and makes the background transparent, otherwise
 * the background is black and FrameLayout lays children out normally.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;

public class LocalVideoView extends FrameLayout {

    private final String TAG = "LocalVideoView";
    private LocalVideoSurface mView;
    private boolean mIsMinimize = false;
    /**
     * Caches the current background color so setBackgroundColor is called only when the mode
     * actually changes it, not on every layout pass.
     */
    private int mBackground = Color.BLACK;

    public LocalVideoView(Context context, AttributeSet attr) {
        super(context, attr);
        setBackgroundColor(Color.BLACK);
        mView = new LocalVideoSurface(context, attr);
        mView.setFocusable(false);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.gravity = Gravity.CENTER;

        addView(mView, param);
        setFocusable(false);
    }

    public LocalVideoSurface getSurface() {
        return mView;
    }
    
    public void resetVideoType() {
        mView.resetVideoType();
    }
    
    /**
     * 锁定本地图像
     */
    public void lockLayer(boolean isLock) {
        mView.lockLayer(isLock);
    }

    public void setMinimize(boolean isMinimize) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mIsMinimize) {
            Point screen = DisplayUtils.getScreenSize(getContext());
            int count = getChildCount();
            for (int i = 0; i < count; ++i) {
                View child = getChildAt(i);
                if (child == mView) {
                    // The surface keeps its size but moves right by the screen width; with a
                    // 1080-pixel-wide screen and left 0, it is laid out starting at 1080.
                    left = left + screen.x;
                    right = right + screen.x;
                    YLog.i(TAG, "set local surfaceview l:" + left + " t:" + top + " r:" + right + " b:" + bottom);
                    child.layout(left, top, right, bottom);
                } else {
                    // Other children get the unshifted bounds the parent passed in.
                    child.layout(left, top, right, bottom);
                }
            }
            if (mBackground != Color.TRANSPARENT) {
                mBackground = Color.TRANSPARENT;
                setBackgroundColor(mBackground);
            }

        } else {
            if (mBackground != Color.BLACK) {
                mBackground = Color.BLACK;
                setBackgroundColor(mBackground);
            }
            // Non-minimized layout uses the standard FrameLayout placement, which centers the
            // full-size surface per its layout params.
            super.onLayout(changed, left, top, right, bottom);
        }

    }

    public void updateWindow() {
        mView.updateWindow();
    }

}
