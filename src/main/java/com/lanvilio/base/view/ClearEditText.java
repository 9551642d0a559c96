/*
 * Keeps the end drawable in step with the text: after each edit the listener calls
 * updateClearIcon, which shows the clear icon when the field holds text and removes it when empty.
 * onTouchEvent empties the field when a lift lands over that icon.
 */
package com.lanvilio.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.lanvilio.base.R;

/**
 * An edit field with a clear icon at its end, shown while it holds text; a tap on the icon empties
 * the field.
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.bs_icon_clear);
        // setCompoundDrawables uses the drawable's bounds as they are, so they are set once here
        // to the icon's own size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextChange() {
            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Run once here so text set from the layout, which arrives before the listener, still
        // shows the icon.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are kept; only the right one changes.
        setCompoundDrawables(d[0], d[1], length() > 0 ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getTotalPaddingRight includes the icon's width, so an x beyond the width minus it lies
        // over the icon; the icon being present means the field holds text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // setText fires the listener, which removes the icon; returning true keeps the lift
            // from reaching the edit field.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
