/*
 * Keeps a process-wide battery-low flag and passes each change on to listeners. getInstance
 * creates the single instance lazily, and its constructor registers a receiver for the low and
 * okay broadcasts on the application context. Each broadcast recomputes the flag and calls every
 * registered listener with it. isBatteryLow starts false and changes only when one of these
 * broadcasts arrives after registration.
 */
package com.lanvilio.common.notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanvilio.common.AppWrapper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the battery becomes low or is no longer low.
 */
public class BatteryNotifier {

    public interface BatteryListener {
        void onBatteryChanged(boolean isLow);
    }

    private static BatteryNotifier sInstance;

    private final CopyOnWriteArrayList<BatteryListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mBatteryLow;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only two actions, so anything other than low is okay and clears
            // the flag.
            mBatteryLow = Intent.ACTION_BATTERY_LOW.equals(intent.getAction());
            for (BatteryListener listener : mListeners) {
                listener.onBatteryChanged(mBatteryLow);
            }
        }
    };

    public static synchronized BatteryNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new BatteryNotifier();
        }
        return sInstance;
    }

    private BatteryNotifier() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        AppWrapper.getApp().registerReceiver(mReceiver, filter);
    }

    public void registerListener(BatteryListener listener) {
        // The contains check keeps a listener from being added twice and then called twice for
        // each broadcast.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(BatteryListener listener) {
        mListeners.remove(listener);
    }

    public boolean isBatteryLow() {
        return mBatteryLow;
    }
}
