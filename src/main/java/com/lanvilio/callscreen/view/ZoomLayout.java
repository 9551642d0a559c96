/*
 * Zoom container. addZoomView registers the single zoomed child and resets it to 1x.
 * onInterceptTouchEvent takes multi-finger gestures, and moves while zoomed, away from the child.
 * In onTouchEvent the scale detector drives onScale and then scale, and a one-finger move pans.
 * scale and pan keep the translation within what the zoom pushes off-screen, and
 * canScrollHorizontally tells a scrolling parent whether panning is still possible.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Holds one video view that a pinch zooms (1x to MAX_SCALE) and a drag pans while zoomed.
 */
public class ZoomLayout extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    public interface ZoomListener {
        void onZoomMax();

        void onZoomMin();
    }

    private final ScaleGestureDetector mScaleDetector;
    private ZoomListener mZoomListener;
    private View mZoomView;
    private float mScale = MIN_SCALE;
    /**
     * canScrollHorizontally always answers true for this direction; it is 0 by default.
     */
    private int mAlwaysCanScrollDirection;
    private int mPointerCount;
    private float mLastX;
    private float mLastY;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, this);
    }

    public void setAlwaysCanScrollHorizontally(int direction) {
        mAlwaysCanScrollDirection = direction;
    }

    public void setZoomListener(ZoomListener listener) {
        mZoomListener = listener;
    }

    public void addZoomView(View view, ViewGroup.LayoutParams params) {
        mZoomView = view;
        addView(view, params);
        scale(0);
    }

    public void addZoomView(View view) {
        addZoomView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 0 resets the zoom.
     */
    public void scale(float scale) {
        // The scale is clamped to 1..3: 4 gives 3, 0.5 gives 1, and 0 resets to 1. pan(0, 0) then
        // re-clamps the current translation to the new limits, so zooming out never leaves the
        // view shifted past its edges.
        mScale = scale == 0 ? MIN_SCALE : Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        if (mZoomView != null) {
            mZoomView.setScaleX(mScale);
            mZoomView.setScaleY(mScale);
            pan(0, 0);
        }
    }

    public float getScale() {
        return mScale;
    }

    public boolean isSingleFinger() {
        return mPointerCount < 2;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (direction == mAlwaysCanScrollDirection) {
            return true;
        }
        // For a negative direction, panning is possible while translationX is below the positive
        // limit; for a positive direction, while it is above the negative limit. At 1x both are
        // false.
        return mZoomView != null && mScale > MIN_SCALE
                && (direction < 0 ? mZoomView.getTranslationX() < maxTranslation(getWidth())
                : mZoomView.getTranslationX() > -maxTranslation(getWidth()));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The count is taken here so that isSingleFinger sees events a child consumes too; up and
        // cancel reset it to 0.
        mPointerCount = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? 0 : ev.getPointerCount();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getPointerCount() > 1 || (mScale > MIN_SCALE && ev.getActionMasked() == MotionEvent.ACTION_MOVE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && mScale > MIN_SCALE) {
            pan(event.getX() - mLastX, event.getY() - mLastY);
        }
        // The last position is stored on every event this view handles, and a one-finger move pans
        // by its distance from the previous position.
        mLastX = event.getX();
        mLastY = event.getY();
        return mZoomView != null;
    }

    private void pan(float dx, float dy) {
        float maxX = maxTranslation(getWidth());
        float maxY = maxTranslation(getHeight());
        mZoomView.setTranslationX(Math.max(-maxX, Math.min(maxX, mZoomView.getTranslationX() + dx)));
        mZoomView.setTranslationY(Math.max(-maxY, Math.min(maxY, mZoomView.getTranslationY() + dy)));
    }

    private float maxTranslation(int size) {
        // This is half the extra size the zoom adds: a width of 1000 at 2x gives 1000*(2-1)/2 =
        // 500, so translationX stays within -500..500.
        return size * (mScale - 1) / 2;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float wanted = mScale * detector.getScaleFactor();
        // Listeners hear of a limit only when the view is already at it and the pinch pushes
        // further; the pinch that first reaches 3x only clamps.
        if (wanted > MAX_SCALE && mScale >= MAX_SCALE) {
            if (mZoomListener != null) {
                mZoomListener.onZoomMax();
            }
        } else if (wanted < MIN_SCALE && mScale <= MIN_SCALE) {
            if (mZoomListener != null) {
                mZoomListener.onZoomMin();
            }
        }
        scale(wanted);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return mZoomView != null;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
