/*
 * Starts the native engine once and passes its init result to registered listeners. init registers
 * this singleton for the engine's init events, sets the work directory, and starts the engine with
 * a main-looper Handler. It then creates the managers and begins config sync, in that order. The
 * engine's callbacks set the shared sInited flag and then call every listener.
 */
package com.lanvilio.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvilio.base.util.YLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nortaDex.JavaInterface;
import nortaDex.LogicInterface;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;

/**
 * Starts the engine when the application starts and tells the listeners when it is ready.
 */
public class NativeInit implements TalkLogicEvent.NativeInitEvent {

    public static final String TAG = "NativeInit";

    /**
     * The single instance handed to TalkListenerManager as the receiver of init events.
     */
    private static final NativeInit sInstance = new NativeInit();
    /**
     * Copy-on-write, so the callbacks can iterate while other threads register listeners.
     */
    private static final List<NativeInitListener> sLsnrs = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so isInited on any thread sees the value the engine's callback wrote.
     */
    private static volatile boolean sInited;

    public interface NativeInitListener {
        void onNativeError(int returnCode);

        void onInitFinish();
    }

    /**
     * Prepares the engine's work directory in app storage, loads its configuration and starts it.
     * The managers that take the engine's events are set up before OnInitFinish follows.
     */
    public static void init(Context context) {
        YLog.i(TAG, "init");
        // Registered before the engine is started, so no init event it produces can arrive with no
        // receiver.
        TalkListenerManager.setNativeInitEventListener(sInstance);
        // The work directory is the "lanvilio" folder under the app's files directory, and it is
        // set before Init.
        JavaInterface.setWorkDir(context.getFilesDir().getPath() + "/lanvilio");
        JavaInterface.getInstance().Init(context, new Handler(Looper.getMainLooper()));
        LogicInterface.init(context);
        // Creating these singletons here lets their constructors run before config sync. The
        // SettingsManager and ScheduleManager constructors register their engine listeners.
        SettingsManager.getInstance();
        CallManager.getInstance();
        ScheduleManager.getInstance();
        CalllogManager.getInstance();
        JavaInterface.getInstance().startSyncConfig();
    }

    public static boolean isInited() {
        return sInited;
    }

    /**
     * Duplicates are ignored. A listener added after OnInitFinish has fired gets no callback, so
     * callers should also check isInited.
     */
    public static void registerListener(NativeInitListener lsnr) {
        if (!sLsnrs.contains(lsnr)) {
            sLsnrs.add(lsnr);
        }
    }

    @Override
    public void OnInitFinish() {
        YLog.i(TAG, "OnInitFinish");
        sInited = true;
        for (NativeInitListener lsnr : sLsnrs) {
            lsnr.onInitFinish();
        }
    }

    @Override
    public void OnNativeError(int iError) {
        YLog.e(TAG, "OnNativeError " + iError);
        // After an error, isInited reports false even if init had finished before.
        sInited = false;
        for (NativeInitListener lsnr : sLsnrs) {
            lsnr.onNativeError(iError);
        }
    }
}
