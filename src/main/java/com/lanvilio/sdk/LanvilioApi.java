package com.lanvilio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CalllogManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.SipProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's facade: calls, meetings, the call log and the accounts, as the sample and the meeting
 * screens use them. Listeners are told on the main thread unless their interface says otherwise.
 */
public class LanvilioApi {

    private static LanvilioApi sInstance;

    private final List<MeetingListener> mMeetingListeners = new CopyOnWriteArrayList<>();

    private final List<RegistListener> mRegistListeners = new CopyOnWriteArrayList<>();

    private final List<IncomingListener> mIncomingListeners = new CopyOnWriteArrayList<>();

    public static synchronized LanvilioApi instance() {
        if (sInstance == null) {
            sInstance = new LanvilioApi();
        }
        return sInstance;
    }

    private LanvilioApi() {
        ScheduleManager.getInstance().registerMeetingListener(mMeetingChangeListener);
        SettingsManager.getInstance().registerAccountStateListener(mAccountStateListener);
        CallManager.getInstance().registerCallListener(mIncomingCallListener, new Handler(Looper.getMainLooper()));
    }

    /**
     * A video call to the number.
     */
    public void call(Context ctx, String number) {
        call(ctx, number, true);
    }

    public void call(Context ctx, String number, boolean isVideo) {
        CallParams params = new CallParams();
        params.setNumber(number);
        params.setVideoCall(isVideo);
        params.setMakeByMe(true);
        startCall(ctx, params);
    }

    /**
     * Calls the number of a call-log entry again, the way that call went (its protocol, account
     * and server).
     */
    public void recall(Context ctx, Calllog log, boolean isVideo) {
        CallParams params = new CallParams();
        params.setNumber(log.number);
        params.setVideoCall(isVideo);
        params.setRecall(true);
        params.setMakeByMe(log.type == Calllog.TYPE_OUTGOING);
        params.setProtocol(log.protocol);
        params.setAccountId(log.accountId);
        params.setServer(log.server);
        startCall(ctx, params);
    }

    /**
     * Opens the call screen on the current call: the ringing screen of an incoming call.
     */
    public void incoming(Context ctx) {
        startCall(ctx, null);
    }

    public void addIncomingListener(IncomingListener listener) {
        if (!mIncomingListeners.contains(listener)) {
            mIncomingListeners.add(listener);
        }
    }

    public void removeIncomingListener(IncomingListener listener) {
        mIncomingListeners.remove(listener);
    }

    /**
     * Joins a conference by its id (call type 5); the call screen refuses an empty id.
     */
    public void joinMeetingById(Context ctx, String meetId, String pwd, String nickName, String serverAddr,
                                boolean isOpenCamera, boolean isOpenMic, String serverType) {
        CallParams params = new CallParams();
        params.setCallType(5);
        params.setNumber(meetId);
        params.setPassword(pwd);
        params.setNickName(nickName);
        params.setServer(serverAddr);
        params.setOpenCamera(isOpenCamera);
        params.setOpenMic(isOpenMic);
        params.setServerType(serverType);
        params.setVideoCall(isOpenCamera);
        startCall(ctx, params);
    }

    /**
     * Joins one of the account's scheduled meetings (call type 4).
     */
    public void joinMeeting(Context ctx, Meeting meeting) {
        CallParams params = new CallParams();
        params.setCallType(4);
        params.setNumber(meeting.getNumber());
        params.setMeetingId(meeting.getId());
        params.setUri(meeting.getUri());
        params.setSubject(meeting.getTitle());
        params.setVideoCall(true);
        startCall(ctx, params);
    }

    /**
     * Opens the call screen, which places the call the params describe; without params it shows
     * the current call.
     */
    private void startCall(Context ctx, CallParams params) {
        Intent intent = new Intent(ctx, CallActivity.class);
        intent.putExtra(CallActivity.KEY_CALL_PARAMS, params);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * The scheduled meetings of the logged-in cloud/YMS account; never null.
     */
    public List<Meeting> getMeetingList() {
        return ScheduleManager.getInstance().getMeetingList();
    }

    public void addMeetingListener(MeetingListener listener) {
        if (!mMeetingListeners.contains(listener)) {
            mMeetingListeners.add(listener);
        }
    }

    public void removeMeetingListener(MeetingListener listener) {
        mMeetingListeners.remove(listener);
    }

    /**
     * The call log grouped by number, newest first; never null.
     */
    public List<CallLogGroup> searchCallLog(String key) {
        return CalllogManager.getInstance().searchCallLog(15, key == null ? "" : key);
    }

    public void addCalllogListener(CalllogListener listener) {
        CalllogManager.getInstance().addCalllogListener(listener);
    }

    public void removeCalllogListener(CalllogListener listener) {
        CalllogManager.getInstance().removeCalllogListener(listener);
    }

    /**
     * The SIP account as stored, with its live registration state; never null.
     */
    public SipProfile getSipProfile() {
        return SettingsManager.getInstance().getSipProfile();
    }

    /**
     * Stores and registers the SIP account; blank credentials unregister it.
     */
    public void registerSip(SipProfile profile) {
        SettingsManager.getInstance().setSipProfile(profile);
    }

    public void registerYms(String userName, String password, String server, String proxy) {
        CloudManager.getInstance().premiseLoginByAccount(userName, password, true, server, proxy);
    }

    public void addRegistListener(RegistListener listener) {
        if (!mRegistListeners.contains(listener)) {
            mRegistListeners.add(listener);
        }
    }

    public void removeRegistListener(RegistListener listener) {
        mRegistListeners.remove(listener);
    }

    /**
     * Invites users into the current call: into the meeting, or, in SDK mode, by upgrading a plain
     * call to a video conference. False when there is no call.
     */
    public boolean meetInvite(String[] userIds) {
        CallSession session = CallManager.getInstance().getCacheSession();
        if (session == null) {
            return false;
        }
        if (!CallManager.getInstance().isMeeting() && SettingsManager.getInstance().getSdkEnable()) {
            return CallManager.getInstance().upgradeTalkToConference(new ArrayList<>(Arrays.asList(userIds)), true);
        }
        return ScheduleManager.getInstance().inviteMember(session.getId(), userIds, false);
    }

    /**
     * Searches the organisation directory (the first 100 matches); never null.
     */
    public List<OrgNode> searchOrgContact(String key, boolean excludeVMR) {
        List<OrgNode> result = ContactManager.getInstance().syncSearchOrgTree(key, 0, 100, excludeVMR);
        return result == null ? new ArrayList<OrgNode>() : result;
    }

    private final CallManager.CallAdapter mIncomingCallListener = new CallManager.CallAdapter() {
        @Override
        public void onIncomingCall(CallSession session) {
            if (mIncomingListeners.isEmpty()) {
                // nobody handles the call, so the ringing screen opens here
                incoming(AppWrapper.getApp());
            }
            for (IncomingListener listener : mIncomingListeners) {
                listener.onIncoming();
            }
        }
    };

    /**
     * ScheduleManager tells on the main thread that a scheduled meeting changed.
     */
    private final ScheduleManager.MeetingChangeListener mMeetingChangeListener = new ScheduleManager.MeetingChangeListener() {
        @Override
        public void onMeetingChanged(String meetingNum, String conferenceId) {
            for (MeetingListener listener : mMeetingListeners) {
                listener.onMeetingDetailUpdate(meetingNum, conferenceId);
            }
        }
    };

    /**
     * Hands on the engine's raw account state: account 1 is the cloud/YMS account, any other the
     * SIP account.
     */
    private final SettingsManager.AccountStateListener mAccountStateListener = new SettingsManager.AccountStateListener() {
        @Override
        public void onAccountStateChanged(int accountId, int state, int reason) {
            for (RegistListener listener : mRegistListeners) {
                if (accountId == SettingsManager.CLOUD_ACCOUNT_ID) {
                    listener.onCloudRegist(state);
                } else {
                    listener.onSipRegist(state);
                }
            }
        }

        @Override
        public void onAccountNatInfoChaned(int accountId, int status) {
        }
    };
}
