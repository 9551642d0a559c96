/*
 * Shows an overlay form during a call for inviting a participant by address. The user picks a
 * protocol type from a drop-down, types an address or stream URI, and the right title button sends
 * the invite. The static show adds the fragment through a transaction. initView then attaches the
 * inflated view directly to the activity's content root and registers for key events, so dismiss
 * and onDestroyView must undo both. invite reads the selected item's tag and routes to the SIP,
 * H.323 or RTMP helper, each of which calls ScheduleManager during a meeting and otherwise
 * upgrades the call to a conference through CallManager; the outcome goes to the OnInviteListener
 * before the fragment closes.
 */
package com.lanvilio.callscreen.invite;

import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvilio.base.SimpleAdapter;
import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.ClearEditText;
import com.lanvilio.base.view.DropEditText;
import com.lanvilio.base.view.ViewHolder;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.ServicePropertiesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeetingInviteIpFragment extends TitleBarFragment implements View.OnClickListener, View.OnTouchListener, View.OnKeyListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "MeetingInviteIpFragment";
    /**
     * Shared by every instance. show sets it and initView clears it, so a second show call made
     * before the first fragment's view is built does nothing.
     */
    private static boolean mCreate = false;
    private View mView;
    private ClearEditText mEdIp;
    private DropEditText mEdIpType;
    private SwitchCompat mDualStreamSwitch;
    private ClearEditText mEdDualStream;
    private ViewGroup mRootView;
    private List<DropEditItem> mIpTypeList;
    private SimpleAdapter<DropEditItem> mAdapter;
    private ViewGroup mRTMPContainer;

    /**
     * These values are stored in each DropEditItem and switched on in invite and in the drop-down
     * listener; they only need to differ from one another.
     */
    public static final int TAG_SIP = 0;
    public static final int TAG_H323 = 1;
    public static final int TAG_RMTP = 2;
    public static final int TAG_CLOUD_USER = 3;

    /**
     * Filled by loadServiceProperties. It stays null while no cached session exists, and in that
     * case the RTMP type is not offered.
     */
    private ServicePropertiesInfo mServicePropertiesInfo;

    public MeetingInviteIpFragment() {
    }

    private View mBottomLayer;

    private OnInviteListener mLsnr;

    /**
     * Synchronized on the class together with the static flag, so racing calls add at most one
     * fragment until initView clears the flag. The entry goes on the back stack so dismiss can pop
     * it, and commitAllowingStateLoss lets this run even after the activity has saved its state.
     */
    public static synchronized void show(FragmentManager manager, OnInviteListener lsnr) {
        if (mCreate)
            return;
        else
            mCreate = true;

        FragmentTransaction ft = manager.beginTransaction();
        MeetingInviteIpFragment fragment = new MeetingInviteIpFragment();
        fragment.setLsnr(lsnr);
        ft.add(fragment, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void println(String msg) {
        TalkManager.getInstance().print(Log.DEBUG, TAG, msg);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.tk_activity_meeting_ip_invite;
    }

    @Override
    protected void initView(View view) {
        // Clearing the flag here lets a later show succeed once this fragment has been built.
        mCreate = false;
        view.setOnClickListener(this);
        // The root view consumes clicks and touches (see onClick and onTouch) so they do not reach
        // the call screen underneath.
        view.setOnTouchListener(this);
        mView = view;
        mBottomLayer = mView.findViewById(R.id.bottom_layer);

        updateBoottomLayer();

        initToolBar();

        mEdIp = (ClearEditText) findViewById(R.id.ed_ip);
        mEdIpType = (DropEditText) findViewById(R.id.ed_type);
        mRTMPContainer = (ViewGroup) findViewById(R.id.rtmp_container);
        mDualStreamSwitch = (SwitchCompat) findViewById(R.id.dual_steam_switch);
        mEdDualStream = (ClearEditText) findViewById(R.id.ed_dual_steam);
        mDualStreamSwitch.setOnCheckedChangeListener(this);
        // setChecked(false) may not fire the listener when the switch is already off, so the
        // second-stream field and the RTMP container are also hidden explicitly.
        mDualStreamSwitch.setChecked(false);
        mEdDualStream.setVisibility(View.GONE);
        mRTMPContainer.setVisibility(View.GONE);

        // Must run after the fields are looked up, because it sets the hint on mEdIp and fills
        // mEdIpType.
        initIpType();

        // The view goes on the activity's content root rather than in a container, so it covers
        // the whole call screen; onDestroyView removes it again.
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mRootView.addView(mView);
        ((CallActivity) getActivity()).registerKeyListener(this);
    }

    private void initToolBar() {
        setTitle(getString(R.string.tk_invite_ip));
        // 1 = left button, 2 = right button
        setTitleBarDrawable(1, 0, 0);
        setTitleBarText(2, R.string.tk_meeting_invite);
        setTitleBarText(1, R.string.tk_cancel);
        // The right button sends the invite; the left button reports a cancel and then closes the
        // form.
        this.setTitleBarOnClickListener(2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingInviteIpFragment.this.invite();
            }
        });
        this.setTitleBarOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLsnr != null) {
                    mLsnr.onInviteCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Reserves bottom space equal to the navigation bar height only on a portrait phone that shows
     * the bar. For example, with a 48-pixel bar the layer is 48 high in portrait and 0 in
     * landscape; it is recomputed on each orientation change.
     */
    private void updateBoottomLayer() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean portraitPhone = isPortraitPhone();
        lp.height = 0;
        if (portraitPhone) {
            lp.height = DisplayUtils.isNeedShowBottom(getActivity()) ? DisplayUtils.getNavigationBarHeight(getActivity(), portraitPhone) : 0;
        } else {
            lp.height = 0;
        }
        mBottomLayer.setLayoutParams(lp);
    }

    @Override
    protected void onScreenOrientationChanged(int screenOrientation) {
        updateBoottomLayer();
    }

    private void invite() {
        // An empty address does nothing and leaves the form open.
        if (TextUtils.isEmpty(mEdIp.getText())) {
            return;
        }

        CallSession callSession = CallManager.getInstance().updateSession();
        // Without a current session the form closes with no listener callback.
        if (callSession == null) {
            dismiss();
            return;
        }
        DropEditItem selectItem = (DropEditItem) mEdIpType.getSelectItem();
        // With no selected type the method returns without closing.
        if (selectItem == null) return;

        boolean ret = false;
        // The extranet cloud-user type uses the same SIP path. A tag with no case leaves ret
        // false, which is reported as an error.
        switch (selectItem.getTag()) {
            case TAG_CLOUD_USER:
                ret = invitSip(callSession);
                break;
            case TAG_SIP:
                ret = invitSip(callSession);
                break;
            case TAG_H323:
                ret = inviteH323(callSession);
                break;
            case TAG_RMTP:
                ret = inviteRtmp(callSession);
                break;
        }
        // Both outcomes close the form after the listener is told which one occurred.
        if (ret) {
            if (mLsnr != null) {
                mLsnr.onInviteSuccess();
            }
            dismiss();
        } else {
            if (mLsnr != null) {
                mLsnr.onInviteError();
            }
            dismiss();
        }
    }

    private boolean inviteH323(CallSession callSession) {
        String ip = "h323" + ":" + mEdIp.getText().toString();
        YLog.i(TAG, "invite H323 : " + ("h323:" + ip));
        // In a meeting, the raw address and the "h323:" prefix go to ScheduleManager separately.
        // Otherwise the prefixed address becomes the single new member when the call is upgraded
        // to a conference.
        if (CallManager.getInstance().isMeeting()) {
            return ScheduleManager.getInstance().inviteIp(callSession.getId(), mEdIp.getText().toString(), "h323:", false);
        } else {
            ArrayList<String> userIds = new ArrayList<>();
            userIds.add("h323:" + mEdIp.getText().toString());
            return CallManager.getInstance().upgradeTalkToConference(userIds, true);
        }
    }

    private boolean invitSip(CallSession callSession) {
        String prefix = "";
        // plain IPv4 addresses get the "sip:" prefix
        Pattern pattern = Pattern.compile("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))");
        Matcher matcher = pattern.matcher(mEdIp.getText().toString());
        if (matcher.matches()) {
            prefix = "sip:";
        }

        String ip = prefix + mEdIp.getText().toString();
        YLog.i(TAG, "invite Sip : " + prefix + ip);
        // As in the H.323 path, the meeting call passes address and prefix separately, and here
        // the prefix may be empty.
        if (CallManager.getInstance().isMeeting()) {
            return ScheduleManager.getInstance().inviteIp(callSession.getId(), mEdIp.getText().toString(), prefix, false);
        } else {
            ArrayList<String> userIds = new ArrayList<>();
            userIds.add(prefix + mEdIp.getText().toString());
            return CallManager.getInstance().upgradeTalkToConference(userIds, true);
        }
    }

    /**
     * The second stream URI is read only while the dual-stream switch is on, so it may be empty.
     */
    private boolean inviteRtmp(CallSession callSession) {
        String strRTMPStream1 = mEdIp.getText().toString();
        String strRTMPStream2 = mDualStreamSwitch.isChecked() ? mEdDualStream.getText().toString() : "";
        YLog.i(TAG, "invite rtmp firstStreamUri : " + strRTMPStream1);
        YLog.i(TAG, "invite rtmp secondStreamUri : " + strRTMPStream2);
        // In a meeting both URIs are passed even when the second is empty. Otherwise the second is
        // added only when non-empty, so the upgrade list holds one or two entries.
        if (CallManager.getInstance().isMeeting()) {
            return ScheduleManager.getInstance().inviteRtmp(callSession.getId(), strRTMPStream1, strRTMPStream2, false);
        } else {
            ArrayList<String> rtmps = new ArrayList<>();
            rtmps.add(strRTMPStream1);
            if (!TextUtils.isEmpty(strRTMPStream2)) {
                rtmps.add(strRTMPStream2);
            }
            return CallManager.getInstance().upgradeTalkToConference(rtmps, true);
        }
    }

    /**
     * Runs when a type is picked: it shows the type's text, sets the matching hint and turns the
     * dual-stream switch off, which also hides the second-stream field via onCheckedChanged. Only
     * the RTMP type shows the RTMP container, so a dual stream switched on earlier never carries
     * over to a new choice.
     */
    private DropEditText.DropEditListener mDropEditListener = new DropEditText.DropEditListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DropEditItem item = (DropEditItem) parent.getAdapter().getItem(position);
            if (mEdIpType != null) {
                mEdIpType.setText(item.getValue());
            }
            if (item.getTag() == TAG_H323) {
                mEdIp.setHint(getResources().getString(R.string.tk_meeting_invite_h323_hint));
                mDualStreamSwitch.setChecked(false);
                mRTMPContainer.setVisibility(View.GONE);
            } else if (item.getTag() == TAG_SIP) {
                mEdIp.setHint(getResources().getString(R.string.tk_meeting_invite_sip_hint));
                mDualStreamSwitch.setChecked(false);
                mRTMPContainer.setVisibility(View.GONE);
            } else if (item.getTag() == TAG_RMTP) {
                mEdIp.setHint(getResources().getString(R.string.tk_invite_rtmp_hint));
                mRTMPContainer.setVisibility(View.VISIBLE);
                mDualStreamSwitch.setChecked(false);
            } else if (item.getTag() == TAG_CLOUD_USER) {
                mEdIp.setHint(getResources().getString(R.string.tk_invite_extranet_user));
                mDualStreamSwitch.setChecked(false);
                mRTMPContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onWindowShow() {
        }

        @Override
        public void onTextChange(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * 初始化 Invite IP Type， 根据账号的不同进行相应的处理
     */
    private void initIpType() {
        // The order of the adds decides the drop-down order, and the first entry becomes the
        // initial selection. SIP is always added, so the list is never empty and get(0) below
        // always finds an entry. YMS accounts start with H.323 (enableH323Invite always returns
        // true) and its hint; other accounts start with the extranet user type and its hint.
        mIpTypeList = new ArrayList<>();
        if (CloudManager.getInstance().isUsingYmsAccount()) {
            if (enableH323Invite()) {
                mIpTypeList.add(new DropEditItem().setValue(getString(R.string.tk_meet_invite_type_h323)).setTag(TAG_H323));
            }
            mIpTypeList.add(new DropEditItem().setValue(getString(R.string.tk_meet_invite_type_sip)).setTag(TAG_SIP));
            if (enableRtmpInvite()) {
                mIpTypeList.add(new DropEditItem().setValue(getString(R.string.tk_meet_invite_type_rmtp)).setTag(TAG_RMTP));
            }
            mEdIp.setHint(getResources().getString(R.string.tk_meeting_invite_h323_hint));
        } else {
            mIpTypeList.add(new DropEditItem().setValue(getString(R.string.tk_meet_invite_type_extra_user)).setTag(TAG_CLOUD_USER));
            if (enableH323Invite()) {
                mIpTypeList.add(new DropEditItem().setValue(getString(R.string.tk_meet_invite_type_h323)).setTag(TAG_H323));
            }
            mIpTypeList.add(new DropEditItem().setValue(getString(R.string.tk_meet_invite_type_sip)).setTag(TAG_SIP));
            if (enableRtmpInvite()) {
                mIpTypeList.add(new DropEditItem().setValue(getString(R.string.tk_meet_invite_type_rmtp)).setTag(TAG_RMTP));
            }
            mEdIp.setHint(getResources().getString(R.string.tk_invite_extranet_user));
        }
        mAdapter = new SimpleAdapter<DropEditItem>(getActivity(), R.layout.tk_setting_account_item) {
            @Override
            public void convert(ViewHolder holder, DropEditItem item) {
                holder.setText(R.id.account_text, item.getValue());
                ImageView imageView = (ImageView) holder.getView(R.id.account_del_img);
                imageView.setVisibility(View.GONE);
            }
        };
        mAdapter.setData(mIpTypeList);
        mEdIpType.setAdapter(mAdapter);
        mEdIpType.setText(mIpTypeList.get(0).getValue());
        // Read-only, so the type can come only from the list and not from typed text.
        mEdIpType.setEditable(false);
        mEdIpType.setDropEditListener(mDropEditListener);
    }

    /**
     * 懒加载会议服务属性，依赖于 callSession.getId()
     */
    private void loadServiceProperties() {
        // Loaded once: a non-null result is kept. A missing cached session leaves the field null,
        // so the next call tries again.
        if (mServicePropertiesInfo == null) {
            CallSession callSession = CallManager.getInstance().getCacheSession();
            if (callSession == null) {
                return;
            }
            mServicePropertiesInfo = ScheduleManager.getInstance().getServicePropertiesInfo(callSession.getId());
        }
    }

    /**
     * RTMP is offered only when the service properties load and allow RTMP users; with no cached
     * session it stays hidden.
     */
    private boolean enableRtmpInvite() {
        loadServiceProperties();
        if (mServicePropertiesInfo != null) {
            return mServicePropertiesInfo.isEnableAddRtmpUser();
        }
        return false;
    }

    /**
     * H.323 is always allowed. The load call still fills the cache before enableRtmpInvite runs,
     * since initIpType calls this first.
     */
    private boolean enableH323Invite() {
        loadServiceProperties();
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the overlay's root view.
        return true;
    }

    @Override
    public void onDestroyView() {
        // The view was added by hand in initView, so it must be removed by hand here, or it would
        // stay over the call screen after the fragment is gone.
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        super.onDestroyView();
    }

    /**
     * Returns quietly if the fragment is already detached. Otherwise it stops receiving keys, pops
     * the back-stack entry added by show and removes the fragment in its own transaction. State
     * loss is allowed so dismissal also works after the activity has saved its state.
     */
    private void dismiss() {
        if (getActivity() == null) {
            YLog.i(TAG, "dismiss when activity is null !");
            return;
        }

        if (getFragmentManager() == null) {
            YLog.i(TAG, "dismiss when FragmentManager is null !");
            return;
        }

        ((CallActivity) getActivity()).unregisterKeyListener(this);
        getFragmentManager().popBackStack();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commitAllowingStateLoss();
    }

    public void setLsnr(OnInviteListener lsnr) {
        mLsnr = lsnr;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back closes the form only on key-up, so one press closes it once; every key, back or
        // not, is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the second-stream field visible exactly while the switch is on.
        if (buttonView == mDualStreamSwitch) {
            if (isChecked) {
                mEdDualStream.setVisibility(View.VISIBLE);
            } else {
                mEdDualStream.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A drop-down entry that pairs the displayed text with a type tag. The setters return this, so
     * initIpType builds each entry in one chained expression.
     */
    static class DropEditItem {
        private String value;
        private int tag;

        public static DropEditItem create() {
            return new DropEditItem();
        }

        public DropEditItem setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public DropEditItem setValue(String value) {
            this.value = value;
            return this;
        }

        public String getValue() {
            return value;
        }

        public int getTag() {
            return tag;
        }
    }
}
