package nortaDex;

/**
 * Stand-in for the native conference service's message record (YMSConferenceAPI
 * .getMessageList): what happened in the conference, when, and to whom. m_strMsgType is the
 * service's name for it, e.g. "joinConf", "leaveConf", "inviteFailed" (with m_strErrorCode).
 */
public class ConfMessageData {
    public long m_lBornTime;
    public String m_strMsgType;
    public String m_strName;
    public String m_strErrorCode;
}
