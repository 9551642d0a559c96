package unicom.hand.redeagle.zhfy;

import java.net.InetAddress;
import java.net.URI;

/**
 * Addresses of the conference server's REST API and of the meeting-records backend. All of them
 * come from one setting, the system property "unicom.server", a URL whose user part holds the
 * gateway key and secret that requests are signed with (default: this machine, port 0). When it
 * names a loopback address and the server stand-in is on the class path, the stand-in is started
 * in this process; port 0 lets it take a free port.
 */
public class Common {

    private static final URI SETTING = URI.create(System.getProperty("unicom.server", "http://mnsj:mnsj-gateway-secret@127.0.0.1:0"));

    public static final String APP_KEY = SETTING.getUserInfo().split(":", 2)[0];
    public static final String APP_SECRET = SETTING.getUserInfo().split(":", 2)[1];

    /**
     * Scheme, host and port of the server, without a trailing slash.
     */
    public static final String SERVER = SETTING.getScheme() + "://" + SETTING.getHost() + ":" + port();

    /**
     * Base of the REST API that ylPost and ylGet append their relative paths to.
     */
    public static final String YMS_API = SERVER + "/api/";
    public static final String PRE_YMS = SERVER + "/yms";
    public static final String PRE_URL_IMAGE = SERVER + "/files/";

    public static final String MEETING31_ADD_URL = SERVER + "/party/meeting/add";
    public static final String MEETING31_DETAIL_BY_THIRD_ID_URL = SERVER + "/party/meeting/detailByThirdId";
    public static final String MEETING31_UPDATE_URL = SERVER + "/party/meeting/update";
    public static final String UPLOAD_FILE_BY_THIRD_ID = SERVER + "/party/file/uploadByThirdId";
    public static final String UPLOAD_FILE = SERVER + "/party/file/upload";
    public static final String REMOVE_FILE = SERVER + "/party/file/remove";

    public static final String DB_NAME = "zhfy.db";

    private static int port() {
        try {
            if (InetAddress.getByName(SETTING.getHost()).isLoopbackAddress()) {
                Class<?> server = Class.forName("com.hnhxqkj.mnsj.server.MeetingServer");
                return (Integer) server.getMethod("start", int.class, String.class, String.class)
                        .invoke(null, SETTING.getPort(), APP_KEY, APP_SECRET);
            }
        } catch (ClassNotFoundException e) {
            // No stand-in: a server of our own runs at the given port.
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in did not start", e);
        }
        // A URL without a port means its scheme's own.
        return SETTING.getPort() != -1 ? SETTING.getPort() : ("https".equals(SETTING.getScheme()) ? 443 : 80);
    }
}
