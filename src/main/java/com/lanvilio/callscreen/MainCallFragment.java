/*
 * Hosts the call screen and swaps one of three child screens into the same overlay container:
 * ringing or dialing, talking, and the hang-up summary. CallManager events arrive through
 * mCallListener, and system phone state arrives through mPhoneStateChangeListener; each event
 * picks the child screen to show. startCall drives outgoing calls, and onCreateView rebuilds the
 * right screen from CallManager's current state when the view is recreated. Child screens are
 * looked up by tag first, so an existing instance is reused rather than stacked. Both listeners
 * are registered in onCreate and released in onDestroy, and both steps are skipped when native
 * init had not finished.
 */
package com.lanvilio.callscreen;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanvilio.base.util.InputUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

/**
 * Acts as the listener for the hang-up and talking screens, so their timeout and hang-up actions
 * come back here.
 */
public class MainCallFragment extends Fragment implements HangupFragment.Listener, TalkingFragment.Listener {
    public static final String TAG = "MainCallFragment";
    /**
     * Bundle key under which onSaveInstanceState stores mCallId and restoreInstanceState reads it
     * back.
     */
    private static final String KEY_CALL_ID = "KEY_CALL_ID";

    private CallManager mCallManager;
    private IncomeOutgoFragment mIncomeOutgoFragment;
    private TalkingFragment mTalkingFragment;
    private HangupFragment mHangupFragment;

    private View mLayout; //主layout

    /**
     * Id of the current call; set by makeCall, incoming calls and conference id replacement, and
     * kept across state saves.
     */
    private int mCallId;
    private FragmentActivity mActivity;

    private CallParams mCallParams;

    private Handler mHandler;
    /**
     * Set when onCreate finds native init incomplete; mCallManager and the listeners then stay
     * unset, so onCreateView and onDestroy return early.
     */
    private boolean isAbort = false;

    private AudioManager mAudioManager;
    /**
     * A system call going off-hook ends any busy call here, so the two calls never run at the same
     * time.
     */
    private TelephoneManager.PhoneStateChangeListener mPhoneStateChangeListener = new TelephoneManager.PhoneStateChangeListener() {

        @Override
        public void onOffHook() {
            YLog.i(TAG, "system makeCall has established, so hangup all lanvilio calls!");
            if (mCallManager.isBusy()) {
                mCallManager.hangUp();
            }
        }

        @Override
        public void onIdle() {

        }
    };

    private CallManager.CallAdapter mCallListener = new CallManager.CallAdapter() {


        @Override
        public void onCallDataChanged(int currentCallId) {
            // Keeps mCallId in step with the manager, so a state save stores the current id.
            mCallId = currentCallId;
        }

        @Override
        public void onIncomingCall(final CallSession session) {
            // Ignores rings that arrive while the host activity is closing, since no child screen
            // could be committed then.
            if (mActivity.isFinishing()) {
                YLog.e(TAG, "onIncomingCall when activity is shuting down");
                return;
            }
            handleIncoming(session);
        }

        @Override
        public void onCallEstablished(CallSession session) {
            YLog.i(TAG, "onCallEstablished " + session.remoteName + " isVideo:" + session.isVideoTalking);
            // Passes !isResumed() so the talking screen mutes video when the call connects while
            // this screen is not in the foreground.
            showTalkingFragment(session.isVideoTalking ? 1 : 0, !isResumed());

            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_TALK_ESTABLISH, null);
        }

        @Override
        public void onCallFailed(CallSession session, int errorCode, int logicErrorCode) {
            YLog.i(TAG, "onCallFailed " + session.remoteName + " error:" + errorCode);
            UiCache.release();

            Bundle args = new Bundle();
            args.putInt(ExternalInterface.KEY_1, errorCode);
            args.putInt(ExternalInterface.KEY_2, logicErrorCode);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CALL_FINISH, args);

            // The summary type depends on the case: 1 for a failed incoming call and 2 for a
            // failed outgoing call, both with error codes. Type 0 with a duration is used when the
            // local side hung up.
            if (!session.hangupByMe) {
                if (session.isIncoming) {
                    showHangupFragment(1, 0, errorCode, logicErrorCode, session.protocol, mCallManager.isMeetingLastCall());
                } else {
                    showHangupFragment(2, 0, errorCode, logicErrorCode, session.protocol, mCallManager.isMeetingLastCall());
                }
            } else {
                // Seconds since the call connected; for example, connecting 65,400 ms ago gives
                // 65.
                int duration = (int) ((System.currentTimeMillis() - session.establishTimeMills) / 1000);
                // A zero establish time means the call never connected, so the subtraction would
                // give the whole epoch time; the duration is forced to 0 instead.
                if (session.establishTimeMills == 0) {
                    duration = 0;
                }
                showHangupFragment(0, duration, 0, mCallManager.isMeetingLastCall());
            }
        }

        @Override
        public void onCallFinished(CallSession session, int errorCode, int logicErrorCode) {
            YLog.i(TAG, "onCallFinished " + session.remoteName + " error:" + errorCode);
            UiCache.release();

            Bundle args = new Bundle();
            args.putInt(ExternalInterface.KEY_1, errorCode);
            args.putInt(ExternalInterface.KEY_2, logicErrorCode);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_CALL_FINISH, args);

            int duration = (int) ((System.currentTimeMillis() - session.establishTimeMills) / 1000);
            if (session.establishTimeMills == 0) {
                duration = 0;
            }

            // A remote or network end gets type 1 with the error details; a local hang-up gets
            // type 0 with only the error code.
            if (!session.hangupByMe) {
                showHangupFragment(1, duration, errorCode, logicErrorCode, session.protocol, mCallManager.isMeetingLastCall());
            } else {
                showHangupFragment(0, duration, errorCode, mCallManager.isMeetingLastCall());
            }
        }

        @Override
        public void onConferenceCallIDReplaced(int currentCallId, int conferenceCallId) {
            // The conference id replaces the current one, so later saves and logs refer to the
            // merged call.
            mCallId = conferenceCallId;
        }
    };

    /**
     * Dials using params, or, when isFromShare is set, only shows the talking screen for the
     * cached session without dialing. A number is required unless the call type is 3. A busy
     * manager or a failed makeCall ends on the type-2 hang-up summary.
     */
    public void startCall(CallParams params, final boolean isFromShare) {
        // Stored before the null check, so a null call also clears any pending params that
        // onCreateView would otherwise redial.
        mCallParams = params;
        if (params == null) {
            return;
        }
        YLog.i(TAG, "startCall " + params.getLog());
        // Without a host, the child fragment manager cannot show any screen, so the call is not
        // placed.
        if (!isAdded()) {
            YLog.e(TAG, "startCall when fragment is not added!!");
            return;
        }
        if (TextUtils.isEmpty(params.getNumber()) && params.getCallType() != 3) {
            YLog.e(TAG, "startCall failed, number empty!");
            showHangupFragment(2, 0, -1, false);
            return;
        }
        if (isFromShare) {
            CallSession callSession = CallManager.getInstance().getCacheSession();
            if (callSession != null) {
                showTalkingFragment(callSession.isVideoTalking ? 1 : 0, !isResumed());
            }
            return;
        }
        if (mCallManager.isBusy()) {
            YLog.e(TAG, "startCall failed, CallManager busy!");
            showHangupFragment(2, 0, -1, false);
            return;
        }
        mCallId = mCallManager.makeCall(params);
        YLog.i(TAG, "makecall " + mCallId);

        InputUtil.hideInputMethod(mActivity, mLayout);

        // makeCall returns a non-positive id on failure; that id is passed on as the logic code of
        // the summary.
        if (mCallId <= 0) {
            showHangupFragment(2, 0, 1, mCallId, 2, true);
        } else {
            String name = "";
            if (!TextUtils.isEmpty(params.getSubject())) {
                name = params.getSubject();
            } else if (SettingsManager.getInstance().getEnableContactModule()) {
                //优先本地通讯录
                final String number = params.getNumber();
                // Looks up the local cached name first and then the cloud name, off the calling
                // thread. The result replaces the shown number on the dialing screen once it
                // arrives.
                ThreadPool.post(new Job<String>("outGoLoadName") {
                    @Override
                    public String run() {
                        String name = ContactManager.getInstance().getCachedName(number);
                        if (TextUtils.isEmpty(name)) {
                            name = ContactManager.getInstance().getCloudNameByNumber(number);
                        }
                        return name;
                    }

                    @Override
                    public void finish(String name) {
                        if (mIncomeOutgoFragment != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)) {
                            mIncomeOutgoFragment.setInfo(name, number, "");
                        }
                    }
                });

                // The background lookup has not finished yet, so the dialing screen starts out
                // with the raw number.
                if (TextUtils.isEmpty(name)) {
                    name = params.getNumber();
                }
            } else {
                if (TextUtils.isEmpty(params.getNumber())) {
                    name = params.getNumber();
                } else {
                    // With the contact module off, the name comes from the app's outer interface
                    // and falls back to the number.
                    name = AppWrapper.getInstance().getOutInterface().findContactName(params.getNumber());
                    if (TextUtils.isEmpty(name)) {
                        name = params.getNumber();
                    }
                }
            }
            boolean isVideoCall = params.isVideoCall();
            showIncomeOutgoFragment(false, isVideoCall, name, params.getNumber(), "");
        }
        // Clears the number so that a later onCreateView, which redials only when the number is
        // non-null, does not place this call a second time.
        mCallParams.setNumber(null);
    }

    /**
     * Logs the fragment's attach, resume, visibility and parent state one second later, after
     * pending transactions have had time to run.
     */
    public void dumpFragment(final Fragment fragment) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String activityStr = fragment.getActivity() != null ? Integer.toHexString(fragment.getActivity().hashCode()) : "null";

                String viewString = "null";
                String parentView = "null";
                if (fragment.getView() != null) {
                    viewString = String.valueOf(fragment.getView().getVisibility());
                    if (fragment.getView().getParent() != null) {
                        parentView = fragment.getView().getParent().toString();
                    }
                }
                YLog.i(TAG, String.format("%s isAdd %b,isResumed %b,isVisible %b,isInLayout %b,activity %s,viewVisible %s,parent %s",
                        fragment.getTag(),
                        fragment.isAdded(),
                        fragment.isResumed(), fragment.isVisible(), fragment.isInLayout(), activityStr, viewString, parentView));
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!NativeInit.isInited()) {
            isAbort = true;
            return;
        }
        // The Handler binds to the looper of the thread running onCreate, which is the main thread
        // for fragment callbacks.
        mActivity = getActivity();
        mHandler = new Handler();
        mCallManager = CallManager.getInstance();
        // Registration happens in onCreate and is undone in onDestroy; the isAbort path does
        // neither.
        mCallManager.registerCallListener(mCallListener, mHandler);
        TelephoneManager.getInstance().registerPhoneStateChangerListner(mPhoneStateChangeListener);

        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        YLog.i(TAG, "onCreateView " + this);

        // Inflates with no parent, so the root's layout params in the XML are not applied.
        mLayout = inflater.inflate(R.layout.tk_main_fragment, null);
        if (isAbort) {
            return mLayout;
        }
        // Rebinds the child screen fields before the state checks below, so the show methods reuse
        // recreated screens instead of adding copies.
        restoreInstanceState(savedInstanceState);

        if (mCallManager.getState() == 5) {
            //如果当前状态是Ringing
            CallSession currentSession = mCallManager.getCacheSession();
            if (currentSession != null) {
                // Replays the ring through the listener, so a recreated view shows the incoming
                // screen exactly as a live event would.
                mCallListener.onIncomingCall(currentSession);
            } else {
                YLog.e(TAG, "state is ringing, but sesssion is null!");
            }
        } else if (mCallManager.isTalking()) {
            // A call already in progress gets a refreshed session, and the talking screen is
            // restored with its video mode.
            CallSession session = mCallManager.updateSession();
            YLog.i(TAG, "restart CallActivity " + session.remoteName + " isVideo:" + session.isVideoTalking);
            showTalkingFragment(session.isVideoTalking ? 1 : 0, !isResumed());
        } else {
            if (mCallManager.isIncoming() || mCallManager.isOutgoing()) {
                CallSession session = mCallManager.getCacheSession();
                showIncomeOutgoFragment(false, session.isVideoTalking, session.remoteName,  session.remoteNumber, session.remoteName);
            } else {
                // A number still set in mCallParams means startCall has not dialed yet; startCall
                // clears it after dialing.
                if (mCallParams != null && mCallParams.getNumber() != null) {
                    startCall(mCallParams, false);
                } else {
                    // State 4 with no pending call shows the type-1 summary with the manager's
                    // last error code.
                    if (mCallManager.getState() == 4) {
                        YLog.e(TAG, "onCreateView CallSession STATE_FINISHED");

                        showHangupFragment(1, 0, mCallManager.getLastErrorCode(), false);
                    } else {
                        YLog.e(TAG, "nothing to do!!");
                    }
                }
            }
        }

        return mLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CALL_ID, mCallId);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        //防止Activity被杀后,恢复数据
        if (savedInstanceState != null) {
            //取出acitivty被杀前保存的数据对象,恢复后的fragment指向该对象
            mIncomeOutgoFragment = (IncomeOutgoFragment) getChildFragmentManager().findFragmentByTag(IncomeOutgoFragment.TAG);
            // The talking screen is stored under the literal tag "TalkingFragment", the same tag
            // that showTalkingFragment uses.
            mTalkingFragment = (TalkingFragment) getChildFragmentManager().findFragmentByTag("TalkingFragment");
            mHangupFragment = (HangupFragment) getChildFragmentManager().findFragmentByTag(HangupFragment.TAG);

            mCallId = savedInstanceState.getInt(KEY_CALL_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        YLog.i(TAG, "onResume " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isAbort) {
            return;
        }
        YLog.i(TAG, "onDestroy " + this);
        mCallManager.unregisterCallListener(mCallListener);
        TelephoneManager.getInstance().unregisterPhoneStateChangerListner(mPhoneStateChangeListener);
    }

    /**
     * Replaces whatever is in the overlay with the ringing or dialing screen, and requests audio
     * focus.
     */
    protected synchronized void showIncomeOutgoFragment(boolean incoming, boolean isVideoCall, String showName, String userName, String normalizedNumber) {
        // Fragment transactions cannot be committed on a missing or closing activity, so the
        // method does nothing then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(IncomeOutgoFragment.TAG);
        if (fragment == null) {
            YLog.i(TAG, "create new IncomeOutgoFragment");
            mIncomeOutgoFragment = new IncomeOutgoFragment();
        } else {
            YLog.i(TAG, "use existing IncomeOutgoFragment");
            mIncomeOutgoFragment = (IncomeOutgoFragment) fragment;
        }
        // Detaches this fragment from the old hang-up screen, so its callbacks, such as the
        // timeout that finishes the activity, no longer arrive here.
        if (mHangupFragment != null) {
            mHangupFragment.setListener(null);
        }

        mIncomeOutgoFragment.setCallType(incoming);
        mIncomeOutgoFragment.setIsVideo(isVideoCall);
        mIncomeOutgoFragment.setInfo(showName, userName, normalizedNumber);
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        tran.replace(R.id.overlay, mIncomeOutgoFragment, IncomeOutgoFragment.TAG);
        // The state-loss-tolerant commit lets call events that arrive after onSaveInstanceState
        // still switch screens.
        tran.commitAllowingStateLoss();

        //请求音频焦点
        requestAudioFocus();
    }

    private AudioManager.OnAudioFocusChangeListener mFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss gives focus back; transient losses keep the request in place.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                abandonFocus();
            }
        }
    };

    private boolean requestAudioFocus() {
        // Requests a transient gain on the music stream; the result is true only when focus is
        // granted.
        int result = mAudioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result);
    }

    /**
     * Also called from showHangupFragment when the summary appears, so focus is held only while
     * ringing, dialing or talking.
     */
    public boolean abandonFocus() {
        int result = mAudioManager.abandonAudioFocus(mFocusChangeListener);
        return (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result);
    }


    /**
     * Shows the incoming screen at once with the session's remote name. A better display name is
     * then computed in the background and, if the screen still exists, set over it.
     */
    protected void handleIncoming(final CallSession session) {
        YLog.i(TAG, "onIncomingCall displayCloudName:" + session.remoteName + " userName:" + session.remoteNumber);

        this.mCallId = session.getId();

        InputUtil.hideInputMethod(mActivity, mLayout);
        ThreadPool.post(new Job<String>("getFitDisplayName") {
            @Override
            public String run() {
                return session.getFitDisplayName();
            }

            @Override
            public void finish(String displayName) {
                if (mIncomeOutgoFragment != null) {
                    mIncomeOutgoFragment.setInfo(displayName, session.remoteNumber, session.remoteName);
                }
            }
        });


        showIncomeOutgoFragment(true, mCallManager.isVideoIncoming(), session.remoteName, session.remoteNumber, session.remoteName);
    }

    /**
     * Shorthand for summaries that carry no logic code or protocol; both are passed as 0.
     */
    private void showHangupFragment(int type, int duration, int localDisconnectReason, boolean isLastCallInMeeting) {
        showHangupFragment(type, duration, localDisconnectReason, 0, 0, isLastCallInMeeting);
    }

    /**
     * Shows the summary screen once; if one already exists under its tag, it is only rebound and
     * keeps its earlier type, codes and duration.
     */
    private synchronized void showHangupFragment(int type, int duration, int code, int logicCode, int protocol, boolean isLastCallInMeeting) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Clears the talking field, so a later showTalkingFragment builds a new talking screen
        // instead of reusing the ended one.
        mTalkingFragment = null;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(HangupFragment.TAG);
        if (fragment == null) {
            YLog.i(TAG, "create new HangupFragment");
            FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            mHangupFragment = new HangupFragment();
            tran.replace(R.id.overlay, mHangupFragment, HangupFragment.TAG);
            tran.commitAllowingStateLoss();
            // The settings are applied right after commit; the commit is asynchronous, so they are
            // in place before the screen is built.
            mHangupFragment.setListener(MainCallFragment.this);
            mHangupFragment.setHangupType(type);
            mHangupFragment.setErrorCode(code);
            mHangupFragment.setExtraCode(protocol, logicCode);
            mHangupFragment.setDuration(duration);
            mHangupFragment.setIsMeeting(isLastCallInMeeting);
            //释放音频焦点
            abandonFocus();
        } else {
            YLog.i(TAG, "use existing HangupFragment");
            mHangupFragment = (HangupFragment) fragment;
        }
    }

    /**
     * Shows the talking screen. callType is passed through from isVideoTalking, as 1 for video and
     * 0 otherwise. When isPause is set, the video starts muted.
     */
    private void showTalkingFragment(int callType, boolean isPause) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag("TalkingFragment");
        if (fragment == null) {
            // The tag lookup misses a screen whose commit has not run yet, so the field check
            // stops a second talking screen being created by back-to-back events.
            if (mTalkingFragment == null) {
                //为null的情况下才建立
                YLog.i(TAG, "create new TalkingFragment");

                FragmentTransaction tran = getChildFragmentManager().beginTransaction();
                mTalkingFragment = new TalkingFragment();
                //如果可见,则说明是通话界面，不用默认关闭
                if (!CallActivity.isShowing() && !mCallManager.isTalking()) {
                    mCallManager.isCameraLastMute.set(mCallManager.getCameraMuteState());
                    mTalkingFragment.setVideoDefaultMute();
                    mCallManager.setLocalVideoEnabled(false);
                }

                tran.replace(R.id.overlay, mTalkingFragment, "TalkingFragment");
                tran.commitAllowingStateLoss();
            }
        } else {
            YLog.i(TAG, "use existing TalkingFragment");
            mTalkingFragment = (TalkingFragment) fragment;
        }
        // Rebinds the listener and call type on every call, including when the screen is reused.
        mTalkingFragment.setListener(MainCallFragment.this);
        mTalkingFragment.setCallType(callType);
        if (isPause) {
            YLog.e(TAG, "makeCall is establised but fragment is paused, so mute video!!");
            mTalkingFragment.setVideoDefaultMute();
        }
    }

    /**
     * 提示弹出窗口时间到
     */
    @Override
    public void onHangupFragmentTimeout() {
        YLog.i(TAG, "onHangupFragmentTimeout");
        // Closing the host activity removes the whole call screen, including this fragment.
        mActivity.finish();
    }

    @Override
    public void onTalkingHangup() {
        YLog.i(TAG, "onTalkingHangup");
        // Only asks the manager to end the call; the screen changes when the manager reports the
        // end.
        mCallManager.hangUp();
    }

}
