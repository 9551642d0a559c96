package com.lanvilio.callscreen;

import android.media.MediaRecorder;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.AppWrapper;

import java.io.File;

/**
 * Developer tool: records the microphone for a while into the app's files folder, so the audio
 * of a call can be checked afterwards.
 */
public class AudioDump {
    private static final String TAG = "AudioDump";
    private static final int MAX_DURATION_MS = 60 * 1000;
    private static AudioDump sInstance;
    private MediaRecorder mRecorder;

    public static synchronized AudioDump getInstance() {
        if (sInstance == null) {
            sInstance = new AudioDump();
        }
        return sInstance;
    }

    /**
     * Starts a new dump file; an earlier recording is stopped first. The recording ends by itself
     * after a minute.
     */
    public synchronized void start() {
        stop();
        File file = new File(AppWrapper.getApp().getFilesDir(), "audio_dump_" + System.currentTimeMillis() + ".3gp");
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(file.getAbsolutePath());
            mRecorder.setMaxDuration(MAX_DURATION_MS);
            mRecorder.prepare();
            mRecorder.start();
            YLog.i(TAG, "audio dump to " + file);
        } catch (Exception e) {
            YLog.e(TAG, "audio dump failed " + e);
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder = null;
        }
    }

    private void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                YLog.e(TAG, "stop audio dump failed " + e);
            }
            mRecorder.release();
            mRecorder = null;
        }
    }
}
