package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.common.CallManager;

/**
 * Frame around the surface the engine draws the remote video (type 2) or the shared screen (type
 * 4) into. Minimised, the surface is moved one screen width to the right.
 */
public class RemoteVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView mSurface;
    private int mVideoType = CallManager.TYPE_REMOTE;
    private boolean mIsMinimize;

    public RemoteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurface = new SurfaceView(context);
        mSurface.setId(generateViewId());
        mSurface.getHolder().addCallback(this);
        addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Hands the surface to the engine for this type; called again to hand it over anew.
     */
    public void setVideoType(int type) {
        mVideoType = type;
        if (type == CallManager.TYPE_SHARE) {
            CallManager.getInstance().setScreenShareView(mSurface);
        } else {
            CallManager.getInstance().setRemoteVideoView(mSurface);
        }
    }

    public int getVideoType() {
        return mVideoType;
    }

    public void setMinimize(boolean isMinimize) {
        mIsMinimize = isMinimize;
        requestLayout();
    }

    public SurfaceView getSurface() {
        return mSurface;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mIsMinimize) {
            Point screen = DisplayUtils.getScreenSize(getContext());
            mSurface.layout(screen.x, 0, screen.x + right - left, bottom - top);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setVideoType(mVideoType);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
