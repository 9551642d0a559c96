/*
 * Registers one PhoneStateListener with the system TelephonyManager when the singleton is first
 * created, and sends each call-state change to the PhoneStateChangeListeners added to it. OFFHOOK
 * calls onOffHook and IDLE calls onIdle; other states, such as ringing, reach no listener. The
 * CopyOnWriteArrayList lets listeners register or unregister while a change is being delivered.
 */
package com.lanvilio.callscreen;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.AppWrapper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the system phone's call state and tells its listeners when a system call goes off hook
 * or ends. Create it on the main thread (TalkManager.initCfg does).
 */
public class TelephoneManager {
    private static final String TAG = "TelephoneManager";

    /**
     * Created lazily and never cleared, so the system listener stays registered for the life of
     * the process.
     */
    private static TelephoneManager sInstance;

    private final CopyOnWriteArrayList<PhoneStateChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public interface PhoneStateChangeListener {
        void onOffHook();

        void onIdle();
    }

    /**
     * The state is tested inside the loop, so each registered listener gets at most one call per
     * change.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            YLog.i(TAG, "onCallStateChanged " + state);
            for (PhoneStateChangeListener listener : mListeners) {
                if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    listener.onOffHook();
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    listener.onIdle();
                }
            }
        }
    };

    /**
     * Synchronized so that two threads cannot each create an instance and register twice with the
     * system.
     */
    public static synchronized TelephoneManager getInstance() {
        if (sInstance == null) {
            sInstance = new TelephoneManager();
        }
        return sInstance;
    }

    private TelephoneManager() {
        TelephonyManager tm = (TelephonyManager) AppWrapper.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // The instance is still created when listening is refused, so listeners can register but
        // never get calls.
        try {
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // 没有READ_PHONE_STATE权限时无法监听系统通话
            YLog.e(TAG, "listen call state failed: " + e.getMessage());
        }
    }

    public void registerPhoneStateChangerListner(PhoneStateChangeListener listener) {
        // The contains check stops a listener from being called twice for one change.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterPhoneStateChangerListner(PhoneStateChangeListener listener) {
        mListeners.remove(listener);
    }
}
