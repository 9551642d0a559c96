package nortaDex;

/**
 * Stand-in for the native engine's call record (filled by JNI in the product). One snapshot of a
 * call, copied out of the engine stand-in's state by LogicInterface.getCallData.
 * m_iProtocol: 1 H.323, 2 SIP. m_iAccountID: 1 the cloud account, 0 a direct call.
 */
public class TalkData {
    public int m_iCallID;
    public int m_iProtocol;
    public int m_iAccountID;
    public int m_iCallState;
    public String m_strRemoteDisplayName;
    public String m_strRemoteUserName;
    public boolean m_bDND;
    public boolean m_isCallEncrypt;
    public boolean m_bHold;
    public boolean m_bMute;
    public boolean m_isTalking;
    public boolean m_isAudioTalking;
    public boolean m_isVideoTalking;
    public boolean m_bShutdownByLocal;
    public boolean m_bSupportVideo;
    public boolean m_bAudioConfMute;
    public boolean m_bApolloConf;
    public boolean m_bFarMute;

    TalkData copy() {
        TalkData d = new TalkData();
        d.m_iCallID = m_iCallID;
        d.m_iProtocol = m_iProtocol;
        d.m_iAccountID = m_iAccountID;
        d.m_iCallState = m_iCallState;
        d.m_strRemoteDisplayName = m_strRemoteDisplayName;
        d.m_strRemoteUserName = m_strRemoteUserName;
        d.m_bDND = m_bDND;
        d.m_isCallEncrypt = m_isCallEncrypt;
        d.m_bHold = m_bHold;
        d.m_bMute = m_bMute;
        d.m_isTalking = m_isTalking;
        d.m_isAudioTalking = m_isAudioTalking;
        d.m_isVideoTalking = m_isVideoTalking;
        d.m_bShutdownByLocal = m_bShutdownByLocal;
        d.m_bSupportVideo = m_bSupportVideo;
        d.m_bAudioConfMute = m_bAudioConfMute;
        d.m_bApolloConf = m_bApolloConf;
        d.m_bFarMute = m_bFarMute;
        return d;
    }
}
