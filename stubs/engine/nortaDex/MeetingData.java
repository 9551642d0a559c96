package nortaDex;

/**
 * Stand-in for the native schedule service's scheduled meeting (YMSConferenceAPI
 * .getScheduledMeetings). Times are epoch ms; m_iState: 0 ongoing, 1 not started, 2 expired,
 * computed from the clock. m_listMember holds the members' display names.
 */
public class MeetingData {
    public String m_strTitle;
    public String m_strNumber;
    public String m_strMeetingId;
    public String m_strUri;
    public String m_strAttendeePin;
    public String m_strPresenterPin;
    public String m_strOrganizer;
    public long m_lStartTime;
    public long m_lEndTime;
    public int m_iState;
    public String[] m_listMember;
}
