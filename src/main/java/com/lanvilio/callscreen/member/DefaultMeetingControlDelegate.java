/*
 * Builds the default member-tab UI for ConfMemberFragment: a pinned-header member list plus a
 * toolbar with mute-all and lock-meeting buttons. onViewCreated inflates the content and wires the
 * adapter and button clicks. It must run before the update methods, which use the views it stores.
 * updateMemberList splits connected members into a presenter section and a guest section, passes
 * headers and groups to MemberAdapter as parallel lists, then refreshes the toolbar from
 * ScheduleManager state. onKey first dismisses the adapter's more window if it is showing.
 */
package com.lanvilio.callscreen.member;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.data.MeetMember;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

public class DefaultMeetingControlDelegate extends AbsMeetingControlDelegate implements View.OnClickListener {

    private PinnedHeaderListView mListView;
    private MemberAdapter mMemberAdapter;

    private ViewGroup mToolbarContainer;
    private Button mMuteAllBtn;
    private Button mLockMeetingBtn;

    public DefaultMeetingControlDelegate(ConfMemberFragment fragment) {
        super(fragment);
    }

    @Override
    public void onDestoryView() {
        if (mMemberAdapter != null) {
            // Lets the adapter release what it holds; skipped if onViewCreated never ran.
            mMemberAdapter.release();
        }
    }

    @Override
    public void onViewCreated(ViewGroup contentContainer) {
        // Inflated with attachToRoot true, so the layout becomes a child of the container, which
        // the findViewById calls below then search.
        LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.tk_member_content, contentContainer, true);

        mListView = (PinnedHeaderListView) contentContainer.findViewById(R.id.listview);
        mMemberAdapter = new MemberAdapter(mFragment.getActivity(), mFragment.getChildFragmentManager());

        mToolbarContainer = (ViewGroup) contentContainer.findViewById(R.id.toolbar_container);
        mMuteAllBtn = (Button) contentContainer.findViewById(R.id.button_andio_mute);
        mLockMeetingBtn = (Button) contentContainer.findViewById(R.id.button_meeting_lock);

        mListView.setAdapter(mMemberAdapter);

        mMuteAllBtn.setOnClickListener(this);
        mLockMeetingBtn.setOnClickListener(this);
    }

    @Override
    public void updateLockMeetingBtn(boolean isLocked) {
        // The selected state follows the lock flag, and the label is swapped: a locked meeting
        // shows the unlock string, an unlocked one the lock string.
        mLockMeetingBtn.setSelected(isLocked);
        if (isLocked) {
            mLockMeetingBtn.setText(R.string.tk_member_meeting_unlock);
        } else {
            mLockMeetingBtn.setText(R.string.tk_member_meeting_lock);
        }
    }

    @Override
    public void updateMuteAllBtn(boolean isMuted) {
        // Same pattern as the lock button: muted shows the unmute-all string, unmuted the mute-all
        // string.
        mMuteAllBtn.setSelected(isMuted);
        if (isMuted) {
            mMuteAllBtn.setText(R.string.tk_member_unmute_all);
        } else {
            mMuteAllBtn.setText(R.string.tk_member_mute_all);
        }
    }

    @Override
    public void updateMemberList(List<MeetMember> list) {
        // Only CJS_CONNECTED members are listed. Others are dropped, and presenters get their own
        // section.
        TempData tempData = new TempData();
        for (MeetMember member : list) {
            // 已连接的用户显示
            if ("CJS_CONNECTED".equals(member.staJoin)) {
                if (member.isPresenter()) {
                    tempData.presenterList.add(member);
                } else {
                    tempData.memberList.add(member);
                }
            }
        }

        // headers and memberSet are parallel lists: headers[i] labels memberSet[i], and a section
        // with no rows gets neither.
        List<String> headers = new ArrayList<>();
        List<List<MeetMember>> memberSet = new ArrayList<>();
        if (!tempData.presenterList.isEmpty()) {
            headers.add(AppWrapper.getString(R.string.tk_member_header_present, tempData.presenterList.size()));
            memberSet.add(tempData.presenterList);
        }
        boolean isBroadcast = mCallManager.isBroadcastMeeting();
        // A broadcast meeting always gets the guest section, even with no connected guests, and a
        // BroadcastMeetMember placeholder goes first in it. Example: 3 connected guests and a
        // broadcast count of 20 give a header count of 23 and 4 rows, the placeholder plus the 3
        // guests.
        if (!tempData.memberList.isEmpty() || isBroadcast) {
            if (isBroadcast) {
                headers.add(AppWrapper.getString(R.string.tk_member_header_guest, tempData.memberList.size() + mConfManager.getConfBroadcastMemberCount()));
                BroadcastMeetMember broadcastMeetMember = new BroadcastMeetMember();
                broadcastMeetMember.name = AppWrapper.getString(R.string.tk_broadcast_member_name, mConfManager.getConfBroadcastMemberCount());
                tempData.memberList.add(0, broadcastMeetMember);
            } else {
                headers.add(AppWrapper.getString(R.string.tk_member_header_guest, tempData.memberList.size()));
            }
            memberSet.add(tempData.memberList);
        }
        mMemberAdapter.setData(headers, memberSet);

        // Runs on every list update; the toolbar is hidden completely when
        // isNeedShowMuteAllAndLock is false.
        refreshToolbar();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_andio_mute) {
            onClickMuteAll();
        } else if (id == R.id.button_meeting_lock) {
            onClickLockMeeting();
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        if (mMemberAdapter != null) {
            ActionSheet moreWindow = mMemberAdapter.getMoreWindow();
            // The isAdded check means dismiss is called only on a sheet that is currently
            // attached.
            if (moreWindow != null && moreWindow.isAdded()) {
                moreWindow.dismiss();
            }
        }
        return super.onKey(view, i, keyEvent);
    }

    private void refreshToolbar() {
        if (isNeedShowMuteAllAndLock()) {
            mToolbarContainer.setVisibility(View.VISIBLE);

            updateLockMeetingBtn(mConfManager.getConfLock());
            updateMuteAllBtn(mConfManager.getConfAllMute());
        } else {
            mToolbarContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Scratch holder for one updateMemberList call; its lists are passed to the adapter directly
     * as section data.
     */
    public class TempData {
        public List<MeetMember> presenterList = new ArrayList<>();
        public List<MeetMember> memberList = new ArrayList<>();
    }
}
