/*
 * Turns two system broadcasts into one integer state for listeners. Headset connection changes
 * pass on the profile connection state. Adapter state changes pass on only the turning-off state
 * and are dropped otherwise. getInstance creates the single instance lazily, which registers the
 * receiver on the application context. Each headset connect records an elapsed-realtime tick that
 * getPluggedTick returns.
 */
package com.lanvilio.common.notifier;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.lanvilio.common.AppWrapper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when a Bluetooth headset connects or disconnects (BluetoothProfile.STATE_*),
 * or when Bluetooth is turning off (BluetoothAdapter.STATE_TURNING_OFF).
 */
public class BluetoothNotifier {

    public interface BluetoothListener {
        void onBluetoothStateChanged(int state);
    }

    private static BluetoothNotifier sInstance;

    private final CopyOnWriteArrayList<BluetoothListener> mListeners = new CopyOnWriteArrayList<>();
    private long mPluggedTick;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state;
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // -1 is the default when the extra is absent. It never equals STATE_TURNING_OFF,
                // so such an intent is dropped.
                state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state != BluetoothAdapter.STATE_TURNING_OFF) {
                    return;
                }
            } else {
                // Headset intents reach listeners for every connection state, including connecting
                // and disconnecting. A missing extra yields -1 and is still passed on.
                state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    // elapsedRealtime counts milliseconds since boot, including sleep, so
                    // wall-clock changes don't affect it. The tick is set only on connect and
                    // never cleared on disconnect.
                    mPluggedTick = SystemClock.elapsedRealtime();
                }
            }
            for (BluetoothListener listener : mListeners) {
                listener.onBluetoothStateChanged(state);
            }
        }
    };

    public static synchronized BluetoothNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new BluetoothNotifier();
        }
        return sInstance;
    }

    private BluetoothNotifier() {
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        AppWrapper.getApp().registerReceiver(mReceiver, filter);
    }

    public void registerListener(BluetoothListener listener) {
        // The contains check prevents duplicate registration, so each listener is called at most
        // once per broadcast.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(BluetoothListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 最近一次连接蓝牙耳机的时间
     */
    public long getPluggedTick() {
        // Stays 0 until this instance sees a headset connect.
        return mPluggedTick;
    }
}
