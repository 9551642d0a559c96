/*
 * Turns a list of conference event messages into timeline rows for a ListView, mapping each
 * message's type string to localized text. setData replaces the internal copy and refreshes the
 * list. getView recycles rows through a ViewHolder kept in the view tag, then fills it in
 * initViewHolder. A row shows its time and dot only when its message is flagged as a header. Its
 * connecting lines depend on the row's position, so the timeline starts and ends without loose
 * segments.
 */
package com.lanvilio.callscreen.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvilio.callscreen.R;
import com.lanvilio.common.data.ConferenceMessage;
import com.lanvilio.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfMessageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter's own copy of the messages; setData and clearData change it in place, so it is
     * never null after construction.
     */
    private List<ConferenceMessage> mMessageDatas;

    public ConfMessageAdapter(Context context) {
        this.mContext = context;
        mMessageDatas = new ArrayList<>();
    }

    public void setData(List<ConferenceMessage> data) {
        // A null list is ignored: the current rows stay and no refresh is sent. Pass an empty list
        // or call clearData to empty the view.
        if (data != null) {
            mMessageDatas.clear();
            mMessageDatas.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        if (mMessageDatas != null) {
            mMessageDatas.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (mMessageDatas != null) {
            return mMessageDatas.size();
        }
        return 0;
    }

    @Override
    public ConferenceMessage getItem(int position) {
        if (mMessageDatas != null) {
            // position must lie in 0..getCount()-1, or List.get throws.
            return mMessageDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they do not follow an item across setData calls.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated only when the ListView has no view to recycle. Otherwise the
        // holder saved with setTag is reused, and initViewHolder rebinds every field, so nothing
        // from the previous item survives.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.tk_adapter_message_alarm, viewGroup, false);
            holder.time = view.findViewById(R.id.tv_message_time);
            holder.message = view.findViewById(R.id.tv_message_content);
            holder.dot = view.findViewById(R.id.tv_time_dot);
            holder.upline = view.findViewById(R.id.up_line);
            holder.downline = view.findViewById(R.id.down_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        initViewHolder(holder, i);
        return view;
    }

    private static class ViewHolder {
        TextView time;
        TextView message;
        TextView dot;
        View upline;
        View downline;
    }

    private void initViewHolder(ViewHolder holder, int position) {
        ConferenceMessage conferenceMessage = mMessageDatas.get(position);
        // The time text is set even when it will be hidden, so a recycled row never keeps an older
        // message's time.
        holder.time.setText(TimeUtils.getTime(conferenceMessage.getBornTime()));
        /** 仅头部消息显示时间和圆点 */
        if (conferenceMessage.isHeaderTime()) {
            holder.time.setVisibility(View.VISIBLE);
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE still reserves the time's space in the layout, whereas GONE removes the
            // dot from the layout completely.
            holder.time.setVisibility(View.INVISIBLE);
            holder.dot.setVisibility(View.GONE);
        }
        // The first row hides its upper line and the last row hides its lower line. With a single
        // message, the position 0 branch wins, so only the upper line is hidden and the lower line
        // stays visible.
        if (position == 0) {
            holder.upline.setVisibility(View.INVISIBLE);
            holder.downline.setVisibility(View.VISIBLE);
        } else if (position == mMessageDatas.size() - 1) {
            holder.upline.setVisibility(View.VISIBLE);
            holder.downline.setVisibility(View.INVISIBLE);
        } else {
            holder.upline.setVisibility(View.VISIBLE);
            holder.downline.setVisibility(View.VISIBLE);
        }

        // Unknown types reach default and leave the text empty. ConfMessageFragment drops messages
        // with a null type before they get here, because a switch on a null String throws
        // NullPointerException.
        String text = "";
        switch (conferenceMessage.getMsgType()) {
            // Cases that pass getName() format the name into their string resource; the other
            // cases show fixed text.
            case "joinConf":
                text = mContext.getString(R.string.tk_message_type_join_conf, conferenceMessage.getName());
                break;
            case "selfJoinLobby":
                text = mContext.getString(R.string.tk_msg_type_self_join_lobby);
                break;
            case "allowOtherLobbyToConf":
                text = mContext.getString(R.string.tk_msg_type_allow_other_lobby_to_conf, conferenceMessage.getName());
                break;
            case "joinLobby":
                text = mContext.getString(R.string.tk_msg_type_join_lobby, conferenceMessage.getName());
                break;
            case "allowLobbyToConf":
                text = mContext.getString(R.string.tk_msg_type_allow_lobby_to_conf);
                break;
            case "moveOtherConfToLobby":
                text = mContext.getString(R.string.tk_msg_type_move_other_conf_to_lobby, conferenceMessage.getName());
                break;
            case "moveConfToLobby":
                text = mContext.getString(R.string.tk_msg_type_move_conf_to_lobby);
                break;
            case "removedFromConf":
                text = mContext.getString(R.string.tk_message_type_remove_from_conf);
                break;
            case "invitedToConf":
                text = mContext.getString(R.string.tk_message_type_invited_to_conf, conferenceMessage.getName());
                break;
            case "leaveConf":
                text = mContext.getString(R.string.tk_message_type_leave_conf, conferenceMessage.getName());
                break;
            case "setAsGuest":
                text = mContext.getString(R.string.tk_message_type_set_as_guest);
                break;
            case "setAsModerator":
                text = mContext.getString(R.string.tk_message_type_set_as_moderator);
                break;
            case "sendingSpeaking":
                text = mContext.getString(R.string.tk_message_type_sending_speaking);
                break;
            case "unmutedByModerator":
                text = mContext.getString(R.string.tk_message_type_unmuted_by_moderator);
                break;
            case "unblockedByModerator":
                text = mContext.getString(R.string.tk_message_type_unblock_by_moderator);
                break;
            case "blockedByModerator":
                text = mContext.getString(R.string.tk_message_type_block_by_moderator);
                break;
            case "setAsLecturer":
                text = mContext.getString(R.string.tk_message_type_set_as_lecturer);
                break;
            case "lecturerBeCancelled":
                text = mContext.getString(R.string.tk_message_type_lecturer_cancel);
                break;
            case "speakingBeAllowed":
                text = mContext.getString(R.string.tk_message_type_speaking_allowed);
                break;
            case "speakingBeRefused":
                text = mContext.getString(R.string.tk_message_type_speaking_refused);
                break;
            case "cancelledSpeaking":
                text = mContext.getString(R.string.tk_message_type_cancel_speaking);
                break;
            case "mutedByModerator":
                text = mContext.getString(R.string.tk_message_type_muted_by_moderator);
                break;
            case "confEndedByModerator":
                text = mContext.getString(R.string.tk_message_type_conf_end_by_moderator);
                break;
            case "inviteFailed":
                // The error code string is parsed to an int. Each listed code adds its own
                // explanation, after a comma, to the invite-failed text, and both parts are
                // formatted with the name. For example, 40001 gives the invite-failed text, then
                // ", ", then tk_inivite_error_40001.
                switch (Integer.valueOf(conferenceMessage.getErrorCode())) {
                    case 40001:
                        text = mContext.getString(R.string.tk_message_type_invite_failed,
                                conferenceMessage.getName()) + ", "
                                + mContext.getString(R.string.tk_inivite_error_40001,
                                conferenceMessage.getName());
                        break;
                    case 400091:
                        text = mContext.getString(R.string.tk_message_type_invite_failed,
                                conferenceMessage.getName()) + ", "
                                + mContext.getString(R.string.tk_inivite_error_400091,
                                conferenceMessage.getName());
                        break;
                    case 40006:
                        text = mContext.getString(R.string.tk_message_type_invite_failed,
                                conferenceMessage.getName()) + ", "
                                + mContext.getString(R.string.tk_inivite_error_40006,
                                conferenceMessage.getName());
                        break;
                    case 400092:
                        text = mContext.getString(R.string.tk_message_type_invite_failed,
                                conferenceMessage.getName()) + ", "
                                + mContext.getString(R.string.tk_inivite_error_400092,
                                conferenceMessage.getName());
                        break;
                    case 400093:
                        text = mContext.getString(R.string.tk_message_type_invite_failed,
                                conferenceMessage.getName()) + ", "
                                + mContext.getString(R.string.tk_inivite_error_400093,
                                conferenceMessage.getName());
                        break;
                    case 40004:
                        text = mContext.getString(R.string.tk_message_type_invite_failed,
                                conferenceMessage.getName()) + ", "
                                + mContext.getString(R.string.tk_inivite_error_40004,
                                conferenceMessage.getName());
                        break;
                    case 40007:
                        text = mContext.getString(R.string.tk_message_type_invite_failed,
                                conferenceMessage.getName()) + ", "
                                + mContext.getString(R.string.tk_inivite_error_timeout,
                                conferenceMessage.getName());
                        break;
                    // Any other code shows only the invite-failed text, with no explanation added.
                    default:
                        text = mContext.getString(R.string.tk_message_type_invite_failed,
                                conferenceMessage.getName());
                        break;
                }
                break;
            default:
                break;
        }
        holder.message.setText(text);
    }
}
