package nortaDex;

/**
 * Stand-in for the native conference service's conference description, one per conference
 * call (YMSConferenceAPI.getConfData). m_iPattern: 1 multi-party, 3 demonstrator.
 */
public class ConfData {
    public int m_iCallID;
    public String m_strNumber;
    public String m_strSubject;
    public String m_strOrganizer;
    public String m_strOrganizerStaffId;
    public String m_strLastJoinedUser;
    public int m_iPattern;
    public boolean m_bLocked;
    public boolean m_bAllMute;
    public boolean m_bBroadcast;
    public boolean m_bEnableRtmp;
    public int m_iBroadcastCount;
}
