package com.lanvilio.base.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Locale helpers.
 */
public class I18NUtils {

    /**
     * The device's time zone as an offset from GMT now, e.g. "GMT+08:00".
     */
    public static String getCurrentTimeZone() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
