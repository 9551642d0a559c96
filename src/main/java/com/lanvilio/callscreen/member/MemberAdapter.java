/*
 * Binds conference members into a sectioned list with pinned headers, and turns taps on each row's
 * audio, video and "more" buttons into ScheduleManager calls, showing a toast when a call returns
 * false. getItemView fills a recycled row and hands the member to the update methods, which choose
 * icons and, only when the local user may control others, store the member in the button's tag and
 * attach this adapter as the listener. onClick then reads the member back from that tag and opens
 * an action sheet or calls the manager directly. The presenter flag is kept current by a
 * CallManager listener, so release() must be called to unregister it.
 */
package com.lanvilio.callscreen.member;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lanvilio.base.dialog.YDialogSheet;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.MeetingSession;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.BasePinnedHeaderAdapter;

public class MemberAdapter extends BasePinnedHeaderAdapter<String, MeetMember> implements View.OnClickListener {
    private static final String TAG = "MemberAdapter";

    /**
     * Used for resources and toasts; the fragment manager below hosts every action sheet and
     * confirm dialog this adapter shows.
     */
    private Context mContext;
    private FragmentManager mFragmentManager;
    private ActionSheet mAllowSpeakerWindow;
    private ActionSheet mMoreWindow;
    private YDialogSheet mKickConfirmSheet;
    /**
     * Created in the constructor with no Looper argument, so it is bound to the Looper of the
     * thread that builds the adapter; it is given to the call listener and also runs the delayed
     * kick confirmation.
     */
    private Handler mHandler;

    private ScheduleManager mConfManager;
    private CallManager mCallManager;

    /**
     * 是否是主持人或一方, 状态变化调用{@link BaseAdapter#notifyDataSetChanged()}即可
     */
    private boolean mIsPresent;
    /**
     * 记录当前是否是演示者
     */
    private boolean mIsDemonstrator;
    /**
     * Never null: the constructor stores "" when meeting info or its organizer id is missing, and
     * isCreator treats "" as "no organizer known".
     */
    private String mOrganizerStaffId;

    /**
     * Role value 1 sets the presenter flag and any other value clears it; rebinding the list then
     * re-evaluates isClickAble for every visible row.
     */
    private CallManager.CallAdapter mCallLsnr = new CallManager.CallAdapter() {
        @Override
        public void onConferenceRoleChange(int role) {
            super.onConferenceRoleChange(role);
            mIsPresent = role == 1;
            notifyDataSetChanged();
        }
    };

    public MemberAdapter(Context context, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;
        mHandler = new Handler();
        this.mCallManager = CallManager.getInstance();
        this.mConfManager = ScheduleManager.getInstance();

        mCallManager.registerCallListener(mCallLsnr, mHandler);
        // mIsDemonstrator is read only here; neither the role callback nor setData refreshes it,
        // so it keeps this value for the life of the adapter.
        mIsPresent = mCallManager.isPresenter();
        mIsDemonstrator = mCallManager.isDemonstrator();

        this.mOrganizerStaffId = "";
        MeetingSession meetingInfo = mCallManager.getMeetingInfo();
        if (meetingInfo != null) {
            String organizerStaffId = meetingInfo.organizerStaffId;
            mOrganizerStaffId = TextUtils.isEmpty(organizerStaffId) ? "" : organizerStaffId;
        }
    }

    @Override
    public void setData(List<String> headers, List<List<MeetMember>> childData) {
        mIsPresent = mCallManager.isPresenter();
        super.setData(headers, childData);
    }

    /**
     * Pairs with the registration in the constructor; without it the manager keeps a reference to
     * this adapter and its context.
     */
    public void release() {
        mCallManager.unregisterCallListener(mCallLsnr);
    }

    @Override
    public View getItemView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_member_item, parent, false);
            childHolder = new ChildHolder();
            childHolder.icon = (ImageView) convertView.findViewById(R.id.member_icon);
            childHolder.name = (TextView) convertView.findViewById(R.id.member_name);
            childHolder.depart = (TextView) convertView.findViewById(R.id.member_depart);
            childHolder.audioMute = (ImageButton) convertView.findViewById(R.id.member_audio_mute);
            childHolder.videoMute = (ImageButton) convertView.findViewById(R.id.member_video_mute);
            childHolder.more = (ImageButton) convertView.findViewById(R.id.member_more);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        MeetMember member = getItem(groupPosition, childPosition);

        // Broadcast entries show only a name: buttons, department line, share marker and icon are
        // hidden or cleared.
        if (member instanceof BroadcastMeetMember) {
            childHolder.name.setVisibility(View.VISIBLE);
            childHolder.depart.setVisibility(View.GONE);
            childHolder.audioMute.setVisibility(View.GONE);
            childHolder.more.setVisibility(View.GONE);
            childHolder.videoMute.setVisibility(View.GONE);
            childHolder.name.setText(member.name);
            childHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            childHolder.icon.setImageDrawable(null);
        } else {
            childHolder.name.setVisibility(View.VISIBLE);
            childHolder.depart.setVisibility(View.VISIBLE);
            childHolder.name.setText(member.name);
            childHolder.depart.setText(member.number);

            childHolder.audioMute.setVisibility(View.VISIBLE);
            childHolder.more.setVisibility(View.VISIBLE);
            childHolder.videoMute.setVisibility(View.VISIBLE);

            // The share-screen marker is drawn to the right of the name only when both shareVideo
            // and shareSend are set.
            if (member.shareVideo && member.shareSend) {
                childHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tk_item_share_screen, 0);
            } else {
                childHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            updateHeadIcon(childHolder, member);
            updateAudioMute(childHolder, member);
            updateVideoMute(childHolder, member);
            updateMore(childHolder, member);
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        Holder groupHolder;
        if (convertView == null) {
            groupHolder = new Holder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_member_header, parent, false);
            groupHolder.header = (TextView) convertView.findViewById(R.id.header);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (Holder) convertView.getTag();
        }
        // The header text is a format pattern filled with the section's row count; for example a
        // header "Presenters (%d)" with 3 members reads "Presenters (3)".
        String headerText = String.format(mHeaders.get(section), getCountForSection(section));
        groupHolder.header.setText(headerText);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.member_audio_mute) {
            onClickAudioMute(v);
        } else if (id == R.id.member_video_mute) {
            onClickVideoMute(v);
        } else if (id == R.id.member_more) {
            onClickMore(v);
        }
    }

    /*------------------------------------------------ UI事件处理 ------------------------------------------------*/

    private void updateHeadIcon(ChildHolder holder, MeetMember member) {
        //刷新动画
        if (member.isPresenter()) {
            if (member.isTalking) {
                // The talking images must be drawables that implement Animatable, since the cast
                // below would throw otherwise; the animation is restarted on each bind.
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_presenter_lecture_talking_bg : R.drawable.tk_member_presenter_talking_bg);
                ((Animatable) holder.icon.getDrawable()).start();
            } else {
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_presenter_lecture_talking_1 : R.drawable.tk_member_presenter_talking_1);
            }
        } else {
            if (member.isTalking) {
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_guest_lecture_talking_bg : R.drawable.tk_member_guest_talking_bg);
                ((Animatable) holder.icon.getDrawable()).start();
            } else {
                holder.icon.setImageResource(member.lecturer ? R.drawable.tk_member_guest_lecture_talking_1 : R.drawable.tk_member_guest_talking_1);
            }
        }
    }

    /**
     * Server-side mute wins over the member's own mute: it shows a hand-up icon while a speak
     * request is pending and the mute icon otherwise. For a member not muted by the server, the
     * icon also depends on whether the local user can act, using an active icon set for
     * controllers and a plain speaker set for others.
     */
    private void updateAudioMute(ChildHolder holder, MeetMember audioMember) {
        if (audioMember.audioMuteByServer) {
            if (audioMember.requestSpeak) {
                holder.audioMute.setImageResource(R.drawable.tk_item_handsup_bg);
            } else {
                holder.audioMute.setImageResource(R.drawable.tk_item_mute_bg);
            }
        } else {
            if (audioMember.audioMute) {
                if (isClickAble()) {
                    holder.audioMute.setImageResource(R.drawable.tk_item_mute_bg);
                } else {
                    holder.audioMute.setImageResource(R.drawable.tk_item_speaker_off_nor);
                }
            } else {
                if (isClickAble()) {
                    holder.audioMute.setImageResource(R.drawable.tk_item_unmute_bg);
                } else {
                    holder.audioMute.setImageResource(R.drawable.tk_item_speaker_nor);
                }
            }
        }
        //设置点击事件
        if (isClickAble()) {
            holder.audioMute.setTag(audioMember);
            // setOnClickListener also makes the view clickable again, undoing the disabled state a
            // recycled row may carry from a non-controller bind.
            holder.audioMute.setOnClickListener(this);
        } else {
            // Clearing the listener alone leaves the view clickable, so clickable and focusable
            // are turned off explicitly.
            holder.audioMute.setOnClickListener(null);
            holder.audioMute.setClickable(false);
            holder.audioMute.setFocusable(false);
        }
    }

    private void onClickAudioMute(View v) {
        MeetMember audioMember = (MeetMember) v.getTag();
        // A pending speak request takes precedence over toggling, so the tap opens the
        // allow/refuse sheet instead.
        if (audioMember.requestSpeak) {
            //禁音状态下, 显示允许/拒绝发言窗口
            onClickAllowSpeaker(v);
        } else {
            //禁音或远程静音状态
            if (audioMember.audioMuteByServer || audioMember.audioMute) {
                if (!mConfManager.disableMemberSpeaker(audioMember.id, false)) {
                    ToastUtil.toast(mContext, R.string.tk_result_unmute_audio_failed);
                }
            } else {
                if (!mConfManager.disableMemberSpeaker(audioMember.id, true)) {
                    ToastUtil.toast(mContext, R.string.tk_result_mute_audio_failed);
                }
            }
        }
    }

    private void onClickAllowSpeaker(View v) {
        final MeetMember meetMember = (MeetMember) v.getTag();

        // Dismisses a sheet that is still attached so that at most one allow/refuse sheet is
        // shown.
        if (mAllowSpeakerWindow != null && mAllowSpeakerWindow.isAdded()) {
            mAllowSpeakerWindow.dismiss();
        }
        ActionSheet.Builder builder = ActionSheet.createBuilder(mContext)
                .setCancelButtonTitle(R.string.tk_cancel)
                .setAnimationEnable(false)
                .setCancelableOnTouchOutside(true);

        List<String> otherBtnTitles = new ArrayList<>();
        otherBtnTitles.add(mContext.getResources().getString(R.string.tk_member_allow_speak));
        otherBtnTitles.add(mContext.getResources().getString(R.string.tk_member_refuse_speak));

        builder.setOtherButtonTitles(otherBtnTitles)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Indexes follow otherBtnTitles: 0 is allow, 1 is refuse; the cancel
                        // button is not part of this list.
                        if (index == 0) {
                            if (!mConfManager.allowSpeakerRequest(meetMember.id, true)) {
                                ToastUtil.toast(mContext, R.string.tk_result_allow_speak_failed);
                            }
                        } else if (index == 1) {
                            if (!mConfManager.allowSpeakerRequest(meetMember.id, false)) {
                                ToastUtil.toast(mContext, R.string.tk_result_refuse_speak_failed);
                            }
                        }
                    }
                });

        mAllowSpeakerWindow = builder.create();
        mAllowSpeakerWindow.setNavigationTransparent(true);
        mAllowSpeakerWindow.show(mFragmentManager);
    }

    /**
     * The video button is shown only when the cloud manager reports a Yms account; otherwise the
     * row hides it and skips the tag and listener.
     */
    private void updateVideoMute(ChildHolder holder, MeetMember member) {
        if (!CloudManager.getInstance().isUsingYmsAccount()) {
            holder.videoMute.setVisibility(View.GONE);
            return;
        }
        // Controllers, and any member whose video the server muted, get the toggle image whose
        // selected state follows muteVideoByServer; others see a plain camera icon.
        if (isClickAble() || member.muteVideoByServer) {
            holder.videoMute.setImageResource(R.drawable.tk_item_videomute_bg);
            if (member.muteVideoByServer) {
                holder.videoMute.setSelected(true);
            } else {
                holder.videoMute.setSelected(false);
            }
        } else {
            holder.videoMute.setImageResource(R.drawable.tk_item_camera_nor);
        }
        //设置点击事件
        if (isClickAble()) {
            holder.videoMute.setTag(member);
            holder.videoMute.setOnClickListener(this);
        } else {
            holder.videoMute.setOnClickListener(null);
            holder.videoMute.setClickable(false);
            holder.videoMute.setFocusable(false);
        }
    }

    /**
     * Sends the opposite of the member's server video mute: a muted member is unmuted (false), any
     * other is muted (true).
     */
    private void onClickVideoMute(View v) {
        MeetMember member = (MeetMember) v.getTag();
        if (member == null) {
            YLog.e(TAG, "onClickVideoMute : MeetMember is null ");
            return;
        }
        if (member.muteVideoByServer) {
            if (!mConfManager.muteMemberVideo(member.id, false)) {
                ToastUtil.toast(mContext, R.string.tk_result_video_egress_failed);
            }
        } else {
            if (!mConfManager.muteMemberVideo(member.id, true)) {
                ToastUtil.toast(mContext, R.string.tk_result_video_cancel_egress_failed);
            }
        }
    }

    /**
     * 更多列表，可设置主讲人、切换成员角色、将成员踢出会议或移入等候室。
     */
    private void updateMore(ChildHolder holder, MeetMember member) {
        // The button appears for a demonstrator on any row, and for other controllers only on rows
        // that are neither the organizer nor the local user, matching the items onClickMore can
        // build.
        if (mIsDemonstrator || (!isCreator(member) && !member.dataMe)) {
            if (isClickAble()) {
                holder.more.setVisibility(View.VISIBLE);
                holder.more.setTag(member);
                holder.more.setOnClickListener(this);
            } else {
                holder.more.setVisibility(View.GONE);
            }
        } else {
            holder.more.setVisibility(View.GONE);
        }
    }

    private void onClickMore(View v) {
        final MeetMember meetMember = (MeetMember) v.getTag();
        // Only one "more" sheet stays open; a sheet from an earlier tap is dismissed first.
        if (mMoreWindow != null && mMoreWindow.isAdded()) {
            mMoreWindow.dismiss();
        }
        ActionSheet.Builder builder = ActionSheet.createBuilder(mContext)
                .setCancelButtonTitle(R.string.tk_cancel)
                .setAnimationEnable(false)
                .setCancelableOnTouchOutside(true);

        // Items are added in a fixed order: speaker toggle (demonstrator only), role change and
        // remove (not for the local user or organizer), then on-hold (only for non-presenters).
        // The click handler maps positions back to this order.
        List<String> otherBtnTitles = new ArrayList<>();
        if (mIsDemonstrator) {
            if (meetMember.lecturer) {
                otherBtnTitles.add(mContext.getResources().getString(R.string.tk_member_cancel_speaker));
            } else {
                otherBtnTitles.add(mContext.getResources().getString(R.string.tk_member_set_speaker));
            }
        }
        if (!meetMember.dataMe && !isCreator(meetMember)) {
            if (meetMember.isPresenter()) {
                otherBtnTitles.add(mContext.getResources().getString(R.string.tk_member_set_guest));
            } else {
                otherBtnTitles.add(mContext.getResources().getString(R.string.tk_member_set_presenter));
            }
            otherBtnTitles.add(mContext.getResources().getString(R.string.tk_member_remove));
        }
        if (!meetMember.isPresenter()) {
            otherBtnTitles.add(mContext.getResources().getString(R.string.tk_member_set_as_on_hold));
        }
        builder.setOtherButtonTitles(otherBtnTitles)
                .setListener(new ActionSheet.ActionSheetListener() {

                    private boolean mClicked = false;

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // A visible position is turned into a fixed slot 0 speaker, 1 role, 2
                        // remove, 3 on hold. For a non-demonstrator the speaker item is absent, so
                        // positions shift up by one: tapping position 0 on a guest's sheet gives
                        // slot 1.
                        if (!mIsDemonstrator) {
                            index = index + 1;
                        }
                        // Without the role and remove items, every item after the speaker moves up by two.
                        if ((meetMember.dataMe || isCreator(meetMember)) && index >= 1) {
                            index = index + 2;
                        }
                        if (index == 0) {
                            if (meetMember.lecturer) {
                                if (!mConfManager.setMemberLecturer(meetMember.uri, false)) {
                                    ToastUtil.toast(mContext, R.string.tk_result_cancel_demo_failed);
                                }
                            } else {
                                if (!mConfManager.setMemberLecturer(meetMember.uri, true)) {
                                    ToastUtil.toast(mContext, R.string.tk_result_setdemo_failed);
                                }
                            }
                        } else if (index == 1) {
                            if (meetMember.isPresenter()) {
                                // The role string sent flips the member's current role: presenters
                                // become "CUR_ATTENDEE", anyone else "CUR_PRESENTER".
                                if (!mConfManager.modifyConfRole(meetMember.uri, "CUR_ATTENDEE")) {
                                    ToastUtil.toast(mContext, R.string.tk_result_role_change_failed);
                                }
                            } else {
                                if (!mConfManager.modifyConfRole(meetMember.uri, "CUR_PRESENTER")) {
                                    ToastUtil.toast(mContext, R.string.tk_result_role_change_failed);
                                }
                            }
                        } else if (index == 2) {
                            // mClicked lives in this listener, which belongs to one sheet, so
                            // repeated taps on remove in the same sheet schedule only one confirm
                            // dialog 500 ms later on mHandler.
                            if (mClicked) {
                                return;
                            }
                            mClicked = true;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    createKickSheet(meetMember);
                                }
                            }, 500);
                        } else if (index == 3) {
                            if (!mConfManager.lobbyWaitUser(meetMember.id)) {
                                ToastUtil.toast(mContext, R.string.tk_lobby_wait_failed);
                            }
                        }
                    }
                });

        mMoreWindow = builder.create();
        mMoreWindow.setNavigationTransparent(true);
        mMoreWindow.show(mFragmentManager);

    }

    // create kick out confirm sheet.
    private void createKickSheet(final MeetMember meetMember) {
        // A new dialog is built for every kick request and replaces the field's previous
        // reference.
        mKickConfirmSheet = new YDialogSheet();
        // A null or empty name becomes "" so the formatted message never contains the text "null".
        String name = TextUtils.isEmpty(meetMember.name) ? "" : meetMember.name;
        mKickConfirmSheet.setMessage(mContext.getResources().getString(R.string.tk_alert_kick_member, name));
        mKickConfirmSheet.setOnDialogListener(new YDialogSheet.OnDialogListener() {
            @Override
            public void onClickConfirm(YDialogSheet sheet) {
                // The removal is requested by uri, not id, and the dialog is dismissed whether or
                // not the request succeeded.
                if (!mConfManager.removeConfMember(meetMember.uri)) {
                    ToastUtil.toast(mContext, R.string.tk_result_kick_failed);
                }
                sheet.dismiss();
            }
        });
        mKickConfirmSheet.show(mFragmentManager);
    }

    /**
     * Returns the sheet from the most recent tap on a "more" button, or null if none has been
     * shown yet.
     */
    public ActionSheet getMoreWindow() {
        return mMoreWindow;
    }

    /*------------------------------------------------ Holder ------------------------------------------------*/

    protected class Holder {
        TextView header;
    }

    /**
     * Cached in the row view's tag; the button fields are also where the update methods store the
     * bound member.
     */
    protected class ChildHolder {
        ImageView icon;
        TextView name;
        TextView depart;
        ImageButton audioMute;
        ImageButton videoMute;
        ImageButton more;
    }

    /**
     * True when the local user is a presenter or the meeting creator; this gates every control
     * icon and click listener in the rows.
     */
    private boolean isClickAble() {
        return mIsPresent || mCallManager.isMeetingCreator();
    }

    private boolean isCreator(MeetMember member) {
        // False whenever the organizer id is empty, so a member with an empty staff id is never
        // taken for the organizer.
        return !TextUtils.isEmpty(mOrganizerStaffId) && mOrganizerStaffId.equals(member.staffId);
    }
}
