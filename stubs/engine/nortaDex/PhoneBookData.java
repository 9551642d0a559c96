package nortaDex;

/**
 * Stand-in for the native phone book's search hit. m_eType: 4 local contact, 512 cloud staff,
 * 520 other cloud entry (meeting room, device). m_nativeData is the local contact's id.
 */
public class PhoneBookData {
    public int m_eType;
    public long m_nativeData;
    public String m_strUserName;
    public String m_strUserNumber;
    public String m_strJianPin;
}
