/*
 * Owns the floating call overlay for a host that can be stopped. It builds an audio or video tile,
 * wraps it in a clickable container and shows it through FloatViewWrapper. A call listener
 * registered at construction watches media-type changes, establishment and conference id swaps,
 * and rebuilds the overlay only when the video flag flips. Size requests from the tile come back
 * through onViewRestSize and are applied to the overlay window. A tap stops the host and hands
 * control back to the talking screen.
 */
package com.lanvilio.callscreen.view;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;

public class FloatTalkingPanel implements BaseFloatView.OnFloatViewLsnr {
    private static final String TAG = "FloatTalkingPanel";

    private boolean mIsVideo;
    private BaseFloatView mFloatView;
    private IContext mContext;
    private FloatViewWrapper mFloatViewWrapper;
    private ViewGroup mFloatViewContainer;
    /**
     * Handler bound to the constructing thread's looper, passed to the call manager along with the
     * listener.
     */
    private Handler mHandler = new Handler();
    private CallManager mCallManager;
    /**
     * All three callbacks funnel into updateMediaType, which does nothing unless the call actually
     * switched between audio and video.
     */
    CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {
        @Override
        public void onMediaTypeChangeSuccess(boolean isOutGoingMediaTypeChanging, boolean isVideoCall) {
            updateMediaType();
        }

        @Override
        public void onCallEstablished(CallSession session) {
            updateMediaType();
        }

        @Override
        public void onConferenceCallIDReplaced(int oldCallId, int newCallId) {
            updateMediaType();
        }
    };

    /**
     * Host-side services the panel needs; stop is called on a tap before control returns to the
     * talking screen.
     */
    public interface IContext {
        Context getContext();

        Application getApplication();

        void stop();

        LayoutInflater getLayoutInflater();

        Resources getResources();
    }

    public FloatTalkingPanel(IContext context) {
        mCallManager = CallManager.getInstance();
        mContext = context;
        // Recorded before the first build so updateMediaType has a value to compare against.
        mIsVideo = mCallManager.isVideo();
        updateFloatView();
        mCallManager.registerCallListener(mCallAdapter, mHandler);
    }

    private synchronized void updateMediaType() {
        boolean wasVideo = mIsVideo;
        mIsVideo = mCallManager.isVideo();
        // An audio call upgraded to video flips false to true, and the overlay is rebuilt; a
        // repeated establish callback with the same flag leaves it alone.
        if (mIsVideo != wasVideo) {
            updateFloatView();
        }
    }

    public synchronized void updateFloatView() {
        if (mFloatViewWrapper != null) {
            // The old tile is cut off from this listener before its window is removed, so it no
            // longer reports sizes to this panel.
            mFloatView.setOnFloatViewLsnr(null);
            mFloatViewWrapper.destory();
        }
        if (mIsVideo) {
            mFloatView = new FloatVideoView(mContext.getContext(), null);
        } else {
            // Audio tiles come in two styles chosen by the configured UI mode: mode 1 picks the
            // green one, and any other value the blue one.
            if (TalkManager.getCfg().UI_MODE == 1) {
                mFloatView = new GreenFloatAudioView(mContext.getContext(), null);
            } else {
                mFloatView = new BlueFloatAudioView(mContext.getContext(), null);
            }
        }
        mFloatView.setOnFloatViewLsnr(this);
        mFloatViewContainer = new FrameLayout(mContext.getContext(), null);
        // -1 is MATCH_PARENT for both width and height, so the tile fills the container whose size
        // the window sets.
        mFloatViewContainer.addView(mFloatView, -1, -1);
        mFloatViewContainer.setOnClickListener(mOnFloatViewClickLsnr);
        mFloatViewWrapper = new FloatViewWrapper(mContext.getApplication(), mFloatViewContainer);
        // The listener and the new wrapper are both in place, so this resize reaches
        // onViewRestSize and stores the tile's size in the window params before show adds the
        // window with them.
        mFloatView.resize();
        mFloatViewWrapper.show();
    }

    public void destory() {
        if (mFloatViewWrapper != null) {
            // The listener is removed only when a wrapper exists; the constructor always builds
            // one.
            mCallManager.unregisterCallListener(mCallAdapter);
            mFloatViewWrapper.destory();
        }
    }

    @Override
    public void onViewRestSize(int width, int height) {
        // Reports that arrive before a wrapper exists, such as from the tile's own constructor,
        // are dropped.
        if (mFloatViewWrapper != null) {
            YLog.i(TAG, "FloatViewRestSize : " + width + " x " + height);
            mFloatViewWrapper.resetSize(width, height);
        }
    }

    private View.OnClickListener mOnFloatViewClickLsnr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            YLog.i(TAG, "OnFloatViewClick");
            PerformanceTrack.startTrack("revert TalkingFragment");
            // The service stops, removing the overlay and the listener, before control returns to
            // the full talking screen, so the next minimise starts it afresh.
            mContext.stop();
            TalkManager.getInstance().onClickFloatWin(mContext.getContext());
        }
    };
}
