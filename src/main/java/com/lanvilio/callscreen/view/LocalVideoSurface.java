package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvilio.common.CallManager;

/**
 * The surface the engine draws the local camera into. Every instance gets a new, higher id, so
 * the call manager always keeps the newest preview.
 */
public class LocalVideoSurface extends SurfaceView implements SurfaceHolder.Callback {

    private boolean mLocked;

    public LocalVideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(generateViewId());
        getHolder().addCallback(this);
    }

    public void resetVideoType() {
        CallManager.getInstance().setLocalVideoView(this);
    }

    /**
     * 锁定本地图像：锁定时不随屏幕旋转
     */
    public void lockLayer(boolean lock) {
        mLocked = lock;
    }

    public void updateWindow() {
        requestLayout();
    }

    public void resetOrientation() {
        if (!mLocked) {
            CallManager.getInstance().updateCameraOrientation();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        resetVideoType();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
