package nortaDex;

/**
 * The events the logic layer raises through TalkListenerManager, one interface per listener slot.
 */
public class TalkLogicEvent {

    public interface NativeInitEvent {
        void OnInitFinish();

        void OnNativeError(int iError);
    }

    public interface CallInEvent {
        void OnIncomingCall(TalkData data);

        void OnAutoAnswerCall(TalkData data);

        void OnMissCall(int callId);

        void OnCallLogCloudName();
    }

    public interface CallDataChangedEvent {
        void OnCallDataChanged(int callId);
    }

    public interface CallEstablishEvent {
        void OnCallEstablish(TalkData data);
    }

    public interface CallFinishEvent {
        void OnCallFinish(int callId, int reason, int errorCode, int sipCode);

        void OnCallFailed(int callId, int reason, int errorCode, int sipCode);
    }

    public interface AccountEvent {
        void OnAccountStateChaned(int accountId, int state, int code);

        void OnReqAccountStateChaned(int accountId);

        void OnAccountNatInfoChaned(int accountId, int natType);
    }

    public interface PhoneBookEvent {
        void OnPhoneBookChanged();
    }

    public interface CloudPhoneBookEvent {
        void OnCloudPhoneBookChanged(boolean isCloudBook);

        void OnCloudPhoneBookEnableChanged(boolean enable);

        void OnCloudPhoneBookPageLoad(int page);
    }

    public interface CallOutEvent {
        void OnConnecting(TalkData data);

        void OnRingBack(TalkData data);
    }

    public interface VideoSizeEvent {
        void OnVideoSizeChanged(int callId, int videoType, double ratio);
    }

    public interface StreamPackLostEvent {
        void OnStreamPackLost();

        void OnStreamRecover();
    }

    public interface CameraStateEvent {
        void OnCameraStateChanged(int state);
    }

    public interface RemoteHoldChangedEvent {
        void OnRemoteHoldChanged(TalkData data);
    }

    public interface FarMuteEvent {
        void OnFarMuteChanged(TalkData data);
    }

    public interface NetworkChangedEvent {
        void OnNetworkChanged(String flag);
    }

    public interface YMSMeetingChangedEvent {
        void OnYMSMeetingChanged(String meetingNum, String conferenceId, String userId);
    }

    public interface ConferenceEvent {
        void OnConfDescriptUpdate(int confId);

        void OnConfCallIDReplaced(int oldId, int newId);

        void OnConfUserUpdate(int confId, int userUpdateMask);

        void OnConfUserConnected(boolean connected);

        void OnConfInviteUserFailed(int reason, String descr);

        void OnConfAudioMuteFailed(int reason, boolean muted, int userId, String descr);

        void OnConfCancelJoin(int callId, int supportJoin);

        void OnConfDeleteFailed(int errorCode, int confId, String descr);
    }

    public interface RpcNotifyEvent {
        void OnNotify(String url, String value);
    }

    public interface AudioEvent {
        void OnAudioEchocancFailed(int micMode);
    }

    public interface ScreenShareEvent {
        void OnScreenShareReceived(int callId);

        void OnScreenShareStop(int callId);

        void OnScreenShareReset(int windowId);
    }
}
