/*
 * Binds meeting members into list rows and lets the presenter or the meeting creator act on them:
 * mute audio or video, answer speak requests, change roles or remove a member. getView fills a
 * reused ChildHolder and calls four update methods; when isClickAble allows, they store the member
 * as the button tag and set this adapter as listener. onClick routes by view id to handlers that
 * read the member back from the tag, call ScheduleManager and toast when it returns false.
 * Presenter state is cached, refreshed by setData and the call listener, and release must remove
 * that listener.
 */
package com.lanvilio.sample.talk;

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

import com.lanvilio.base.CommonAdapter;
import com.lanvilio.base.dialog.YDialogSheet;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for all three row buttons, so a single onClick dispatches by view
 * id.
 */
public class MemberAdapter extends CommonAdapter<MeetMember> implements View.OnClickListener {
    private static final String TAG = "MemberAdapter";
    /**
     * Last sheet shown by onClickMore; kept so a new tap dismisses a still-attached one before
     * showing another, and returned by getMoreWindow.
     */
    private ActionSheet mMoreWindow;
    /**
     * Speak-request sheet, with the same dismiss-before-show handling as mMoreWindow.
     */
    private ActionSheet mAllowSpeakerWindow;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private CallManager mCallManager;
    private ScheduleManager mConfManager;
    private YDialogSheet mKickConfirmSheet;
    /**
     * Bound to the constructing thread's looper; it delivers call-listener callbacks and the
     * delayed kick confirmation.
     */
    private Handler mHandler;

    /**
     * Whether the local user holds the presenter role; isClickAble combines it with the live
     * creator check to enable row controls.
     */
    private boolean mIsPresent;
    /**
     * Read once in the constructor; when true the more button is not hidden for the organizer or
     * the local user, and the speaker option is added first in the more sheet.
     */
    private boolean mIsDemonstrator;
    /**
     * Stays empty when no session is cached, and isCreator then matches no member.
     */
    private String mOrganizerStaffId;

    protected class Holder {
        TextView header;
    }

    /**
     * Views of one row, stored as the row's tag so a recycled row skips the findViewById calls.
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
     * Needs a looper on the calling thread because new Handler() binds to it; the listener
     * registered here stays until release is called.
     */
    public MemberAdapter(Context context, FragmentManager manager) {
        super(context);
        this.mContext = context;
        this.mFragmentManager = manager;
        mHandler = new Handler();
        mCallManager = CallManager.getInstance();
        mConfManager = ScheduleManager.getInstance();
        mCallManager.registerCallListener(mCallLsnr, mHandler);
        mIsPresent = mCallManager.isPresenter();
        mIsDemonstrator = mCallManager.isDemonstrator();

        // Defaults to empty so the emptiness check in isCreator holds even without a meeting
        // session.
        this.mOrganizerStaffId = "";
        if (mCallManager.getCacheSession() != null) {
            MeetingSession session = mCallManager.getMeetingInfo();
            if (session != null) {
                mOrganizerStaffId = TextUtils.isEmpty(session.organizerStaffId) ? "" : session.organizerStaffId;
            }
        }
    }

    @Override
    public void setData(List<MeetMember> members) {
        // Re-reads the presenter role before passing the list to the base class, so rows bound
        // from this data use the current role.
        mIsPresent = mCallManager.isPresenter();
        super.setData(members);
    }

    /**
     * Call when the adapter is discarded; otherwise the call manager keeps mCallLsnr and, through
     * it, this adapter.
     */
    public void release() {
        mCallManager.unregisterCallListener(mCallLsnr);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        // A null convertView means a fresh row, so inflate it and cache its views; otherwise reuse
        // the holder saved as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tk_member_item, parent, false);
            holder = new ChildHolder();
            holder.icon = convertView.findViewById(R.id.member_icon);
            holder.name = convertView.findViewById(R.id.member_name);
            holder.depart = convertView.findViewById(R.id.member_depart);
            holder.audioMute = convertView.findViewById(R.id.member_audio_mute);
            holder.videoMute = convertView.findViewById(R.id.member_video_mute);
            holder.more = convertView.findViewById(R.id.member_more);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        MeetMember member = getItem(position);

        holder.name.setText(member.name);
        // Only the first department is shown; a null or empty list clears the text, since a
        // recycled row may still show an old value.
        if (member.depart != null && member.depart.size() > 0 ) {
            String departName = ContactManager.localizeDepartName(member.depart.get(0).name, member.depart.get(0).i18nKey);
            holder.depart.setText(departName);
        } else {
            holder.depart.setText("");
        }

        // The share icon needs both shareVideo and shareSend; otherwise it is cleared, since a
        // recycled row may still carry it.
        if (member.shareVideo && member.shareSend) {
        	holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tk_item_share_screen, 0);
        } else {
        	holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        //设置头像
        updateHeadIcon(holder, member);
        //设置静音与麦控图标
        updateAudioMute(holder, member);
        //设置视频镜头操作
        updateVideoMute(holder, member);
        //设置更多
        updateMore(holder, member);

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

    /**
     * Picks one of eight drawables by presenter or guest, talking or not, and lecturer or not;
     * talking drawables are cast to Animatable and started, so those resources must be animatable
     * or the cast throws.
     */
    private void updateHeadIcon(ChildHolder holder, MeetMember member) {
        if (member.isPresenter()) {
            if (member.isTalking) {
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
     * A server mute takes priority over the member's own mute: a server-muted member shows a
     * raised hand if requesting to speak, else the mute icon. Otherwise the icon follows
     * audioMute, with interactive drawables when the local user has control and plain speaker ones
     * when not.
     */
    private void updateAudioMute(ChildHolder holder, MeetMember member) {
        if (member.audioMuteByServer) {
            if (member.requestSpeak) {
                holder.audioMute.setImageResource(R.drawable.tk_item_handsup_bg);
            } else {
                holder.audioMute.setImageResource(R.drawable.tk_item_mute_bg);
            }
        } else if (member.audioMute) {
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

        // Tag and listener are set only for users with control; otherwise the listener is cleared,
        // because the row may be recycled from a clickable state.
        if (isClickAble()) {
            holder.audioMute.setTag(member);
            holder.audioMute.setOnClickListener(this);
        } else {
            holder.audioMute.setOnClickListener(null);
            holder.audioMute.setClickable(false);
            holder.audioMute.setFocusable(false);
        }
    }

    /**
     * A pending speak request comes before mute toggling, so tapping a raised-hand member opens
     * the allow/refuse sheet. Any mute, by server or self, is lifted; otherwise the member is
     * muted. Example: audioMuteByServer true and requestSpeak false leads to
     * disableMemberSpeaker(id, false).
     */
    private void onClickAudioMute(View v) {
        MeetMember member = (MeetMember) v.getTag();

        if (member.requestSpeak) {//设置允许发言
            onClickAllowSpeaker(v);
        } else if (member.audioMuteByServer || member.audioMute) {//解除静音
            if (!mConfManager.disableMemberSpeaker(member.id, false)) {
                ToastUtil.toast(mContext, R.string.tk_result_unmute_audio_failed);
            }
        } else {//设置静音
            if (!mConfManager.disableMemberSpeaker(member.id, true)) {
                ToastUtil.toast(mContext, R.string.tk_result_mute_audio_failed);
            }
        }

    }

    private void onClickAllowSpeaker(View v) {
        final MeetMember member = (MeetMember) v.getTag();

        // Dismiss a still-attached previous sheet so only one is on screen.
        if (mAllowSpeakerWindow != null && mAllowSpeakerWindow.isAdded()) {
            mAllowSpeakerWindow.dismiss();
        }

        ActionSheet.Builder builder = ActionSheet.createBuilder(mContext)
                .setCancelButtonTitle(R.string.tk_cancel)
                .setAnimationEnable(false)
                .setCancelableOnTouchOutside(true);

        List<String> options = new ArrayList<String>();
        options.add(mContext.getResources().getString(R.string.tk_member_allow_speak));
        options.add(mContext.getResources().getString(R.string.tk_member_refuse_speak));
        // Index 0 allows and index 1 refuses, matching the order in which the titles were added.
        builder.setOtherButtonTitles(options).setListener(new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int item) {
                if (item == 0) {
                    if (!mConfManager.allowSpeakerRequest(member.id, true)) {
                        ToastUtil.toast(mContext, R.string.tk_result_allow_speak_failed);
                    }
                } else if (item == 1) {
                    if (!mConfManager.allowSpeakerRequest(member.id, false)) {
                        ToastUtil.toast(mContext, R.string.tk_result_refuse_speak_failed);
                    }
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }
        });
        mAllowSpeakerWindow = builder.create();
        mAllowSpeakerWindow.setNavigationTransparent(true);
        mAllowSpeakerWindow.show(mFragmentManager);
    }

    /**
     * Unless the account is a Yms account, the video button is hidden and nothing else is bound
     * for it.
     */
    private void updateVideoMute(ChildHolder holder, MeetMember member) {
        if (!CloudManager.getInstance().isUsingYmsAccount()) {
            holder.videoMute.setVisibility(View.GONE);
            return;
        }
        // The toggle drawable, selected when the server muted the member's video, is also shown to
        // users without control when the member is server-muted; otherwise a plain camera icon is
        // shown.
        if (isClickAble() || member.muteVideoByServer) {
        	holder.videoMute.setImageResource(R.drawable.tk_item_videomute_bg);
        	if(member.muteVideoByServer){
        		holder.videoMute.setSelected(true);
        	}else{
        		holder.videoMute.setSelected(false);
        	}
        } else {
        	holder.videoMute.setImageResource(R.drawable.tk_item_camera_nor);
        }
        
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
     * Toggles the server-side video mute: a muted member is unmuted and any other member is muted;
     * a null tag is logged and ignored.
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
     * For non-demonstrators the organizer's row and the local user's row would get an empty sheet,
     * so their more button is hidden. In all other cases it shows only when isClickAble.
     */
    private void updateMore(ChildHolder holder, MeetMember member) {
        if (!mIsDemonstrator) {
            if (isCreator(member) || member.dataMe) {
                holder.more.setVisibility(View.GONE);
                return;
            }
        }

        if (isClickAble()) {
            holder.more.setVisibility(View.VISIBLE);
            holder.more.setTag(member);
            holder.more.setOnClickListener(this);
        } else {
            holder.more.setVisibility(View.GONE);
        }
    }

    private void onClickMore(final View v) {
        final MeetMember member = (MeetMember) v.getTag();

        if (mMoreWindow != null && mMoreWindow.isAdded()) {
            mMoreWindow.dismiss();
        }

        ActionSheet.Builder builder = ActionSheet.createBuilder(mContext)
                .setCancelButtonTitle(R.string.tk_cancel)
                .setAnimationEnable(false)
                .setCancelableOnTouchOutside(true);

        List<String> options = new ArrayList<String>();
        // The speaker toggle is offered only to demonstrators and is always the first option.
        if (mIsDemonstrator) {
            if (member.lecturer) {
                options.add(mContext.getResources().getString(R.string.tk_member_cancel_speaker));
            } else {
                options.add(mContext.getResources().getString(R.string.tk_member_set_speaker));
            }
        }

        // Role switch, then removal, are offered for every member except the local user and the
        // organizer.
        if (!member.dataMe && !isCreator(member)) {
            if (member.isPresenter()) {
                options.add(mContext.getResources().getString(R.string.tk_member_set_guest));
            } else {
                options.add(mContext.getResources().getString(R.string.tk_member_set_presenter));
            }

            options.add(mContext.getResources().getString(R.string.tk_member_remove));
        }

        builder.setOtherButtonTitles(options).setListener(new ActionSheet.ActionSheetListener() {
            // Kept per sheet, so repeated taps on remove schedule only one confirmation.
            private boolean mClicked = false;
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int pos) {
                // Maps the tapped position to a fixed action: 0 speaker, 1 role, 2 remove. Without
                // the demonstrator's speaker option every position shifts by one; for example,
                // position 1 for a non-demonstrator becomes item 2, removal.
                int item = mIsDemonstrator? pos : (pos + 1);

                if (item == 0) {
                    if (member.lecturer) {
                        if (!mConfManager.setMemberLecturer(member.uri, false)) {
                            ToastUtil.toast(mContext, R.string.tk_result_cancel_demo_failed);
                        }
                    } else {
                        if (!mConfManager.setMemberLecturer(member.uri, true)) {
                            ToastUtil.toast(mContext, R.string.tk_result_setdemo_failed);
                        }
                    }
                } else if (item == 1) {
                    if (member.isPresenter()) {
                        // A presenter is switched to attendee and any other member to presenter.
                        if (!mConfManager.modifyConfRole(member.uri, "CUR_ATTENDEE")) {
                            ToastUtil.toast(mContext, R.string.tk_result_role_change_failed);
                        }
                    } else {
                        if (!mConfManager.modifyConfRole(member.uri, "CUR_PRESENTER")) {
                            ToastUtil.toast(mContext, R.string.tk_result_role_change_failed);
                        }
                    }
                } else if (item == 2) {
                    if (mClicked) {
                        return;
                    }
                    mClicked = true;
                    // The confirmation is posted on mHandler and opens 500 ms after the tap.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createKickSheet(member);
                        }
                    }, 500);
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean b) {
            }
        });
        mMoreWindow = builder.create();
        mMoreWindow.setNavigationTransparent(true);
        mMoreWindow.show(mFragmentManager);
    }

    /**
     * Asks for confirmation, and only the confirm callback removes the member; the dialog is
     * dismissed whether or not removal succeeded. A null or empty name is formatted as empty text.
     */
    private void createKickSheet(final MeetMember member) {
        mKickConfirmSheet = new YDialogSheet();
        String name = TextUtils.isEmpty(member.name) ? "" : member.name;
        mKickConfirmSheet.setMessage(mContext.getResources().getString(R.string.tk_alert_kick_member, name));
        mKickConfirmSheet.setOnDialogListener(new YDialogSheet.OnDialogListener() {
            @Override
            public void onClickConfirm(YDialogSheet moreMenuDialog) {
                if (!mConfManager.removeConfMember(member.uri)) {
                    ToastUtil.toast(mContext, R.string.tk_result_kick_failed);
                }
                moreMenuDialog.dismiss();
            }
        });
        mKickConfirmSheet.show(mFragmentManager);
    }

    /**
     * Runs through mHandler; it updates the cached presenter flag and redraws every row, so
     * buttons are rebound for the new role.
     */
    private CallManager.CallAdapter mCallLsnr = new CallManager.CallAdapter() {
        @Override
        public void onConferenceRoleChange(int role) {
            super.onConferenceRoleChange(role);
            // role 1 is the presenter role
            mIsPresent = (role == 1);
            notifyDataSetChanged();
        }
    };

    public ActionSheet getMoreWindow() {
        return mMoreWindow;
    }

    /**
     * Controls are enabled for the presenter or the meeting creator; creator status is queried on
     * each call, while presenter status is cached.
     */
    private boolean isClickAble() {
        return mIsPresent || mCallManager.isMeetingCreator();
    }

    /**
     * False whenever no organizer id is known, so members are never matched against an empty id.
     */
    private boolean isCreator(MeetMember member) {
        return !TextUtils.isEmpty(mOrganizerStaffId) && mOrganizerStaffId.equals(member.staffId);
    }
}
