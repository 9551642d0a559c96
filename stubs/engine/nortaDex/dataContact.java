package nortaDex;

/**
 * Stand-in for the native phone book's local contact record. m_nativeData is its id.
 */
public class dataContact {
    public long m_nativeData;
    public int m_mskGroup;
    public String m_strDisplayName;
    public String m_strJianPin;
    public PhoneNumPair[] m_listNumber;
}
