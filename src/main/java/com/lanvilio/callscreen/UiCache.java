package com.lanvilio.callscreen;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The talking screen's state (mute, camera, speaker) kept across minimise and restore. It lives
 * for one call: release() drops it when the call ends.
 */
public class UiCache {

    private static UiCache sInstance;

    /**
     * 再次进入通话界面时是否需要恢复缓存的状态
     */
    public AtomicBoolean needLoad = new AtomicBoolean(false);
    public boolean isMuteLocalVideo;
    public boolean isMuteAudio;
    public boolean isSpeakerOn;
    public boolean enableUnstableNetNotify;

    public static synchronized UiCache instance() {
        if (sInstance == null) {
            sInstance = new UiCache();
        }
        return sInstance;
    }

    public static synchronized void release() {
        sInstance = null;
    }
}
