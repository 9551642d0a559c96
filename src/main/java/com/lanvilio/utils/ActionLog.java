package com.lanvilio.utils;

import android.view.MotionEvent;

import com.lanvilio.base.util.YLog;

/**
 * Logs touch events of the call screen views, for debugging touch handling.
 */
public class ActionLog {

    public static void logAction(MotionEvent event, String tag) {
        if (event == null) {
            return;
        }
        YLog.d(tag, MotionEvent.actionToString(event.getAction()) + " x=" + event.getX() + " y=" + event.getY());
    }
}
