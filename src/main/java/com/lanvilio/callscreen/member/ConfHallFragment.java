/*
 * Waiting-hall tab that lists the members pushed in through notifyTabData, and lets a presenter
 * admit or remove all waiting members at once. The allow-all and refuse-all toolbar is shown or
 * hidden on each list update according to the presenter role.
 */
package com.lanvilio.callscreen.member;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;

import java.util.ArrayList;
import java.util.List;

public class ConfHallFragment extends ConfTabFragment implements View.OnClickListener {

    public static final String TAG = "ConfHallFragment";

    private ListView mListView;
    private Button mAllowAllBtn;
    private Button mRefuseAllBtn;
    private ViewGroup mToolbarContainer;

    private ConfHallAdapter mAdapter;

    /**
     * Replaced, not merged, by each notifyTabData call, and starts empty so the first updateList
     * shows an empty list.
     */
    private List<MeetMember> mMeetMemberList = new ArrayList<>();

    @Override
    protected void println(String msg) {
        YLog.e(TAG, msg);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_hall_content;
    }

    @Override
    protected void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.listview);
        mAllowAllBtn = (Button) view.findViewById(R.id.button_allow_all);
        mRefuseAllBtn = (Button) view.findViewById(R.id.button_refuse_all);
        mToolbarContainer = (ViewGroup) view.findViewById(R.id.toolbar_container);
        mAdapter = new ConfHallAdapter(getContext());
        mListView.setAdapter(mAdapter);
        // Shows any list that arrived before the view was built, since notifyTabData stores the
        // data even when it cannot show it.
        updateList();
        mAllowAllBtn.setOnClickListener(this);
        mRefuseAllBtn.setOnClickListener(this);
    }

    @Override
    public void notifyTabData(List<MeetMember> data) {
        mMeetMemberList = data;
        updateList();
    }

    private void updateList() {
        // Skips work while the fragment is not added. The presenter check runs on every update, so
        // a role change shows after the next reload.
        if (isAdded()) {
            if (CallManager.getInstance().isPresenter()) {
                mToolbarContainer.setVisibility(View.VISIBLE);
            } else {
                mToolbarContainer.setVisibility(View.GONE);
            }

            mAdapter.setData(mMeetMemberList);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_allow_all) {
            // A toast appears here only when the call returns false. Failures reported later come
            // through confLobbyUserChangeResult in ConfCtrFragment.
            boolean result = ScheduleManager.getInstance().lobbyAllowAll();
            if (!result) {
                ToastUtil.toast(AppWrapper.getApp(), R.string.tk_lobby_allow_all_failed);
            }
        } else if (view.getId() == R.id.button_refuse_all) {
            boolean result = ScheduleManager.getInstance().lobbyDelAll();
            if (!result) {
                ToastUtil.toast(AppWrapper.getApp(), R.string.tk_lobby_del_all_failed);
            }
        }
    }

    @Override
    public void updateBottom() {

    }
}
