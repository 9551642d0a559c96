package nortaDex;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Stand-in for the engine's MAC address helper: the first interface that has a hardware
 * address, as "aa:bb:cc:dd:ee:ff", or "" when none has.
 */
public class MacAddressUtil {
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            YlLog.e("MacAddressUtil", "getMacAddress " + e.getLocalizedMessage());
        }
        return "";
    }
}
