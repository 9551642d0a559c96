package com.lanvilio.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.lanvilio.base.util.YLog;

/**
 * Plays a raw sound resource over and over (a ring tone) on the given audio stream until stopped.
 */
public class LoopPlayer {

    private static final String TAG = "LoopPlayer";

    private final Context mContext;
    private final int mResId;
    private final int mStreamType;
    private MediaPlayer mPlayer;

    public LoopPlayer(Context context, int resId, int streamType) {
        mContext = context;
        mResId = resId;
        mStreamType = streamType;
    }

    public void start() {
        stop();
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(mResId);
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            player.setAudioStreamType(mStreamType);
            player.setLooping(true);
            player.prepare();
            player.start();
            mPlayer = player;
        } catch (Exception e) {
            // A ring that can't be played must not break the call screen.
            YLog.e(TAG, "start failed: " + e);
            player.release();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
