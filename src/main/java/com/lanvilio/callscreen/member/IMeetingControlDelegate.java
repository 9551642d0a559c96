package com.lanvilio.callscreen.member;

import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.common.data.MeetMember;

import java.util.List;

/**
 * The member panel of a meeting (ConfMemberFragment's content). The host may supply its own
 * through ExternalInterface.getMeetingControlDelegate.
 */
public interface IMeetingControlDelegate extends View.OnKeyListener {

    void onViewCreated(ViewGroup contentContainer);

    void onDestoryView();

    void onResume();

    void updateMemberList(List<MeetMember> list);

    void updateMuteAllBtn(boolean isMuted);

    void updateLockMeetingBtn(boolean isLocked);
}
