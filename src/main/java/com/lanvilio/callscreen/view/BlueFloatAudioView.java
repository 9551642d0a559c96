/*
 * Shows a small floating audio-call window with one centred text view that reads "outgoing" while
 * dialling and a ticking call duration once talking. A Handler message re-posts itself every
 * second, recomputing elapsed time from the session's establish time. A CallManager listener,
 * registered only while the view is attached, refreshes the text when the call connects. Detaching
 * stops the counter.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;

public class BlueFloatAudioView extends BaseFloatView {

    private static final String TAG = "FloatAudioView";
    public static final int MSG_UPDATE_CALL_DURATION = 200;

    private int mWidth;
    private int mHeight;

    private TextView mContent;

    /**
     * Delivered on mHandler's thread, so updateUI can touch views directly.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {
        @Override
        public void onCallEstablished(CallSession callSession) {
            super.onCallEstablished(callSession);
            updateUI();
        }
    };

    public BlueFloatAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setOnFloatViewLsnr(OnFloatViewLsnr lsnr) {
        super.setOnFloatViewLsnr(lsnr);
    }

    private void init() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        mContent = new TextView(getContext(), null);
        mContent.setTextColor(getResources().getColor(R.color.tk_text_blue));
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tk_float_win_text_size));
        mContent.setGravity(Gravity.CENTER);
        mContent.setBackgroundColor(getResources().getColor(R.color.tk_white));
        mContent.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tk_icon_outgoing, 0, 0);
        mContent.setVisibility(View.VISIBLE);
        addView(mContent, lp);

        // Runs in the constructor, before any listener can be set, so resize here reports nothing.
        updateUI();

        setBackgroundResource(R.drawable.tk_bg_audio_float_view);
    }

    public void updateUI() {
        resize();
        // Outgoing takes priority. A talking call starts the one-second counter instead of setting
        // text now.
        if (mCallManager.isOutgoing()) {
            mContent.setText(R.string.tk_outgoing);
        } else if (mCallManager.isTalking()) {
            startCallDurationCounter();
        }
    }

    @Override
    public void resize() {
        // With no listener the size is neither read nor reported.
        if (mLsnr != null) {
            mWidth = getResources().getDimensionPixelOffset(R.dimen.tk_audio_float_win_width);
            mHeight = getResources().getDimensionPixelOffset(R.dimen.tk_audio_float_win_height);
            mLsnr.onViewRestSize(mWidth, mHeight);
        }
    }

    private void startCallDurationCounter() {
        YLog.i(TAG, "startCallDurationCount");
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
            // Cancelling first keeps a single message chain, so the text never updates twice a
            // second.
            if (mCallManager.isTalking()) {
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
        cancelCallDurationCount();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_CALL_DURATION) {
            // With no session nothing is re-posted, which ends the chain.
            CallSession callSession = mCallManager.updateSession();
            if (callSession == null) {
                // With no session the call has ended, so the count stops.
                return false;
            }
            long establishTimeMills = callSession.establishTimeMills;
            // Elapsed wall-clock time since the call was established, shown in whole seconds.
            long duration = System.currentTimeMillis() - establishTimeMills;
            String time = toDurationString((int) (duration / 1000));
            mContent.setText(time);
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);
        }
        return false;
    }

    public static String toDurationString(int durationSeconds) {
        // Splits seconds into h:m:s: 3725 gives 5 seconds, then 62 minutes, so 2 minutes and 1
        // hour, formatted "01:02:05". Hours don't wrap, so 360000 seconds gives "100:00:00".
        int s = durationSeconds % 60;
        durationSeconds /= 60;
        int m = durationSeconds % 60;
        int h = durationSeconds / 60;

        return String.format("%02d:%02d:%02d", h, m, s);
    }


}
