package com.lanvilio.base.util;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Measures how long a named section takes on the thread that runs it. startTrack and the matching
 * endTrack must be called on the same thread with the same name.
 */
public class PerformanceTrack {

    private static final String TAG = "PerformanceTrack";

    /**
     * A section that takes longer than this is logged as a warning by endTrackWithWarning.
     */
    private static final long WARNING_MILLIS = 100;

    private static final ConcurrentHashMap<String, Long> sStarts = new ConcurrentHashMap<>();

    private static String key(String name) {
        return Thread.currentThread().getId() + "/" + name;
    }

    public static void startTrack(String name) {
        sStarts.put(key(name), SystemClock.elapsedRealtime());
    }

    public static void endTrack(String name) {
        long duration = duration(name);
        if (duration >= 0) {
            YLog.d(TAG, name + " took " + duration + "ms");
        }
    }

    public static void endTrackWithWarning(String name) {
        long duration = duration(name);
        if (duration > WARNING_MILLIS) {
            YLog.w(TAG, name + " took " + duration + "ms");
        } else if (duration >= 0) {
            YLog.d(TAG, name + " took " + duration + "ms");
        }
    }

    /**
     * The time since the matching startTrack, or -1 when there was none.
     */
    private static long duration(String name) {
        Long start = sStarts.remove(key(name));
        return start == null ? -1 : SystemClock.elapsedRealtime() - start;
    }
}
