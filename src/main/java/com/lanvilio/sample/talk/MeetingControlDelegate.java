/*
 * Fills the member panel of a conference screen with a list of connected members and a toolbar
 * holding mute-all and lock-meeting buttons. mFragment and mConfManager come from the parent
 * delegate. Each view creation or member-list update calls loadData. loadData fetches the members
 * from mConfManager in a Job posted to ThreadPool and keeps those marked connected; its finish
 * step hands them to the adapter and refreshes the toolbar. The toolbar is shown only when
 * isNeedShowMuteAllAndLock allows, and its buttons mirror the conference lock and mute state.
 */
package com.lanvilio.sample.talk;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.callscreen.member.AbsMeetingControlDelegate;
import com.lanvilio.callscreen.member.ConfMemberFragment;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class MeetingControlDelegate extends AbsMeetingControlDelegate implements View.OnClickListener {

    private ListView mListView ;
    private AsyncTask mMemberInfoLoader;
    private MemberAdapter mMemberAdapter;
    private Button mMuteAllBtn;
    private Button mLockMeetingBtn;
    private ViewGroup mToolbarContainer;

    public MeetingControlDelegate(ConfMemberFragment mFragment) {
        super(mFragment);
    }

    @Override
    public void onDestoryView() {
        mMemberAdapter.release();
    }

    @Override
    public void onViewCreated(ViewGroup container) {
        // The layout is inflated into the container with attachToRoot set to true, so later
        // lookups go through container. All views and the adapter must be set before loadData and
        // refreshToolbar, which use them.
        LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.talk_member_content,container,true);
        mListView = (ListView) container.findViewById(com.lanvilio.sdk.R.id.listview);
        mMemberAdapter = new MemberAdapter(mFragment.getActivity(),mFragment.getFragmentManager());
        mToolbarContainer = (ViewGroup) container.findViewById(com.lanvilio.sdk.R.id.toolbar_container);
        mMuteAllBtn = (Button) container.findViewById(com.lanvilio.sdk.R.id.button_andio_mute);
        mLockMeetingBtn = (Button) container.findViewById(com.lanvilio.sdk.R.id.button_meeting_lock);

        mListView.setAdapter(mMemberAdapter);

        mMuteAllBtn.setOnClickListener(this);
        mLockMeetingBtn.setOnClickListener(this);

        loadData();
        // refreshToolbar is called now as well as after loading, so the toolbar matches the
        // conference state before the member list arrives.
        refreshToolbar();
    }

    @Override
    public void updateLockMeetingBtn(boolean isLockMeeting) {
        mLockMeetingBtn.setSelected(isLockMeeting);
        // The label names the action the button will perform, so a locked meeting shows the unlock
        // text.
        if(isLockMeeting){
            mLockMeetingBtn.setText(com.lanvilio.sdk.R.string.tk_member_meeting_unlock);
        }else {
            mLockMeetingBtn.setText(com.lanvilio.sdk.R.string.tk_member_meeting_lock);
        }
    }

    @Override
    public void updateMuteAllBtn(boolean muteAll) {
        mMuteAllBtn.setSelected(muteAll);
        if(muteAll){
            mMuteAllBtn.setText(com.lanvilio.sdk.R.string.tk_member_unmute_all);
        }else {
            mMuteAllBtn.setText(com.lanvilio.sdk.R.string.tk_member_mute_all);
        }
    }

    @Override
    public void updateMemberList(List<MeetMember> meetMemberList) {
        // The passed list is ignored; the list is rebuilt from mConfManager so that the same
        // connected-only filter applies.
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.lanvilio.sdk.R.id.button_andio_mute) {
            onClickMuteAll();
        } else if (id == com.lanvilio.sdk.R.id.button_meeting_lock) {
            onClickLockMeeting();
        }
    }

    private void loadData(){
        // Any loader still held is cancelled before a new one is posted, so quick successive
        // updates do not pile up loads.
        if(mMemberInfoLoader != null){
            mMemberInfoLoader.cancel(true);
        }

        mMemberInfoLoader = ThreadPool.post(new Job<List<MeetMember>>("loadConferenceMemberList") {

            @Override
            public List<MeetMember> run() {
                List<MeetMember> meetingMemberList = mConfManager.getMeetingMemberList();

                List<MeetMember> memberList = new ArrayList<MeetMember>();
                for (MeetMember member : meetingMemberList){
                    // Calling equals on the constant first also skips members whose staJoin is
                    // null.
                    if(!"CJS_CONNECTED".equals(member.staJoin)){
                        continue;
                    }
                    memberList.add(member);
                }
                return memberList;
            }

            @Override
            public void finish(List<MeetMember> data) {
                // The update is skipped when the fragment is gone or no longer added, because its
                // views may no longer be on screen.
                if(mFragment == null || !mFragment.isAdded()){
                    return;
                }
                mMemberAdapter.setData(data);
                refreshToolbar();

            }
        });

    }

    private void refreshToolbar(){
        if(isNeedShowMuteAllAndLock()){
            mToolbarContainer.setVisibility(View.VISIBLE);
            updateLockMeetingBtn(mConfManager.getConfLock());
            updateMuteAllBtn(mConfManager.getConfAllMute());
        }else {
            mToolbarContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {

    }
}
