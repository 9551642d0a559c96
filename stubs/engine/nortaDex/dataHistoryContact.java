package nortaDex;

/**
 * Stand-in for the native phone book's recently used contact. m_iType: 1, 2, 4 or 8 (the kind
 * of contact it was made from).
 */
public class dataHistoryContact {
    public int m_iType;
    public String[] m_listNumber;
    public String m_strName;
}
