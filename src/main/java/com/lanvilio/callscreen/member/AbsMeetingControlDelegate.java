/*
 * Gives member panel delegates the fragment they draw in and the shared CallManager and
 * ScheduleManager singletons. The mute-all and lock clicks read the current meeting state, request
 * the opposite, and show a toast when the request fails.
 */
package com.lanvilio.callscreen.member;

import android.view.KeyEvent;
import android.view.View;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.ScheduleManager;

/**
 * Base of the member panels: the presenter's mute-all and lock toggles.
 */
public abstract class AbsMeetingControlDelegate implements IMeetingControlDelegate {

    protected ConfMemberFragment mFragment;
    protected CallManager mCallManager;
    protected ScheduleManager mConfManager;

    public AbsMeetingControlDelegate(ConfMemberFragment fragment) {
        mFragment = fragment;
        mCallManager = CallManager.getInstance();
        mConfManager = ScheduleManager.getInstance();
    }

    /**
     * 主持人或会议创建者才显示全体静音和锁定会议
     */
    protected boolean isNeedShowMuteAllAndLock() {
        return mCallManager.isPresenter() || mCallManager.isMeetingCreator();
    }

    protected void onClickMuteAll() {
        // The new value comes from the manager's current state, not from the button: if
        // getConfAllMute is true, false is requested.
        if (!mConfManager.setConfAllMute(!mConfManager.getConfAllMute())) {
            ToastUtil.toast(mFragment.getActivity(), R.string.tk_result_mute_all_failed);
        }
    }

    protected void onClickLockMeeting() {
        if (!mConfManager.setConfLock(!mConfManager.getConfLock())) {
            ToastUtil.toast(mFragment.getActivity(), R.string.tk_result_lock_failed);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves the key to other handlers; subclasses override this to take keys.
        return false;
    }
}
