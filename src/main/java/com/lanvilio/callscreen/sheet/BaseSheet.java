package com.lanvilio.callscreen.sheet;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvilio.base.YlCompatFragment;

/**
 * Bottom sheet over the call screen. It is added without a container: its view (a dimming mask
 * and a panel) is attached by hand to the activity's content view, and the subclass fills the
 * panel in createView. A tap on the mask cancels the sheet.
 */
public abstract class BaseSheet extends YlCompatFragment implements View.OnClickListener {

    private ViewGroup mGroup;
    private View mMask;
    protected FrameLayout mPanel;
    private ViewGroup mRoot;
    private boolean mShowing;

    protected abstract View createView(ViewGroup container);

    /**
     * Adds the sheet on the back stack; does nothing while it is already showing.
     */
    protected void showSheet(FragmentManager manager) {
        if (mShowing) {
            return;
        }
        mShowing = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, getClass().getSimpleName());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    protected int getLayoutResID() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = new FrameLayout(getContext());
        mMask = new View(getContext());
        mMask.setBackgroundColor(Color.argb(136, 0, 0, 0));
        mMask.setOnClickListener(this);
        mRoot.addView(mMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPanel = new FrameLayout(getContext());
        mPanel.setClickable(true);
        mRoot.addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The subclass inflates into the panel itself (attach=true), so the result is not added
        // again.
        createView(mPanel);
        return mRoot;
    }

    @Override
    protected void initView(View view) {
        // Subclasses may add the sheet with their own show, so the flag is also set here.
        mShowing = true;
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mGroup.addView(mRoot);
    }

    @Override
    public void onDestroyView() {
        if (mGroup != null) {
            mGroup.removeView(mRoot);
            mGroup = null;
        }
        if (mShowing) {
            mShowing = false;
            onDismiss(true);
        }
        super.onDestroyView();
    }

    public void dismiss() {
        dismiss(false);
    }

    /**
     * Removes the sheet, then tells the listener. Does nothing when the sheet is not showing.
     */
    protected void dismiss(boolean isCancel) {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        // Only this sheet is removed: popping the back stack here would also take away a screen
        // that an item has just opened.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        onDismiss(isCancel);
    }

    protected void onDismiss(boolean isCancel) {
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mMask) {
            dismiss(true);
        }
    }

    private ActionSheetListener mListener;

    public void setActionSheetListener(ActionSheetListener listener) {
        mListener = listener;
    }

    protected ActionSheetListener getActionSheetListener() {
        return mListener;
    }

    public interface ActionSheetListener {
        void onDismiss(BaseSheet sheet, boolean isCancel);

        void onOtherButtonClick(BaseSheet sheet, int index);
    }
}
