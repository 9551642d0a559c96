package com.lanvilio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting for the call screen.
 */
public class TimeUtils {

    /**
     * Hours and minutes of the given time in the local time zone, e.g. "09:05".
     */
    public static String getTime(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
