/*
 * Reports wired-headset plug changes to listeners and remembers when a headset was last plugged
 * in. getInstance creates the single instance lazily, which registers for the headset-plug
 * broadcast on the application context. Each broadcast becomes a plugged flag and stamps the
 * elapsed-realtime time on plug-in. It then goes to every registered listener in registration
 * order.
 */
package com.lanvilio.common.notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.lanvilio.common.AppWrapper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when a wired headset is plugged in or out.
 */
public class HeadsetNotifier {

    public interface HeadsetListener {
        void onHeadsetChanged(boolean plugged);
    }

    private static HeadsetNotifier sInstance;

    private final CopyOnWriteArrayList<HeadsetListener> mListeners = new CopyOnWriteArrayList<>();
    private long mPluggedTick;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's "state" extra is 1 when plugged in and 0 when unplugged. A missing
            // extra defaults to 0 and counts as unplugged.
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            if (plugged) {
                mPluggedTick = SystemClock.elapsedRealtime();
            }
            for (HeadsetListener listener : mListeners) {
                listener.onHeadsetChanged(plugged);
            }
        }
    };

    public static synchronized HeadsetNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new HeadsetNotifier();
        }
        return sInstance;
    }

    private HeadsetNotifier() {
        // This broadcast is sticky, so registering delivers the current state at once. A headset
        // that is already plugged in therefore sets the tick at construction.
        AppWrapper.getApp().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    public void registerListener(HeadsetListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(HeadsetListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 最近一次插入耳机的时间
     */
    public long getPluggedTick() {
        // Stays 0 until a plug-in is seen and is not reset on unplug.
        return mPluggedTick;
    }
}
