/*
 * Routes events to listener objects supplied by the rest of the app, one static slot per
 * TalkLogicEvent interface. A public setter stores a listener in its slot. A package-private
 * static On* dispatcher then forwards each event to that slot's listener, sometimes first choosing
 * which callback to call. Several dispatchers can share one slot: the conference slot alone feeds
 * seven. Every dispatcher checks its slot for null and catches any Exception from the listener, so
 * an event with no listener, or a failing listener, goes no further than the log.
 */
package nortaDex;

public class TalkListenerManager
{
    /**
     * Tag passed to every YlLog call here, so all of this class's log lines can be filtered on it.
     */
    static final String TAG = "TalkListenerManager";

    /**
     * Serves both OnInitFinish and OnNativeError; null until setNativeInitEventListener is called.
     */
    static TalkLogicEvent.NativeInitEvent mNativeInitEventListener;

    /**
     * Shared by OnIncomingCall, OnMissCall and OnCallLogCloudName, so replacing it redirects all
     * three events at once.
     */
    static TalkLogicEvent.CallInEvent mCallInEventListener;

    static TalkLogicEvent.CallDataChangedEvent mCallDataChangedListener;

    static TalkLogicEvent.CallEstablishEvent mEstablishListener;

    /**
     * Shared by OnFinish and OnFailed; one listener receives both normal call ends and failures.
     */
    static TalkLogicEvent.CallFinishEvent mFinishListener;

    /**
     * Shared by OnAccountEvent, OnReqAccountEvent and OnAccountNatInfoEvent.
     */
    static TalkLogicEvent.AccountEvent mAccountEventListener;

    static TalkLogicEvent.PhoneBookEvent mPhoneBookEventListener;

    /**
     * Shared by OnCloudPhoneBookEvent, OnCloudPhoneBookEnableChanged and OnCloudPhoneBookPageLoad.
     */
    static TalkLogicEvent.CloudPhoneBookEvent mCloudPhoneBookEventListener;

    static TalkLogicEvent.CallOutEvent mCallOutEventListener;

    static TalkLogicEvent.VideoSizeEvent mVideoSizeEventListener;

    /**
     * Receives both OnStreamPackLost and OnStreamRecover, so one listener sees loss and recovery
     * as a pair.
     */
    static TalkLogicEvent.StreamPackLostEvent mStreamPackLostEventListener;

    static TalkLogicEvent.CameraStateEvent mCameraStateListener;

    static TalkLogicEvent.RemoteHoldChangedEvent mRemoteHoldChangeListener;

    static TalkLogicEvent.FarMuteEvent mFarMuteListener;

    static TalkLogicEvent.NetworkChangedEvent mNetworkChangeListener;

    static TalkLogicEvent.YMSMeetingChangedEvent mYMSMeetingChangeListener;

    /**
     * Set only through setConfCallIDReplacedListener, yet used by all seven conference
     * dispatchers, not just the call-ID one.
     */
    static TalkLogicEvent.ConferenceEvent mConferenceListener;

    static TalkLogicEvent.RpcNotifyEvent mRpcNotifyEventListener;

    static TalkLogicEvent.AudioEvent mAudioListener;

    /**
     * Shared by OnScreenShareReceived, OnScreenShareStop and OnScreenShareReset.
     */
    static TalkLogicEvent.ScreenShareEvent mScreenShareEventListener;

    /**
     * Like every setter here, this overwrites the slot, so only the most recently set listener is
     * notified; passing null turns the events off.
     */
    public static void setNativeInitEventListener(TalkLogicEvent.NativeInitEvent listener){
        mNativeInitEventListener = listener;
    }

    public static void OnInitFinish() {
        // Exceptions thrown by the listener are caught, printed and logged with their localized
        // message, so they never reach whoever fired the event; Errors are not Exceptions and
        // still propagate.
        try {
            YlLog.w(TAG, "OnInitFinish");
            // With no listener the event is dropped, leaving only the warning logged above.
            if(mNativeInitEventListener != null)
                mNativeInitEventListener.OnInitFinish();
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnInitFinish " + err.getLocalizedMessage());
        }
    }

    /**
     * The error code is forwarded unchanged and is not included in the warning log.
     */
    public static void OnNativeError(int iError) {
        try {
            YlLog.w(TAG, "OnNativeError");
            if(mNativeInitEventListener != null)
                mNativeInitEventListener.OnNativeError(iError);
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnNativeError " + err.getLocalizedMessage());
        }
    }

    public static void setIncomingCallListener(TalkLogicEvent.CallInEvent listener)
    {
        // Unlike most setters, this one logs the stored listener, which shows in the log when
        // incoming-call handling was attached or cleared.
        mCallInEventListener =listener;
        YlLog.w(TAG, "setIncomingCallListener mCallInEventListener=" + mCallInEventListener);
    }


    /**
     * Picks one of two callbacks from the integer flag; the call data is passed on without being
     * checked or changed.
     */
    static void OnIncomingCall(TalkData call, int isAutoAnswer)
    {
        try {
            YlLog.w(TAG, "OnIncomingCall, mCallInEventListener=" + mCallInEventListener);
            if(mCallInEventListener != null)
            {
                // The flag is logged only when a listener exists; with none, only the earlier
                // warning appears.
                YlLog.w(TAG, "OnIncomingCall isAutoAnswer=" + String.valueOf(isAutoAnswer));
                // Only the exact value 1 means auto-answer: 1 goes to OnAutoAnswerCall, while 0, 2
                // or -1 all go to OnIncomingCall.
                if(isAutoAnswer == 1){
                    mCallInEventListener.OnAutoAnswerCall(call);
                }else{
                    mCallInEventListener.OnIncomingCall(call);
                }

            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnIncomingCall " + err.getLocalizedMessage());
        }
    }

    static void OnMissCall(int iCallID)
    {
        try {
            // The call id is logged before the listener check, so a missed call is recorded even
            // with no listener attached.
            YlLog.w(TAG, "OnMissCall "+iCallID);
            if(mCallInEventListener != null)
                mCallInEventListener.OnMissCall(iCallID);
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnMissCall " + err.getLocalizedMessage());
        }
    }

    static void OnCallLogCloudName()
    {
        try {
            YlLog.w(TAG, "OnCallLogCloudName");
            // Takes no arguments; the listener has to fetch whatever data it needs itself.
            if(mCallInEventListener != null)
                mCallInEventListener.OnCallLogCloudName();
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnCallLogCloudName " + err.getLocalizedMessage());
        }
    }


    public static void setCallDataChangedListener(TalkLogicEvent.CallDataChangedEvent listener)
    {
        mCallDataChangedListener =listener;
        YlLog.w(TAG, "setCallDataChangedListener mCallDataChangedListener=" + mCallDataChangedListener);
    }

    /**
     * Passes only the call id; the listener must look up the changed call data itself.
     */
    static void OnCallDataChanged(int iCallID)
    {
        try {
            YlLog.w(TAG, "OnCallDataChanged "+iCallID);
            if(mCallDataChangedListener != null)
                mCallDataChangedListener.OnCallDataChanged(iCallID);
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnCallDataChanged " + err.getLocalizedMessage());
        }
    }

    public static void setCallEstablish(TalkLogicEvent.CallEstablishEvent listener)
    {
        mEstablishListener = listener;
    }

    /**
     * Nothing is logged on the success path here, so an established call leaves no trace in this
     * class's log unless the listener throws.
     */
    static void OnCallEstablish(TalkData call)
    {
        try {
            if(mEstablishListener != null)
                mEstablishListener.OnCallEstablish(call);
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnCallEstablish " + err.getLocalizedMessage());
        }
    }

    public static void setCallFinish(TalkLogicEvent.CallFinishEvent listener)
    {
        mFinishListener = listener;
    }

    /**
     * All four codes are forwarded unchanged to OnCallFinish; OnFailed below sends the same four
     * values to OnCallFailed instead.
     */
    static void OnFinish(int iCallID, int iReason, int iErrorCode, int iSipCode)
    {
        try {
            if(mFinishListener != null)
            {
                mFinishListener.OnCallFinish(iCallID, iReason, iErrorCode, iSipCode);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnFinish " + err.getLocalizedMessage());
        }
    }

    /**
     * Same argument order as OnFinish, so a listener can share code between the finish and failure
     * callbacks.
     */
    static void OnFailed(int iCallID, int iReason, int iErrorCode, int iSipCode)
    {
        try {
            if(mFinishListener != null)
            {
                mFinishListener.OnCallFailed(iCallID, iReason, iErrorCode, iSipCode);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnFailed " + err.getLocalizedMessage());
        }
    }

    public static void setAccountEventListener(TalkLogicEvent.AccountEvent listener)
    {
        mAccountEventListener = listener;
    }

    /**
     * State and code are forwarded as-is to OnAccountStateChaned, a name that must match the
     * interface exactly as spelled.
     */
    static void OnAccountEvent(int iAccountId, int iState, int iCode){
        try {
            if(mAccountEventListener != null)
            {
                mAccountEventListener.OnAccountStateChaned(iAccountId,iState,iCode);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnAccountEvent " + err.getLocalizedMessage());
        }
    }

    /**
     * Forwards only the account id to OnReqAccountStateChaned, on the same listener as
     * OnAccountEvent.
     */
    static void OnReqAccountEvent(int iAccountId){
        try {
            if(mAccountEventListener != null)
            {
                mAccountEventListener.OnReqAccountStateChaned(iAccountId);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnReqAccountEvent " + err.getLocalizedMessage());
        }
    }

    /**
     * The NAT type integer is passed through without interpretation.
     */
    static void OnAccountNatInfoEvent(int iAccountId, int iNatType){
        try {
            if(mAccountEventListener != null)
            {
                mAccountEventListener.OnAccountNatInfoChaned(iAccountId,iNatType);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnAccountNatInfoEvent " + err.getLocalizedMessage());
        }
    }

    public static void setPhoneBookEventListener(TalkLogicEvent.PhoneBookEvent listener)
    {
        mPhoneBookEventListener = listener;
    }

    /**
     * Takes no arguments and logs nothing on success; the listener is only told that the phone
     * book changed.
     */
    static void OnPhoneBookEvent()
    {
        try {
            if(mPhoneBookEventListener != null)
            {
                mPhoneBookEventListener.OnPhoneBookChanged();
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnPhoneBookEvent " + err.getLocalizedMessage());
        }
    }

    public static void setCloudPhoneBookEventListener(TalkLogicEvent.CloudPhoneBookEvent listener)
    {
        mCloudPhoneBookEventListener = listener;
    }

    /**
     * The boolean is passed through so the listener can tell which book changed.
     */
    static void OnCloudPhoneBookEvent(boolean bIsCloudBook){
        try {
            if(mCloudPhoneBookEventListener != null)
            {
                mCloudPhoneBookEventListener.OnCloudPhoneBookChanged(bIsCloudBook);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnCloudPhoneBookEvent " + err.getLocalizedMessage());
        }
    }


    /**
     * Uses the same listener as the cloud book change event, so one object handles both content
     * and enable/disable changes.
     */
    static void OnCloudPhoneBookEnableChanged(boolean enable)
    {
        try {
            if(mCloudPhoneBookEventListener != null)
            {
                mCloudPhoneBookEventListener.OnCloudPhoneBookEnableChanged(enable);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnCloudPhoneBookEnableChanged " + err.getLocalizedMessage());
        }
    }


    /**
     * The page number is forwarded unchanged; no range check is made here.
     */
    static void OnCloudPhoneBookPageLoad(int iPage)
    {
        try {
            if(mCloudPhoneBookEventListener != null)
            {
                mCloudPhoneBookEventListener.OnCloudPhoneBookPageLoad(iPage);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnCloudPhoneBookPageLoad " + err.getLocalizedMessage());
        }
    }

    public static void setCallOutEventListener(TalkLogicEvent.CallOutEvent listener)
    {
        mCallOutEventListener = listener;
    }

    /**
     * Maps the status integer to one of two callbacks: only 0 goes to OnConnecting, and any other
     * value, such as 1 or 2, goes to OnRingBack.
     */
    static void OnCalling(TalkData call, int iStatus)
    {
        try {
            if(mCallOutEventListener != null)
            {
                if(iStatus == 0)
                    mCallOutEventListener.OnConnecting(call);
                else
                    mCallOutEventListener.OnRingBack(call);
            }
        } catch (Exception err) {
            err.printStackTrace();
            // The error log says OnConnecting whichever branch threw, so ring-back failures appear
            // under that name too.
            YlLog.e(TAG, "OnConnecting " + err.getLocalizedMessage());
        }
    }

    public static void setScreenShareEventListener(TalkLogicEvent.ScreenShareEvent listener)
    {
        mScreenShareEventListener = listener;
    }

    /**
     * Receives a call id, unlike OnScreenShareReset, which takes a window id.
     */
    static void OnScreenShareReceived(int iCallID)
    {
        try {
            if(mScreenShareEventListener != null)
            {
                mScreenShareEventListener.OnScreenShareReceived(iCallID);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnScreenShareReceived " + err.getLocalizedMessage());
        }
    }

    static void OnScreenShareStop(int iCallID)
    {
        try {
            if(mScreenShareEventListener != null)
            {
                mScreenShareEventListener.OnScreenShareStop(iCallID);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnScreenShareStop " + err.getLocalizedMessage());
        }
    }

    /**
     * The argument is a window id, not a call id, and is passed to the listener unchanged.
     */
    static void OnScreenShareReset(int iWindowId)
    {
        try {
            if (mScreenShareEventListener != null) {
                mScreenShareEventListener.OnScreenShareReset(iWindowId);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnScreenShareReset " + err.getLocalizedMessage());
        }
    }

    public static void setVideoSizeEventListener(TalkLogicEvent.VideoSizeEvent listener)
    {
        mVideoSizeEventListener = listener;
    }

    /**
     * One setter covers both the pack-loss and recovery callbacks.
     */
    public static void setStreamPackLostEventListener(TalkLogicEvent.StreamPackLostEvent listener)
    {
        mStreamPackLostEventListener = listener;
    }

    static void OnVideoSizeChanged(int iCallID, int iVideoType, double dRatio)
    {
        try {
            // All three values are logged before the listener check, which helps trace size
            // changes even when no listener is attached.
            YlLog.w(TAG, "OnVideoSizeChanged, iCallID=" + iCallID + ",iVideoType="+ iVideoType + ",dRatio=" + dRatio);
            if(mVideoSizeEventListener != null)
            {
                mVideoSizeEventListener.OnVideoSizeChanged(iCallID, iVideoType, dRatio);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnVideoSizeChanged " + err.getLocalizedMessage());
        }
    }

    /**
     * Takes no call id, so the listener cannot tell from this event which stream lost packets.
     */
    static void OnStreamPackLost()
    {
        try {
            YlLog.w(TAG, "OnStreamPackLost");
            if(mStreamPackLostEventListener != null)
            {
                mStreamPackLostEventListener.OnStreamPackLost();
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnStreamPackLost " + err.getLocalizedMessage());
        }
    }

    /**
     * The counterpart of OnStreamPackLost on the same listener; a listener can clear its loss
     * state here.
     */
    static void OnStreamRecover()
    {
        try {
            YlLog.w(TAG, "OnStreamRecover");
            if(mStreamPackLostEventListener != null)
            {
                mStreamPackLostEventListener.OnStreamRecover();
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnStreamRecover " + err.getLocalizedMessage());
        }
    }


    public static void setCameraStateListener(TalkLogicEvent.CameraStateEvent listener)
    {
        mCameraStateListener = listener;
    }

    static void OnCameraStateChanged(int iState)
    {
        try {
            // Logged at info level, unlike the warning level most dispatchers use.
            YlLog.i(TAG, "OnCameraStateChanged state="+iState);
            if(mCameraStateListener != null){
                mCameraStateListener.OnCameraStateChanged(iState);
            }

        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnCameraStateChanged " + err.getLocalizedMessage());
        }
    }


    public static void setRemoteHoldChangeListener(TalkLogicEvent.RemoteHoldChangedEvent listener)
    {
        mRemoteHoldChangeListener = listener;
    }

    /**
     * Its error log uses the name OnRemoteHoldChanged, not this method's name.
     */
    static void OnRemoteHoldChangedEvent(TalkData call) {
        try {
            if (mRemoteHoldChangeListener != null) {
                mRemoteHoldChangeListener.OnRemoteHoldChanged(call);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnRemoteHoldChanged " + err.getLocalizedMessage());
        }
    }

    public static void setFarMuteListener(TalkLogicEvent.FarMuteEvent listener)
    {
        mFarMuteListener = listener;
    }

    /**
     * Its error log uses the name OnFarMuteChanged, the listener callback's name, rather than this
     * method's.
     */
    static void OnFarMuteEvent(TalkData call) {
        try {
            if (mFarMuteListener != null) {
                mFarMuteListener.OnFarMuteChanged(call);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnFarMuteChanged " + err.getLocalizedMessage());
        }
    }

    public static void setNetworkChangeListener(TalkLogicEvent.NetworkChangedEvent listener)
    {
        mNetworkChangeListener = listener;
    }

    /**
     * The network flag string is passed through without any parsing or checks here.
     */
    static void OnNetworkChanged(String networkFlag) {
        try {
            if(mNetworkChangeListener != null)
            {
                mNetworkChangeListener.OnNetworkChanged(networkFlag);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnNetworkChanged " + err.getLocalizedMessage());
        }
    }

    public static void setYMSMeetingChangeListener(TalkLogicEvent.YMSMeetingChangedEvent listener)
    {
        mYMSMeetingChangeListener = listener;
    }

    /**
     * The three identifiers are forwarded in the same order they arrive.
     */
    static void OnYMSMeetingChanged(String meetingNum, String conferenceId, String userId) {
        try {
            if(mYMSMeetingChangeListener != null)
            {
                mYMSMeetingChangeListener.OnYMSMeetingChanged(meetingNum,conferenceId,userId);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnYMSMeetingChanged " + err.getLocalizedMessage());
        }
    }

    /**
     * This single listener receives every conference event below, not only call-ID replacement.
     */
    public static void setConfCallIDReplacedListener(TalkLogicEvent.ConferenceEvent listener)
    {
        mConferenceListener = listener;
    }

    /**
     * Passes only the conference id; the listener has to read the updated description itself.
     */
    static void OnConfDescriptUpdate(int iConfID) {
        try {
            if(mConferenceListener != null)
            {
                mConferenceListener.OnConfDescriptUpdate(iConfID);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnConfDescriptUpdate " + err.getLocalizedMessage());
        }
    }

    /**
     * Both old and new call ids are forwarded so the listener can re-key anything it stored under
     * the old id.
     */
    static void OnConfCallIDReplaced(int OldCallID, int NewCallID) {
        try {
            if(mConferenceListener != null)
            {
                mConferenceListener.OnConfCallIDReplaced(OldCallID,NewCallID);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnConfCallIDReplaced " + err.getLocalizedMessage());
        }
    }

    /**
     * Identifies the updated user within the given conference by the two integer ids.
     */
    static void OnConfUserUpdate(int iConfID, int UserID) {
        try {
            if(mConferenceListener != null)
            {
                mConferenceListener.OnConfUserUpdate(iConfID, UserID);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnConfUserUpdate " + err.getLocalizedMessage());
        }
    }

    /**
     * Forwards only a boolean, with no conference or user id.
     */
    static void OnConfUserConnected(boolean state) {
        try {
            if(mConferenceListener != null)
            {
                mConferenceListener.OnConfUserConnected(state);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnConfUserConnected " + err.getLocalizedMessage());
        }
    }

    /**
     * The reason code and description text are passed through unchanged.
     */
    static void OnConfInviteUserFailed(int reason, String conferenceInviteDescr) {
        try {
            if(mConferenceListener != null)
            {
                mConferenceListener.OnConfInviteUserFailed(reason,conferenceInviteDescr);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnConfInviteUserFailed " + err.getLocalizedMessage());
        }
    }

    /**
     * Forwards the mute flag together with the user id, so the listener knows which mute or unmute
     * request failed.
     */
    static void OnConfAudioMuteFailed(int reason, boolean muted, int userID, String conferenceMuteAudioDescr) {
        try {
            if(mConferenceListener != null)
            {
                mConferenceListener.OnConfAudioMuteFailed(reason,muted,userID,conferenceMuteAudioDescr);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnConfAudioMuteFailed " + err.getLocalizedMessage());
        }
    }

    /**
     * Both integers are forwarded unchanged; their meaning is left to the listener.
     */
    static void OnConfCancelJoin(int iCallID, int iSupportJoin) {
        try {
            if(mConferenceListener != null)
            {
                mConferenceListener.OnConfCancelJoin(iCallID,iSupportJoin);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnConfCancelJoin " + err.getLocalizedMessage());
        }
    }

    /**
     * The error code comes first and the conference id second, an order that differs from the
     * other conference callbacks.
     */
    static void OnConfDeleteFailed(int errorcode, int confID, String conferenceDeleteDescr) {
        try {
            if(mConferenceListener != null)
            {
                mConferenceListener.OnConfDeleteFailed(errorcode,confID,conferenceDeleteDescr);
            }
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnConfDeleteFailed " + err.getLocalizedMessage());
        }
    }

    public static void setRpcNotifyListener(TalkLogicEvent.RpcNotifyEvent listener)
    {
        mRpcNotifyEventListener = listener;
    }

    /**
     * Forwards the URL and value strings to the listener's OnNotify; errors are logged under that
     * name, not this method's.
     */
    static void OnRpcNotify(String strUrl, String strValue)
    {
        try {
            if(mRpcNotifyEventListener != null)
                mRpcNotifyEventListener.OnNotify(strUrl, strValue);
        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnNotify " + err.getLocalizedMessage());
        }
    }

    public static void setAudioListener(TalkLogicEvent.AudioEvent listener)
    {
        mAudioListener = listener;
    }

    /**
     * The mic mode is logged at info level before the listener check, so echo-cancel failures show
     * up even with no audio listener.
     */
    static void OnAudioEchocancFailed(int iMicMode)
    {
        try {
            YlLog.i(TAG, "OnAudioEchocancFailed micMode="+iMicMode);
            if(mAudioListener != null){
                mAudioListener.OnAudioEchocancFailed(iMicMode);
            }

        } catch (Exception err) {
            err.printStackTrace();
            YlLog.e(TAG, "OnAudioEchocancFailed " + err.getLocalizedMessage());
        }
    }


}
