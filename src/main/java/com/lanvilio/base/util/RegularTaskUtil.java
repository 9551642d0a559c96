package com.lanvilio.base.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs a task on the main thread at most once per interval. Requests that come while the task
 * ran a moment ago are merged into one run at the end of the interval.
 */
public class RegularTaskUtil {

    private static final long INTERVAL_MILLIS = 500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTask;
    private volatile long mLastRun;

    private final Runnable mRunner = new Runnable() {
        @Override
        public void run() {
            mLastRun = SystemClock.uptimeMillis();
            mTask.run();
        }
    };

    public RegularTaskUtil(Runnable task) {
        mTask = task;
    }

    public void excuteTask() {
        mHandler.removeCallbacks(mRunner);
        long delay = mLastRun + INTERVAL_MILLIS - SystemClock.uptimeMillis();
        mHandler.postDelayed(mRunner, Math.max(0, delay));
    }
}
