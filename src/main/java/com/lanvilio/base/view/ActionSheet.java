/*
 * The Builder fills the fields of a new sheet, and show adds it to a FragmentManager by tag only.
 * onCreateView then builds a dark mask and a bottom panel in code, and onViewCreated puts that
 * tree into android.R.id.content, hooks the back key and starts the slide-in. Taps reach onClick,
 * which tells the mask from the buttons by the index in each button's tag and ends in dismiss;
 * dismiss removes the fragment and tells the listener, and onDestroyView takes the tree out of the
 * content view. mDismissed keeps show and dismiss from running twice.
 */
package com.lanvilio.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvilio.base.util.YlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of buttons sliding up from the bottom, with an optional message and a cancel button. It
 * is added without a container: its view is attached by hand to the activity's content view. A
 * button tap reports its index in the title list, then the sheet closes.
 */
public class ActionSheet extends Fragment implements View.OnClickListener {

    /**
     * These fields are read only in onCreateView, so a change made after the view exists is not
     * shown. They are protected so a subclass can fill them in onAttach.
     */
    protected String mCancelTitle;
    protected String mMsgText;
    protected List<String> mTitles = new ArrayList<>();
    protected boolean mCancelableOnTouchOutside;
    private boolean mAnimationEnable = true;
    private boolean mNavigationTransparent;
    /**
     * May stay null: onClick and dismiss check it before calling.
     */
    protected ActionSheetListener mListener;

    /**
     * Starts true so the first show goes through. show sets it false at once, so a second show
     * before the transaction runs does nothing.
     */
    private boolean mDismissed = true;
    /**
     * The activity's content view that holds mRoot, kept so onDestroyView can take mRoot out
     * again; null while not attached.
     */
    private ViewGroup mGroup;
    private FrameLayout mRoot;
    private View mMask;
    private LinearLayout mPanel;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    public ActionSheet setNavigationTransparent(boolean isTransparent) {
        mNavigationTransparent = isTransparent;
        return this;
    }

    public void show(FragmentManager manager) {
        if (!mDismissed) {
            return;
        }
        mDismissed = false;
        FragmentTransaction ft = manager.beginTransaction();
        // Added with a tag and no container id, so the fragment manager gives the view no parent
        // and onViewCreated attaches it by hand.
        ft.add(this, "ActionSheet");
        // Allowing state loss lets show run after the activity saved its state, where a plain
        // commit would throw.
        ft.commitAllowingStateLoss();
    }

    public void dismiss() {
        dismiss(false);
    }

    /**
     * isCancel is true for the cancel button, a mask tap and back, and false after a list button
     * or a plain dismiss().
     */
    private void dismiss(boolean isCancel) {
        if (mDismissed) {
            return;
        }
        // Set before the removal and the callback, so a listener that calls dismiss again, or a
        // later tap, returns at once.
        mDismissed = true;
        // Only this sheet is removed: popping the back stack here would also take away a screen
        // that a button has just opened.
        FragmentManager fm = getFragmentManager();
        // getFragmentManager is null once the sheet is detached; the listener is still told in
        // that case.
        if (fm != null) {
            fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    /**
     * A sheet restored with its activity shows again with its texts; the listener is not saved.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state means the sheet was on screen, so dismiss must work and show must not
            // add it a second time.
            mDismissed = false;
            mCancelTitle = savedInstanceState.getString("cancelTitle");
            mMsgText = savedInstanceState.getString("msgText");
            mTitles = savedInstanceState.getStringArrayList("titles");
            mCancelableOnTouchOutside = savedInstanceState.getBoolean("cancelableOnTouchOutside");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cancelTitle", mCancelTitle);
        outState.putString("msgText", mMsgText);
        // Copied into an ArrayList because the Bundle takes only that list type, whatever list a
        // subclass set.
        outState.putStringArrayList("titles", new ArrayList<>(mTitles));
        outState.putBoolean("cancelableOnTouchOutside", mCancelableOnTouchOutside);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        mRoot = new FrameLayout(context);
        mMask = new View(context);
        // Black at alpha 136 of 255 over the whole screen; it takes the taps that miss the panel.
        mMask.setBackgroundColor(Color.argb(136, 0, 0, 0));
        mMask.setOnClickListener(this);
        mRoot.addView(mMask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(Color.WHITE);
        // Clickable so a tap on the panel's empty space stops at the panel and does not fall
        // through to the mask.
        mPanel.setClickable(true);
        if (mMsgText != null) {
            TextView msg = new TextView(context);
            msg.setText(mMsgText);
            msg.setGravity(Gravity.CENTER);
            // 24 raw pixels, not dp, above and below the message.
            msg.setPadding(0, 24, 0, 24);
            mPanel.addView(msg);
        }
        for (int i = 0; i < mTitles.size(); i++) {
            Button button = new Button(context);
            button.setText(mTitles.get(i));
            // The tag is the button's index in mTitles; with titles [A, B] the tags are 0 and 1,
            // and onClick reads them back.
            button.setTag(i);
            button.setOnClickListener(this);
            mPanel.addView(button);
        }
        if (mCancelTitle != null) {
            Button cancel = new Button(context);
            cancel.setText(mCancelTitle);
            // -1 marks cancel; onClick takes any negative tag as cancel.
            cancel.setTag(-1);
            cancel.setOnClickListener(this);
            mPanel.addView(cancel);
        }
        // Full width, wrapped height, pinned to the bottom of mRoot.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Keeps the buttons above a see-through navigation bar in portrait.
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (mNavigationTransparent && isPortrait) {
            lp.bottomMargin = YlUtils.getNavigationBarHeight(context, true);
        }
        mRoot.addView(mPanel, lp);
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tree goes into the activity's content frame, so the mask covers the content area.
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mGroup.addView(mRoot);
        // Back cancels the sheet. It keeps no back-stack entry, which would stay behind once the
        // sheet removes itself.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Runs only while the view exists, since the callback is tied to
                // getViewLifecycleOwner; after that, back goes to the activity again.
                dismiss(true);
            }
        });
        if (mAnimationEnable) {
            // Starts one panel height below its place (a Y value of 1 relative to itself) and
            // moves up to 0 over 200 ms.
            TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            in.setDuration(200);
            mPanel.startAnimation(in);
        }
    }

    @Override
    public void onDestroyView() {
        // mGroup is set only in onViewCreated, so the check skips the removal when the view was
        // never attached; clearing it makes a second call do nothing.
        if (mGroup != null) {
            mGroup.removeView(mRoot);
            mGroup = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v == mMask) {
            // Without mCancelableOnTouchOutside a mask tap is swallowed and the sheet stays.
            if (mCancelableOnTouchOutside) {
                dismiss(true);
            }
            return;
        }
        // Every other view wired to this listener is a button tagged with an Integer in
        // onCreateView.
        int index = (Integer) v.getTag();
        if (index < 0) {
            dismiss(true);
            return;
        }
        if (mListener != null) {
            // The listener hears the button before the sheet closes: tapping the second of [Share,
            // Delete] gives index 1, then onDismiss with isCancel false.
            mListener.onOtherButtonClick(this, index);
        }
        dismiss(false);
    }

    /**
     * Each Builder holds one sheet and create returns that same instance, so calling create twice
     * gives the same sheet.
     */
    public static class Builder {
        private final Context mContext;
        private final ActionSheet mSheet = new ActionSheet();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelButtonTitle(int resId) {
            // The string is read at once from the builder's context.
            mSheet.mCancelTitle = mContext.getString(resId);
            return this;
        }

        public Builder setAnimationEnable(boolean enable) {
            mSheet.mAnimationEnable = enable;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mSheet.mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setMsgText(String msg) {
            mSheet.mMsgText = msg;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            return setOtherButtonTitles(Arrays.asList(titles));
        }

        public Builder setOtherButtonTitles(List<String> titles) {
            // Copied, so the caller's later changes to its list do not reach the sheet.
            mSheet.mTitles = new ArrayList<>(titles);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mSheet.mListener = listener;
            return this;
        }

        public ActionSheet create() {
            return mSheet;
        }
    }
}
