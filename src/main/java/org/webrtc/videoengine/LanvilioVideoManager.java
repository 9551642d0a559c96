/*
 * Keeps one process-wide list of listeners and relays camera-open failures to them. Callers take
 * the single instance from getInstance and register; handleOpenCameraError is package-private, so
 * only classes in this package can raise it.
 */
package org.webrtc.videoengine;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nortaDex.YlLog;

public class LanvilioVideoManager {

    private static LanvilioVideoManager mInstance;

    /**
     * A copy-on-write list lets handleOpenCameraError iterate without the lock while listeners are
     * added or removed; registering the same listener twice has no effect.
     */
    private List<VideoListener> mLsnrs = new CopyOnWriteArrayList<VideoListener>();

    private LanvilioVideoManager() {
    }

    public static synchronized LanvilioVideoManager getInstance() {
        if (mInstance == null) {
            mInstance = new LanvilioVideoManager();
        }
        return mInstance;
    }

    public synchronized void registerVideoListener(VideoListener l) {
        if (!mLsnrs.contains(l)) {
            mLsnrs.add(l);
        }
    }

    public synchronized void unregisterVideoListener(VideoListener l) {
        mLsnrs.remove(l);
    }

    void handleOpenCameraError(Exception ex) {
        YlLog.e("[JAV-VCAP]:", "exception:" + Log.getStackTraceString(ex));
        for (VideoListener l : mLsnrs) {
            if (l != null) {
                l.onOpenCameraError(ex);
            }
        }
    }

    public interface VideoListener {
        /** Called when open camera error*/
        void onOpenCameraError(Exception ex);
    }
}
