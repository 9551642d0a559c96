/*
 * Shows a floating call indicator whose text, next to an animated icon, reads the outgoing label
 * while dialing and an elapsed HH:MM:SS timer once the call is talking. The timer is a
 * self-rescheduling chain: startCallDurationCounter posts MSG_UPDATE_CALL_DURATION on mHandler
 * after one second, and handleMessage redraws the time and posts the next tick until the session
 * is gone. Attaching registers mCallAdapter with the call manager and restarts the timer if
 * already talking; detaching stops the animation, cancels pending ticks and unregisters. When the
 * call is established, the adapter calls updateUI, which swaps the outgoing text for the timer.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;

public class GreenFloatAudioView extends BaseFloatView {
    public static final int MSG_UPDATE_CALL_DURATION = 200;
    private static final String TAG = "FloatAudioView";
    private TextView mContent;
    private AnimationDrawable mLeftAnimatable;
    private int mWidth;
    private int mHeight;

    public GreenFloatAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setOnFloatViewLsnr(OnFloatViewLsnr lsnr) {
        super.setOnFloatViewLsnr(lsnr);
    }

    private void init() {
        RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        txtParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        txtParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mContent = new TextView(getContext(), null);
        mContent.setTextColor(getResources().getColor(R.color.tk_text_white));
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tk_float_win_text_size));
        mContent.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelOffset(R.dimen.tk_uc_audio_float_drawable_padding);
        mContent.setCompoundDrawablePadding(padding);

        // The cast requires this drawable resource to be an AnimationDrawable; any other drawable
        // type throws ClassCastException during construction.
        mLeftAnimatable = (AnimationDrawable) getResources().getDrawable(R.drawable.tk_uc_float_outging);
        mContent.setCompoundDrawablesWithIntrinsicBounds(mLeftAnimatable, null, null, null);
        mContent.setVisibility(VISIBLE);

        addView(mContent, txtParam);
        setBackgroundResource(R.drawable.tk_uc_float_bg);
        updateUI();
        // The animation runs from construction and is stopped only in onDetachedFromWindow.
        mLeftAnimatable.start();
    }

    public void updateUI() {
        resize();
        // Outgoing is checked first, so it wins if both states hold; in neither state the text is
        // left as it was.
        if (mCallManager.isOutgoing()) {
            mContent.setText(R.string.tk_outgoing);
        } else if (mCallManager.isTalking()) {
            startCallDurationCounter();
        }
    }

    @Override
    public void resize() {
        // Size is reported only once a listener exists; without one, mWidth and mHeight keep their
        // previous values.
        if (mLsnr != null) {
            mWidth = getResources().getDimensionPixelOffset(R.dimen.tk_uc_audio_float_win_width);
            mHeight = getResources().getDimensionPixelOffset(R.dimen.tk_uc_audio_float_win_height);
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
            if (mCallManager.isTalking()) {
                // Removing pending ticks before posting a new one keeps a single chain alive, so
                // the display advances once per second rather than once per chain.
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
        if (mLeftAnimatable != null) {
            mLeftAnimatable.stop();
        }
        cancelCallDurationCount();
        if (mCallManager != null) {
            mCallManager.unregisterCallListener(mCallAdapter);
        } else {
            YLog.e(TAG, "onDetachedFromWindow CallManager is null!");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_CALL_DURATION) {
            CallSession session = mCallManager.updateSession();
            if (session == null) {
                // With no session the call has ended, so the count stops.
                return false;
            }
            // Elapsed seconds are wall-clock time since establishment, truncated: a call
            // established 10,999 ms ago shows 10 seconds, "00:00:10".
            long start = session.establishTimeMills;
            long duration = (System.currentTimeMillis() - start) / 1000;
            mContent.setText(toDurationString((int) duration));
            // Reposting here is what keeps the timer running; it stops when the session is null or
            // when the pending message is removed.
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_DURATION, 1000);

        }

        return false;
    }

    public static String toDurationString(int time) {
        // Worked example, 3725 seconds: second 3725 % 60 = 5, minute 62 % 60 = 2, hour 62 / 60 =
        // 1, giving "01:02:05"; hours are not wrapped, and %02d only pads, so 100 hours prints
        // three digits.
        int second = time % 60;
        int minute = (time / 60) % 60;
        int hour = (time / 60) / 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }


    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {

        @Override
        public void onCallEstablished(CallSession session) {
            super.onCallEstablished(session);
            updateUI();
        }
    };

}
