/*
 * Moves one child of this layout with the finger once a press that started where
 * isInDragTargetRect accepts has gone past the touch slop. onInterceptTouchEvent records the down
 * point and the topmost visible child under it, and it claims the gesture when the slop is passed.
 * From then on, onTouchEvent shifts that child by each move's delta through moveBy, which rewrites
 * its right and bottom margins. The two touch handlers share the drag fields, and up or cancel
 * clears them.
 */
package com.lanvilio.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose drag target (isInDragTargetRect) follows the finger. The target is
 * aligned to the bottom right, so dragging moves its right and bottom margins, kept inside this
 * layout. A touch that does not pass the touch slop stays a click on the target.
 */
public class DragLayout extends RelativeLayout {

    /**
     * Distance in pixels, scaled for this device, that the finger must travel from the down point
     * before a press counts as a drag.
     */
    private final int mTouchSlop;
    private boolean mDragTargetTouchDown;
    private boolean mDragging;
    private View mDragView;
    private float mLastX;
    private float mLastY;
    private float mDownX;
    private float mDownY;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Whether the touch is on the view that may be dragged; override to name it.
     */
    public boolean isInDragTargetRect(MotionEvent event) {
        return false;
    }

    public boolean isDragTargetTouchDown() {
        return mDragTargetTouchDown;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A view is looked up only when the subclass accepts the down point, and
                // findTopChildUnder may still return null, in which case no drag can start for
                // this gesture.
                mDragTargetTouchDown = isInDragTargetRect(ev);
                mDragView = mDragTargetTouchDown ? findTopChildUnder(ev.getX(), ev.getY()) : null;
                mDragging = false;
                // The down point is kept for the slop test, and the last point is the reference
                // for the per-move deltas in onTouchEvent.
                mDownX = mLastX = ev.getX();
                mDownY = mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The slop is measured as a straight-line distance from the down point: a move of
                // 3 px across and 4 px down is 5 px, which starts a drag only if the slop is below
                // 5.
                if (mDragView != null && !mDragging
                        && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragTargetTouchDown = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children so that onTouchEvent
        // receives the moves; until then the children keep it, so a short press stays their click.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no view to drag, the layout behaves as a plain RelativeLayout.
        if (mDragView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous move, not from the down point, so each move
                // adds only the new distance.
                moveBy(event.getX() - mLastX, event.getY() - mLastY);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragTargetTouchDown = false;
                mDragging = false;
                mDragView = null;
                break;
            default:
                break;
        }
        // While a drag view is set, every event is consumed.
        return true;
    }

    private void moveBy(float dx, float dy) {
        LayoutParams lp = (LayoutParams) mDragView.getLayoutParams();
        // The room left on each side is the upper bound for the margin; if the child is larger
        // than the layout, the room is 0 and the margin stays pinned at 0.
        int maxRight = Math.max(0, getWidth() - mDragView.getWidth());
        int maxBottom = Math.max(0, getHeight() - mDragView.getHeight());
        // A finger moving right shrinks the right margin: a margin of 50 with dx 20 gives 30, and
        // dx 80 gives -30, which is clamped to 0. Fractional deltas are truncated to whole pixels.
        lp.rightMargin = Math.min(maxRight, Math.max(0, lp.rightMargin - (int) dx));
        lp.bottomMargin = Math.min(maxBottom, Math.max(0, lp.bottomMargin - (int) dy));
        // Setting the params again requests a layout, so the new margins take effect.
        mDragView.setLayoutParams(lp);
    }

    private View findTopChildUnder(float x, float y) {
        // The children are walked from last to first because later children draw on top; the hit
        // test uses this layout's coordinates and skips views that are not VISIBLE.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
