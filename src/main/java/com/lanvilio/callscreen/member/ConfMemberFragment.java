/*
 * Shows the conference member tab and hands all member-list and toolbar drawing to a
 * meeting-control delegate that onCreate gets from TalkManager. The fragment keeps its own copy of
 * the latest member list, so initView can replay data that notifyTabData received before the view
 * existed. updateBottom reads the lock and mute-all states from the ScheduleManager singleton and
 * forwards them to the delegate. Every delegate call is skipped when no delegate was returned.
 */
package com.lanvilio.callscreen.member;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;

import java.util.ArrayList;
import java.util.List;

public class ConfMemberFragment extends ConfTabFragment {

    private static final String TAG = "ConfMemberFragment";
    private ScheduleManager mConfManager = ScheduleManager.getInstance();
    private IMeetingControlDelegate mDelegate;

    private View mView;
    private ViewGroup mContentContainer;

    /**
     * Filled only by notifyTabData, which clears and refills it in place, so the delegate always
     * receives the same list object.
     */
    private List<MeetMember> mMeetMemberList = new ArrayList<>();

    @Override
    protected void println(String log) {
        YLog.e(TAG, log);
    }

    protected int getLayoutResID() {
        return R.layout.tk_member_layer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate, before initView runs, so the delegate already exists when the view
        // is built.
        mDelegate = TalkManager.getInstance().getMeetingControlDelegate(this);
    }

    @Override
    public void onDestroyView() {
        if (mDelegate != null) {
            // Lets the delegate release what it built in onViewCreated before the base class tears
            // the view down.
            mDelegate.onDestoryView();
        }
        super.onDestroyView();
    }

    @Override
    protected void initView(View view) {
        this.mView = view;
        mConfManager = ScheduleManager.getInstance();
        mContentContainer = (ViewGroup) mView.findViewById(R.id.content);

        if (mDelegate != null) {
            // The delegate inflates its content into this container first, because
            // updateMemberList and updateBottom below use the views it creates.
            mDelegate.onViewCreated(mContentContainer);
        }
        if (mDelegate != null) {
            mDelegate.updateMemberList(mMeetMemberList);
        }
        updateBottom();
    }

    public void updateMuteAllBtn(boolean isMuted) {
        if (mDelegate != null) {
            mDelegate.updateMuteAllBtn(isMuted);
        }
    }

    private void updateLockMeetingBtn(boolean isLocked) {
        if (mDelegate != null) {
            mDelegate.updateLockMeetingBtn(isLocked);
        }
    }

    @Override
    public void notifyTabData(List<MeetMember> list) {
        mMeetMemberList.clear();
        mMeetMemberList.addAll(list);
        // isAdded keeps data from reaching the delegate while the fragment is detached; the stored
        // copy is replayed by initView instead.
        if (mDelegate != null && isAdded()) {
            mDelegate.updateMemberList(mMeetMemberList);
        }
    }

    @Override
    public void updateBottom() {
        YLog.i(TAG, "lock " + mConfManager.getConfLock() + ", allMute "
                + mConfManager.getConfAllMute());
        updateLockMeetingBtn(mConfManager.getConfLock());
        updateMuteAllBtn(mConfManager.getConfAllMute());
    }
}
