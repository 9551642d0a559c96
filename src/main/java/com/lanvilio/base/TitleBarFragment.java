package com.lanvilio.base;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A fragment whose layout holds a title bar: a title (R.id.title_text), a left button
 * (R.id.title_rl_left, slot 1) and a right button (R.id.title_rl_right, slot 2). The setters find
 * the views in the fragment's view, so they work from initView on.
 */
public abstract class TitleBarFragment extends YlCompatFragment implements View.OnFocusChangeListener {

    private static final int SLOT_LEFT = 1;

    private TextView slot(int slot) {
        return (TextView) getView().findViewById(slot == SLOT_LEFT ? R.id.title_rl_left : R.id.title_rl_right);
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    public void setTitle(String title) {
        ((TextView) getView().findViewById(R.id.title_text)).setText(title);
    }

    /**
     * Puts startDrawableRes before the slot's text and endDrawableRes after it; 0 means none.
     */
    public void setTitleBarDrawable(int slot, int startDrawableRes, int endDrawableRes) {
        TextView view = slot(slot);
        view.setCompoundDrawablesWithIntrinsicBounds(startDrawableRes, 0, endDrawableRes, 0);
        view.setVisibility(View.VISIBLE);
    }

    public void setTitleBarText(int slot, String text) {
        TextView view = slot(slot);
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    public void setTitleBarText(int slot, int resId) {
        setTitleBarText(slot, getString(resId));
    }

    public void setTitleBarOnClickListener(int slot, View.OnClickListener listener) {
        TextView view = slot(slot);
        view.setOnClickListener(listener);
        view.setOnFocusChangeListener(this);
    }

    public void setTitleBarEnabled(int slot, boolean enabled) {
        slot(slot).setEnabled(enabled);
    }

    /**
     * resId names a colour selector, so the text colour follows the enabled state.
     */
    public void setTitleBarTextColorStateList(int slot, int resId) {
        slot(slot).setTextColor(ContextCompat.getColorStateList(getContext(), resId));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
}
