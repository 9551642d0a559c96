package nortaDex;

/**
 * Stand-in for the native engine's camera descriptor. m_iType: 0 back, 1 front.
 */
public class cameraDevice {
    public int m_iType;
    public String m_strName;

    cameraDevice(int type, String name) {
        m_iType = type;
        m_strName = name;
    }
}
