/*
 * Delivers conference notifications to every registered ConferenceListener on the main thread.
 * Callers such as ScheduleManager wrap a notification in an Event. notifyConference posts it to
 * the main looper, and when it runs, the Event is fired on each listener registered at that
 * moment.
 */
package com.lanvilio.common;

import android.os.Handler;
import android.os.Looper;

import com.lanvilio.common.listener.ConferenceListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands conference changes to the registered ConferenceListeners on the main thread.
 */
public class NotifyManager {

    private static NotifyManager sInstance = new NotifyManager();

    /**
     * Copy-on-write lets a listener register or unregister during a delivery without breaking the
     * loop. The running pass still uses its own snapshot.
     */
    private final List<ConferenceListener> mConfLsnrs = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static NotifyManager instance() {
        return sInstance;
    }

    public void registConferenceLsnr(ConferenceListener lsnr) {
        // Null and duplicate listeners are ignored, so a listener is called at most once per
        // event.
        if (lsnr != null && !mConfLsnrs.contains(lsnr)) {
            mConfLsnrs.add(lsnr);
        }
    }

    public void unRegistConferenceLsnr(ConferenceListener lsnr) {
        mConfLsnrs.remove(lsnr);
    }

    /**
     * One notification, applied to one listener at a time.
     */
    interface Event {
        void fire(ConferenceListener lsnr);
    }

    /**
     * Runs the event for every listener registered when it is delivered.
     */
    void notifyConference(final Event event) {
        // Posting makes the call return before any listener runs. The listener list is read when
        // the runnable runs, not when it is posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConferenceListener lsnr : mConfLsnrs) {
                    event.fire(lsnr);
                }
            }
        });
    }
}
