package nortaDex;

/**
 * Stand-in for the native phone book's typed number.
 */
public class PhoneNumPair {
    public int m_iType;
    public String m_strNum;
}
