/*
 * Holds one shared floating tip bar for the call screen, plus status flags that decide what the
 * bar shows. init inflates the tip layout into a root view and caches its container, text and
 * button, and update does nothing until then. Callers set flags through chained setters and then
 * call update. update shows the message of the first flag that is set, in a fixed priority order,
 * otherwise the caller's own text and button, otherwise it hides the bar. release only drops the
 * static instance, so the next getInstance starts with default flags and no views.
 */
package com.lanvilio.callscreen.utils;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;

/**
 * 管理悬浮提示窗的显隐
 */
public class TipUtil {
    private static TipUtil mInstance;

    private TextView mToastView;
    private TextView mToastBtn;
    private ViewGroup mToastViewContainer;

    /**
     * Defaults to true. The unstable-network tip appears only when both this and mUnstableNet are
     * set.
     */
    private boolean mEnableUnstableNetNotify = true;

    private boolean mUnstableNet = false;
    private boolean mTalkWillFinish = false;
    private boolean mIceRestarting = false;
    private boolean mTypeChanging = false;
    private boolean mTypeChangeByRemote = false;
    private boolean mTypeChaneFailedResult = false;
    private boolean mTypeChaneSuccessResult = false;
    private boolean mMemberPrepareJoin = false;
    private boolean mNetworkUnable = false;

    private TipUtil() { }

    /**
     * Synchronized so that concurrent first calls create a single instance. That instance lasts
     * until release clears it.
     */
    public static synchronized TipUtil getInstance() {
        if (mInstance == null) {
            YLog.i("TalkingFragment", "create TipUtil");
            mInstance = new TipUtil();
        }
        return mInstance;
    }

    public void init(LayoutInflater inflater, ViewGroup rootView) {
        // Passing rootView as parent attaches the tip layout to it. The views are then found
        // through rootView, and the bar starts hidden.
        inflater.inflate(R.layout.tk_toast, rootView);
        mToastViewContainer = (ViewGroup) rootView.findViewById(R.id.toast_window);
        mToastViewContainer.setVisibility(View.GONE);
        mToastView = (TextView) rootView.findViewById(R.id.textView);
        mToastBtn = (TextView) rootView.findViewById(R.id.toast_btn);
    }

    public void removeAllView(ViewGroup rootView) {
        // Only the container is removed. The fields still refer to the removed views, so a later
        // update writes to views that are no longer on screen.
        rootView.removeView(mToastViewContainer);
    }

    public void release() {
        YLog.i("TalkingFragment", "release TipUtil");
        // Only the static reference is dropped. A caller that still holds the old instance keeps
        // its flags and views.
        mInstance = null;
    }

    public boolean isEnableUnstableNetNotify() {
        return mEnableUnstableNetNotify;
    }

    /**
     * Each setter returns this so calls can be chained, for example
     * getInstance().setTypeChanging(true).update(). A setter alone changes nothing on screen until
     * update runs.
     */
    public TipUtil setEnableUnstableNetNotify(boolean enable) {
        mEnableUnstableNetNotify = enable;
        return this;
    }

    public boolean isTalkWillFinish() {
        return mTalkWillFinish;
    }

    public TipUtil setTalkWillFinish(boolean finish) {
        mTalkWillFinish = finish;
        return this;
    }

    public boolean isIceRestarting() {
        return mIceRestarting;
    }

    public TipUtil setIceRestarting(boolean restarting) {
        mIceRestarting = restarting;
        return this;
    }

    public boolean isTypeChanging() {
        return mTypeChanging;
    }

    public TipUtil setTypeChanging(boolean changing) {
        mTypeChanging = changing;
        return this;
    }

    public boolean isTypeChangeFailedResult() {
        return mTypeChaneFailedResult;
    }

    public TipUtil setTypeChaneFailedResult(boolean failed) {
        mTypeChaneFailedResult = failed;
        return this;
    }

    public boolean isTypeChaneSuccessResult() {
        return mTypeChaneSuccessResult;
    }

    public TipUtil setTypeChaneSuccessResult(boolean success) {
        mTypeChaneSuccessResult = success;
        return this;
    }

    public boolean isTypeChangeByRemote() {
        return mTypeChangeByRemote;
    }

    public TipUtil setTypeChangeByRemote(boolean changeByRemote) {
        mTypeChangeByRemote = changeByRemote;
        return this;
    }

    public boolean isMemberPrepareJoin() {
        return mMemberPrepareJoin;
    }

    public TipUtil setMemberPrepareJoin(boolean prepareJoin) {
        mMemberPrepareJoin = prepareJoin;
        return this;
    }

    public boolean isUnstableNet() {
        return mUnstableNet;
    }

    public TipUtil setUnstableNet(boolean net) {
        mUnstableNet = net;
        return this;
    }

    public boolean isNetworkUnable() {
        return mNetworkUnable;
    }

    public TipUtil setNetworkUnable(boolean networkUnable) {
        mNetworkUnable = networkUnable;
        return this;
    }

    public TextView getButton() {
        return mToastBtn;
    }

    public ViewGroup getContent() {
        return mToastViewContainer;
    }

    /**
     * Priority order: talk will finish, type changing, changed by remote, change failed, change
     * succeeded, network unavailable, ICE restarting, member about to join, unstable network, and
     * finally the caller's text. Only the member and unstable-network tips show the button, each
     * with a fixed label. For example, with both mNetworkUnable and mIceRestarting set, the
     * reconnect text wins because it is checked first.
     */
    public void update(String toastText, String btnText) {
        // init has not run yet, so there are no views to update.
        if (mToastView == null) {
            return;
        }

        if (mTalkWillFinish) {
            mToastView.setText(R.string.tk_no_stream_ntf);
            mToastBtn.setVisibility(View.GONE);
            mToastViewContainer.setVisibility(View.VISIBLE);
            return;
        }

        if (mTypeChanging) {
            mToastView.setText(R.string.tk_type_changing_ntf);
            mToastBtn.setVisibility(View.GONE);
            mToastViewContainer.setVisibility(View.VISIBLE);
            return;
        }

        if (mTypeChangeByRemote) {// 纯显示
            mToastView.setText(R.string.tk_type_change_by_remote);
            mToastBtn.setVisibility(View.GONE);
            mToastViewContainer.setVisibility(View.VISIBLE);
            return;
        }

        if (mTypeChaneFailedResult) {// 纯显示
            mToastView.setText(R.string.tk_type_change_result_failed);
            mToastBtn.setVisibility(View.GONE);
            mToastViewContainer.setVisibility(View.VISIBLE);
            return;
        }

        if (mTypeChaneSuccessResult) {// 纯显示
            mToastView.setText(R.string.tk_type_change_result_success);
            mToastBtn.setVisibility(View.GONE);
            mToastViewContainer.setVisibility(View.VISIBLE);
            return;
        }

        if (mNetworkUnable) {// 断网
            mToastView.setText(R.string.tk_network_reconnect_ntf);
            mToastBtn.setVisibility(View.GONE);
            mToastViewContainer.setVisibility(View.VISIBLE);
            return;
        }

        if (mIceRestarting) {// 纯显示，断网提示优先
            mToastView.setText(R.string.tk_ice_restart_ntf);
            mToastBtn.setVisibility(View.GONE);
            mToastViewContainer.setVisibility(View.VISIBLE);
            return;
        }

        if (mMemberPrepareJoin) { // 等待成员准备进入会议
            mToastView.setText(R.string.tk_lobby_user_prepare_text);
            mToastBtn.setVisibility(View.VISIBLE);
            mToastBtn.setText(R.string.tk_lobby_user_prepare_btn);
            mToastViewContainer.setVisibility(View.VISIBLE);
            return;
        }

        if (mUnstableNet && mEnableUnstableNetNotify) {// 网络不稳定
            mToastView.setText(R.string.tk_network_unstable);
            mToastBtn.setVisibility(View.VISIBLE);
            mToastBtn.setText(R.string.tk_toast_invite);
            mToastViewContainer.setVisibility(View.VISIBLE);
            return;
        }

        // Caller text is used only when no flag matched. The button is shown only when both
        // strings are non-empty. Text alone hides the button.
        if (!TextUtils.isEmpty(toastText) && !TextUtils.isEmpty(btnText)) {
            mToastView.setText(toastText);
            mToastBtn.setVisibility(View.VISIBLE);
            mToastBtn.setText(btnText);
            mToastViewContainer.setVisibility(View.VISIBLE);
            return;
        }

        if (!TextUtils.isEmpty(toastText)) {
            mToastView.setText(toastText);
            mToastBtn.setVisibility(View.GONE);
            mToastViewContainer.setVisibility(View.VISIBLE);
            return;
        }

        // 最后，直接隐藏
        mToastViewContainer.setVisibility(View.GONE);
        // The texts are cleared as well as hidden, so stale text is never shown the next time the
        // bar becomes visible.
        mToastView.setText("");
        mToastBtn.setText("");
    }

    public void update(String tip) {
        // Passing an empty button text means that, after the flags, only the text-only or hide
        // path can apply. update() passes empty text, so it hides the bar unless a flag is set.
        update(tip, "");
    }

    public void update() {
        update("");
    }

}
