package com.lanvilio.base.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Recognises a vertical drag: it starts once the finger has moved further than the touch slop and
 * more vertically than horizontally. The listener gets the distance from the reference point
 * (upwards is negative); a call that returns true has used it, and the reference point moves to
 * the finger.
 */
public class VerticalScrollDetector {

    public interface VerticalScrollListener {
        boolean onVerticalScrollBegin(int totalDelta);

        boolean onVerticalScroll(int totalDelta);

        void onVerticalScrollEnd();
    }

    private final int mTouchSlop;
    private VerticalScrollListener mListener;
    private float mDownX;
    private float mDownY;
    private float mRefY;
    private boolean mStarted;

    public VerticalScrollDetector(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(VerticalScrollListener listener) {
        mListener = listener;
    }

    public boolean isVerticalScrollStarted() {
        return mStarted;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mRefY = mDownY;
                mStarted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - mDownX);
                float dy = Math.abs(event.getY() - mDownY);
                if (!mStarted && dy > mTouchSlop && dy > dx) {
                    mStarted = true;
                    if (mListener == null
                            || mListener.onVerticalScrollBegin((int) (event.getY() - mDownY))) {
                        mRefY = event.getY();
                    }
                } else if (mStarted && mListener != null) {
                    if (mListener.onVerticalScroll((int) (event.getY() - mRefY))) {
                        mRefY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStarted && mListener != null) {
                    mListener.onVerticalScrollEnd();
                }
                mStarted = false;
                break;
            default:
                break;
        }
        return mStarted;
    }
}
