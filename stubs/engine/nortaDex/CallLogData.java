package nortaDex;

/**
 * Stand-in for the native call history record (LogicInterface.getCallLogList). The engine writes
 * one when a call ends. m_iType: 1 incoming answered, 2 outgoing, 4 missed, 8 refused.
 * m_lTime is the start (epoch ms), m_iDuration the talk time in seconds.
 */
public class CallLogData {
    public long m_nativeData;
    public int m_iCallID;
    public int m_iType;
    public int m_iProtocol;
    public int m_iAccountID;
    public String m_strName;
    public String m_strNumber;
    public String m_strServer;
    public boolean m_bVideo;
    public long m_lTime;
    public int m_iDuration;
}
