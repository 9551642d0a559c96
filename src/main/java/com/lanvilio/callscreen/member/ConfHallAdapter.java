/*
 * Builds each lobby row from tk_hall_item, reusing convertView, and fills it from the MeetMember
 * at that position. The adapter is the click listener of both buttons. Each button carries its
 * row's member as a tag, so onClick knows whom to admit or remove through ScheduleManager, and it
 * shows a toast when the request reports failure.
 */
package com.lanvilio.callscreen.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilio.base.CommonAdapter;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;

/**
 * Rows of the lobby: name and number of each waiting member. A presenter also gets "allow" and
 * "refuse" for each member.
 */
public class ConfHallAdapter extends CommonAdapter<MeetMember> implements View.OnClickListener {

    public ConfHallAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is only refilled; a new one is inflated only when none is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tk_hall_item, parent, false);
        }
        MeetMember member = getItem(position);
        ((TextView) convertView.findViewById(R.id.member_name)).setText(member.name);
        ((TextView) convertView.findViewById(R.id.member_number)).setText(member.number);
        View allow = convertView.findViewById(R.id.button_allow);
        View refuse = convertView.findViewById(R.id.button_refuse);
        // The presenter check runs each time a row is bound, so a change of role shows on the next
        // refresh.
        int visibility = CallManager.getInstance().isPresenter() ? View.VISIBLE : View.GONE;
        allow.setVisibility(visibility);
        refuse.setVisibility(visibility);
        // Tags and listeners are set on every bind because a recycled row's buttons would
        // otherwise still hold the previous member.
        allow.setTag(member);
        refuse.setTag(member);
        allow.setOnClickListener(this);
        refuse.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        MeetMember member = (MeetMember) v.getTag();
        // Both buttons share this listener, so the view id decides the action; other ids do
        // nothing.
        if (v.getId() == R.id.button_allow) {
            // A false return only produces a toast; the adapter's data is not changed here.
            if (!ScheduleManager.getInstance().lobbyAllow(member.id)) {
                ToastUtil.toast(mContext, R.string.tk_lobby_allow_failed);
            }
        } else if (v.getId() == R.id.button_refuse) {
            if (!ScheduleManager.getInstance().lobbyDel(member.id)) {
                ToastUtil.toast(mContext, R.string.tk_lobby_del_failed);
            }
        }
    }
}
