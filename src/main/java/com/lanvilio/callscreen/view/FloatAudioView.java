/*
 * Shows a floating audio-call tile: a centred label under an outgoing-call icon. The label reads
 * the outgoing prompt while dialling and a ticking hh:mm:ss duration once the call is talking.
 * updateUI picks between the two from the call manager's state; it runs at construction and again
 * when the call listener reports establishment. The duration loop is a delayed
 * MSG_UPDATE_CALL_DURATION message that handleMessage redraws and reposts each second. Attaching
 * to a window registers the listener and restarts the loop, and detaching unregisters it and drops
 * any pending tick.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;

public class FloatAudioView extends BaseFloatView {
    private static final String TAG = "FloatAudioView";

    /**
     * Message code for the one-second duration tick: startCallDurationCounter posts it,
     * handleMessage consumes and reposts it, and cancelCallDurationCount removes it.
     */
    public static final int MSG_UPDATE_CALL_DURATION = 200;

    private TextView mContent;
    /**
     * Last size reported by resize, read from the audio float window dimension resources.
     */
    private int mWidth, mHeight;

    public FloatAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setOnFloatViewLsnr(OnFloatViewLsnr lsnr) {
        super.setOnFloatViewLsnr(lsnr);
    }

    private void init() {
        // Wrap-content label centred both ways in the tile; the icon is a top compound drawable,
        // so it sits above the text.
        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL, TRUE);
        params.addRule(CENTER_VERTICAL, TRUE);
        mContent = new TextView(getContext(), null);
        mContent.setTextColor(getResources().getColor(R.color.tk_text_blue));
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tk_float_win_text_size));
        mContent.setGravity(Gravity.CENTER);
        mContent.setBackgroundColor(getResources().getColor(R.color.tk_white));
        mContent.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_icon_outgoing, 0, 0);
        mContent.setVisibility(VISIBLE);
        addView(mContent, params);
        // updateUI runs inside the constructor, so its resize reports nothing unless a listener is
        // already set; FloatTalkingPanel calls resize again after setting one.
        updateUI();
        setBackgroundResource(R.drawable.tk_bg_audio_float_view);
    }

    public void updateUI() {
        resize();
        if (mCallManager.isOutgoing()) {
            mContent.setText(R.string.tk_outgoing);
        } else if (mCallManager.isTalking()) {
            startCallDurationCounter();
        }
    }

    @Override
    public void resize() {
        // Without a listener there is nowhere to report the size, so nothing is read.
        if (mLsnr != null) {
            mWidth = getResources().getDimensionPixelOffset(R.dimen.tk_audio_float_win_width);
            mHeight = getResources().getDimensionPixelOffset(R.dimen.tk_audio_float_win_height);
            mLsnr.onViewRestSize(mWidth, mHeight);
        }
    }

    private void startCallDurationCounter() {
        YLog.i(TAG, "startCallDurationCount");
        // Posts only the first tick, one second ahead; each later tick is posted by handleMessage.
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
    }

    private void cancelCallDurationCount() {
        YLog.i(TAG, "cancelCallDurationCount");
        mHandler.removeMessages(MSG_UPDATE_CALL_DURATION);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCallManager != null) {
            mCallManager.registerCallListener(mCallAdapter, mHandler);
            if (mCallManager.isTalking()) {
                // Removing before posting leaves a single pending tick, so reattaching during a
                // talking call does not double the update rate.
                cancelCallDurationCount();
                startCallDurationCounter();
            }
        } else {
            YLog.e(TAG, "onAttachedToWindow CallManager is null!");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCallManager != null) {
            mCallManager.unregisterCallListener(mCallAdapter);
        } else {
            YLog.e(TAG, "onDetachedFromWindow CallManager is null!");
        }
        // Runs even when the call manager is null, so no tick outlives the window.
        cancelCallDurationCount();
    }

    /**
     * Re-runs updateUI on establishment, which swaps the outgoing label for the duration counter.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {

        @Override
        public void onCallEstablished(CallSession session) {
            super.onCallEstablished(session);
            updateUI();
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_CALL_DURATION) {
            CallSession session = mCallManager.updateSession();
            if (session == null) {
                // With no session the call has ended, so the count stops.
                return false;
            }
            // Elapsed time comes from the session's establishment timestamp rather than a per-tick
            // count, so a late message does not skew the display; established 65,400 ms ago gives
            // 65 s and "00:01:05".
            long startMills = session.establishTimeMills;
            long time = System.currentTimeMillis() - startMills;
            String timeString = toDurationString((int) (time / 1000));
            mContent.setText(timeString);
            // Reposting keeps the one-second loop alive until a null session or detach stops it.
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
        }
        return false;
    }

    /**
     * Splits whole seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, shown as
     * "01:02:05". Hours are not wrapped, so 90,000 s shows as "25:00:00".
     */
    public static String toDurationString(int duration) {
        int second = duration % 60;
        int minute = (duration / 60) % 60;
        int hour = duration / 3600;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
