package com.lanvilio.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Small helpers for the logic layer.
 */
public class LogicUtils {

    /**
     * A member invited by address comes back as its invite string, e.g. {@code sip:alice@10.0.0.2}
     * or {@code <h323:10.0.0.3>}. This gives the part to show: without quotes, angle brackets and
     * the "sip:", "sips:" or "h323:" prefix. Null gives "".
     */
    public static String filterInviteIpIllegalCharacter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String result = name.replaceAll("[\"<>]", "").trim();
        String lower = result.toLowerCase();
        for (String prefix : new String[]{"sip:", "sips:", "h323:"}) {
            if (lower.startsWith(prefix)) {
                result = result.substring(prefix.length());
                break;
            }
        }
        return result;
    }

    /**
     * The app's version name, or "" when the package can't be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
