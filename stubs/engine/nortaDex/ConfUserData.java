package nortaDex;

/**
 * Stand-in for the native conference service's member record. The engine stand-in keeps one
 * per conference member and hands out copies. m_nAudioId is the member's user id. m_iRole:
 * 1 presenter, 2 attendee, 3 cast viewer. m_iJoinState: 1 in the meeting, 2 waiting in the
 * lobby. m_strJoinState: CJS_PREPARE (being called), CJS_CONNECTED, CJS_ON_HOLD.
 */
public class ConfUserData {
    public int m_nAudioId;
    public String m_strId;
    public String m_strUri;
    public String m_strName;
    public String m_strNumber;
    public String m_strStaffId;
    public String m_strRpcId;
    public String m_strJoinState;
    public String[] m_listDepart;
    public int m_iRole;
    public int m_iJoinState;
    public boolean m_bMe;
    public boolean m_bAudioMute;
    public boolean m_bAudioMuteByServer;
    public boolean m_bVideoMuteByServer;
    public boolean m_bRequestSpeak;
    public boolean m_bLecturer;
    public boolean m_bTalking;
    public boolean m_bShareSend;

    ConfUserData copy() {
        ConfUserData d = new ConfUserData();
        d.m_nAudioId = m_nAudioId;
        d.m_strId = m_strId;
        d.m_strUri = m_strUri;
        d.m_strName = m_strName;
        d.m_strNumber = m_strNumber;
        d.m_strStaffId = m_strStaffId;
        d.m_strRpcId = m_strRpcId;
        d.m_strJoinState = m_strJoinState;
        d.m_listDepart = m_listDepart;
        d.m_iRole = m_iRole;
        d.m_iJoinState = m_iJoinState;
        d.m_bMe = m_bMe;
        d.m_bAudioMute = m_bAudioMute;
        d.m_bAudioMuteByServer = m_bAudioMuteByServer;
        d.m_bVideoMuteByServer = m_bVideoMuteByServer;
        d.m_bRequestSpeak = m_bRequestSpeak;
        d.m_bLecturer = m_bLecturer;
        d.m_bTalking = m_bTalking;
        d.m_bShareSend = m_bShareSend;
        return d;
    }
}
