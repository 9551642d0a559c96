/*
 * Shows an overlay form during a call for inviting one participant by SIP name, with the same
 * lifecycle as the IP invite form. show adds the fragment, initView attaches its view to the
 * activity's content root and registers for keys, and dismiss and onDestroyView undo these steps.
 * The invite button stays disabled until the name field has text. invite prefixes the name with
 * "sip:" when needed, passes it to the listener's inviteMembers, reports success or error and
 * closes.
 */
package com.lanvilio.callscreen.invite;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.TextChange;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.common.CallManager;

public class MeetingInviteLyncFragment extends TitleBarFragment implements View.OnClickListener, View.OnTouchListener, View.OnKeyListener {
    private static final String TAG = "MeetingInviteLyncFragment";
    /**
     * A class-wide guard: show sets it and initView clears it, so a second show is ignored until
     * the first fragment's view exists.
     */
    private static boolean mCreate = false;
    private EditText mNameEd;
    private View mView;
    private ViewGroup mRootView;
    private View mBottomLayer;
    private OnInviteListener mLsnr;

    public MeetingInviteLyncFragment() {
    }

    public static synchronized void show(FragmentManager manager, OnInviteListener invater) {
        // A null manager is refused as well, with a log line instead of a transaction.
        if (mCreate || manager == null) {
            YLog.i(TAG, "show error - is already Created or manager is null!");
            return;
        }

        mCreate = true;
        FragmentTransaction ft = manager.beginTransaction();
        MeetingInviteLyncFragment fragment = new MeetingInviteLyncFragment();
        fragment.setLsnr(invater);
        ft.add(fragment, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void println(String msg) {
        TalkManager.getInstance().print(Log.DEBUG, TAG, msg);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_activity_meeting_lync_invite;
    }

    @Override
    protected void initView(View view) {
        mCreate = false;
        view.setOnClickListener(this);
        view.setOnTouchListener(this);
        mView = view;
        mBottomLayer = mView.findViewById(R.id.bottom_layer);

        updateBoottomLayer();

        initToolBar();

        mNameEd = (EditText) mView.findViewById(R.id.ed_name);
        // Enables the invite button only while the name is non-empty.
        mNameEd.addTextChangedListener(new TextChange() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    setTitleBarEnabled(2, false);
                } else {
                    setTitleBarEnabled(2, true);
                }
            }
        });

        // Overlays the call screen from the content root and is removed again in onDestroyView.
        // The invite button starts disabled because the field is empty and the watcher has not
        // fired yet.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);
        setTitleBarEnabled(2, false);

        ((CallActivity) getActivity()).registerKeyListener(this);
    }

    private void initToolBar() {
        setTitle(getString(R.string.tk_invite_ip));
        // 1 = left button, 2 = right button
        setTitleBarDrawable(1, 0, 0);
        setTitleBarText(1, R.string.tk_cancel);
        // Gives the right button's text a state-dependent color, so its enabled and disabled looks
        // can differ.
        this.setTitleBarTextColorStateList(2,R.drawable.tk_nav_right_btn_text_color);
        setTitleBarText(2, R.string.tk_meeting_invite);

        this.setTitleBarOnClickListener(2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invite();
            }
        });
        this.setTitleBarOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLsnr != null) {
                    mLsnr.onInviteCancel();
                }
                dismiss();
            }
        });
    }

    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean portraitPhone = isPortraitPhone();
        lp.height = 0;
        if (portraitPhone) {
            lp.height = DisplayUtils.isNeedShowBottom(getActivity()) ? DisplayUtils.getNavigationBarHeight(getActivity(), portraitPhone) : 0;
        } else {
            lp.height = 0;
        }
        mBottomLayer.setLayoutParams(lp);
    }

    @Override
    protected void onScreenOrientationChanged(int screenOrientation) {
        updateBoottomLayer();
    }

    private void invite() {
        String name = mNameEd.getText().toString();
        // An empty name returns without closing the form.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        String p = "";
        // Adds "sip:" unless the name already starts with it: "user@host" becomes "sip:user@host",
        // and "sip:user@host" is sent unchanged.
        if (!name.startsWith("sip:")) {
            p = "sip:";
        }

        // With no current session the form closes without any listener callback.
        if (CallManager.getInstance().updateSession() == null) {
            dismiss();
            return;
        }

        String[] ids = new String[]{p + name};
        boolean ret = false;
        // The listener performs the invite itself. With no listener, ret stays false and the form
        // simply closes, because the error callback also needs the listener.
        if (mLsnr != null) {
            ret = mLsnr.inviteMembers(ids);
        }

        if (ret) {
            if (mLsnr != null) {
                mLsnr.onInviteSuccess();
            }
            dismiss();
        } else {
            if (mLsnr != null) {
                mLsnr.onInviteError();
            }
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch so nothing reaches the call screen below the overlay.
        return true;
    }

    @Override
    public void onDestroyView() {
        // Removes the view that initView added by hand to the content root.
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        super.onDestroyView();
    }

    /**
     * Returns quietly if detached. Otherwise it unregisters from keys, pops the back-stack entry
     * from show and removes the fragment, allowing state loss.
     */
    private void dismiss() {
        if (getActivity() == null) {
            YLog.i(TAG, "dismiss when activity is null !");
            return;
        }

        if (getFragmentManager() == null) {
            YLog.i(TAG, "dismiss when FragmentManager is null !");
            return;
        }

        ((CallActivity) getActivity()).unregisterKeyListener(this);
        getFragmentManager().popBackStack();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    public void setLsnr(OnInviteListener lsnr) {
        mLsnr = lsnr;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Closes only on back key-up so one press closes once; every key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
        }
        return true;
    }
}
