/*
 * Shows an in-call DTMF keypad as a fragment sheet. Each of the twelve keys is echoed into a text
 * field and an optional caller-supplied StringBuilder, then sent through CallManager.sendDTMF.
 * Local tone playback goes through startTone, then a background ToneTask, then playTone. A lock
 * shared with initTone and onDestroyView keeps tone playback apart from the creation and release
 * of the ToneGenerator. While USE_SYSTEM_DTMF is false, startTone plays nothing and sendDTMF
 * receives true as its second argument.
 */
package com.lanvilio.callscreen.sheet;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;

import java.util.concurrent.locks.ReentrantLock;

public class DtmfSheet extends BaseSheet implements View.OnClickListener {
    private static final String TAG = "DtmfSheet";
    private ToneGenerator mTone;
    /**
     * Guards mTone across the UI thread (initTone, onDestroyView) and ToneTask background threads,
     * so a tone never starts on a generator that is being released.
     */
    private ReentrantLock mToneGeneratorLock = new ReentrantLock();

    /**
     * Nothing in this class assigns it, so as written startTone never launches a ToneTask.
     */
    private static boolean USE_SYSTEM_DTMF = false;


    private int mScreenOrientation;
    private AudioManager mAudioManager;


    private EditText mEditText;

    private View mNumber0;
    private View mNumber1;
    private View mNumber2;
    private View mNumber3;
    private View mNumber4;
    private View mNumber5;
    private View mNumber6;
    private View mNumber7;
    private View mNumber8;
    private View mNumber9;
    private View mDot;
    private View mSharp;
    private PopupWindow mWindow;
    private View mAnchorView;
    /**
     * Buffer owned by the caller: onInput appends every key to it and createView refills the field
     * from it, so the typed sequence outlives this sheet.
     */
    private StringBuilder mDefaultString;

    /**
     * Duration in milliseconds passed to ToneGenerator.startTone.
     */
    private int TONE_LENGTH_MS = 100;

    private int mWindowMarginBottom;
    private int mMaxWidth;
    private int mMaxHeight;
    private View mLayout;
    /**
     * Set by show right after committing and cleared at the end of createView. The commit runs
     * later, so isAdded alone can still be false when a second show arrives.
     */
    protected boolean mCreating = false;

    /**
     * Setters return this so they can be chained before show.
     */
    public DtmfSheet setAnchorView(View anchorView) {
        mAnchorView = anchorView;
        return this;
    }


    public DtmfSheet setDefaultString(StringBuilder defaultString) {
        mDefaultString = defaultString;
        return this;
    }


    /**
     * Adds the sheet under TAG on the back stack, so Back pops it. Returns early if it is already
     * added or an add is still pending.
     */
    public void show(FragmentManager manager) {
        if (isAdded()) {
            return;
        }

        if (mCreating) {
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, TAG);
        //加入回退栈
        transaction.addToBackStack(null);
        // Allowing state loss avoids an exception when the activity state is already saved, at the
        // cost that the add may not be restored.
        transaction.commitAllowingStateLoss();
        mCreating = true;
    }

    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected View createView(ViewGroup container) {
        // Resources are read on every creation, so a rotation or re-show picks up the current
        // values.
        mScreenOrientation = getResources().getConfiguration().orientation;
        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        mWindowMarginBottom = getResources().getDimensionPixelSize(R.dimen.tk_pop_window_margin_bottom);
        mMaxWidth = getResources().getDimensionPixelSize(R.dimen.tk_dtmf_width);
        mMaxHeight = getResources().getDimensionPixelSize(R.dimen.tk_dtmf_height);

        mLayout = LayoutInflater.from(getContext()).inflate(R.layout.tk_dtmf_window, container);

        mEditText = mLayout.findViewById(R.id.editText);
        mNumber0 = mLayout.findViewById(R.id.number0);
        mNumber0.setOnClickListener(this);

        mNumber1 = mLayout.findViewById(R.id.number1);
        mNumber1.setOnClickListener(this);
        // Gives initial focus to key 1 so directional navigation starts on the pad.
        mNumber1.requestFocus();

        mNumber2 = mLayout.findViewById(R.id.number2);
        mNumber2.setOnClickListener(this);

        mNumber3 = mLayout.findViewById(R.id.number3);
        mNumber3.setOnClickListener(this);

        mNumber4 = mLayout.findViewById(R.id.number4);
        mNumber4.setOnClickListener(this);

        mNumber5 = mLayout.findViewById(R.id.number5);
        mNumber5.setOnClickListener(this);

        mNumber6 = mLayout.findViewById(R.id.number6);
        mNumber6.setOnClickListener(this);

        mNumber7 = mLayout.findViewById(R.id.number7);
        mNumber7.setOnClickListener(this);

        mNumber8 = mLayout.findViewById(R.id.number8);
        mNumber8.setOnClickListener(this);

        mNumber9 = mLayout.findViewById(R.id.number9);
        mNumber9.setOnClickListener(this);

        mDot = mLayout.findViewById(R.id.dot);
        mDot.setOnClickListener(this);

        mSharp = mLayout.findViewById(R.id.sharp);
        mSharp.setOnClickListener(this);

        if (mDefaultString != null) {
            // Clearing first and then appending leaves the cursor after the restored digits.
            mEditText.setText("");
            mEditText.append(mDefaultString);
        }
        // Runs on each view creation because onDestroyView releases the generator and nulls it.
        initTone();

        // Lets show be called again once the view exists and the sheet is later dismissed.
        mCreating = false;

        return mLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected void println(String msg) {
        // Routes the base class's log output to TalkManager at VERBOSE level under this sheet's
        // tag.
        TalkManager.getInstance().print(Log.VERBOSE, TAG, msg);
    }

    private void initTone() {
        mToneGeneratorLock.lock();
        try {
            if (mTone == null) {
                try {
                    // Volume 80 on ToneGenerator's 0–100 scale. The constructor can throw when the
                    // audio system refuses a generator, and the catch then leaves mTone null so
                    // playTone simply stays silent.
                    mTone = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
                } catch (Exception e) {
                    e.printStackTrace();
                    mTone = null;
                }
            }
        } catch (Exception e) {
            YLog.e(TAG, "dtmf toneGenerator init failed!");
        } finally {
            mToneGeneratorLock.unlock();
        }
    }


    @Override
    public void onDestroyView() {
        // Releasing under the lock means a running ToneTask sees either a live generator or null,
        // never a released one.
        mToneGeneratorLock.lock();
        try {
            if (mTone != null) {
                mTone.release();
                mTone = null;
            }
        } finally {
            mToneGeneratorLock.unlock();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.number0) {
            // Digit keys pass their own value, which matches ToneGenerator's DTMF digit constants
            // 0 to 9.
            startTone(0);
            onInput("0");
        } else if (id == R.id.number1) {
            startTone(1);
            onInput("1");
        } else if (id == R.id.number2) {
            startTone(2);
            onInput("2");
        } else if (id == R.id.number3) {
            startTone(3);
            onInput("3");
        } else if (id == R.id.number4) {
            startTone(4);
            onInput("4");
        } else if (id == R.id.number5) {
            startTone(5);
            onInput("5");
        } else if (id == R.id.number6) {
            startTone(6);
            onInput("6");
        } else if (id == R.id.number7) {
            startTone(7);
            onInput("7");
        } else if (id == R.id.number8) {
            startTone(8);
            onInput("8");
        } else if (id == R.id.number9) {
            startTone(9);
            onInput("9");
        } else if (id == R.id.dot) {
            startTone(11);
            onInput("*");
        } else if (id == R.id.sharp) {
            startTone(10);
            onInput("#");
        }
    }

    /**
     * Each press gets its own AsyncTask, so waiting on the lock and starting the tone stay off the
     * UI thread.
     */
    private void startTone(int key) {
        if (USE_SYSTEM_DTMF) {
            new ToneTask(key).execute();
        }
    }

    void playTone(int key) {
        // Honors the ringer: in silent or vibrate mode no local tone sounds, though onInput still
        // sends the digit.
        int ringerMode = mAudioManager.getRingerMode();
        if ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE)) {
            return;
        }
        mToneGeneratorLock.lock();
        try {
            if (mTone != null) {
                mTone.startTone(key, TONE_LENGTH_MS);
            }
        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(TAG, "play dtmf tone failed!" + key);
        } finally {
            mToneGeneratorLock.unlock();
        }
    }

    /**
     * Inner (non-static) class, so doInBackground can call the outer playTone and use its
     * generator and lock.
     */
    private class ToneTask extends AsyncTask<Void, Void, Void> {
        private int mKey;

        public ToneTask(int key) {
            this.mKey = key;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            playTone(mKey);
            return null;
        }
    }

    /**
     * Order per key: show it in the field, record it in the shared buffer, then send it. For
     * example, pressing 5 appends "5" to both and calls sendDTMF("5", true) while USE_SYSTEM_DTMF
     * is false.
     */
    private void onInput(String s) {
        YLog.i(TAG, "onInput " + s);
        mEditText.append(s);
        if (mDefaultString != null) {
            mDefaultString.append(s);
        }
        CallManager.getInstance().sendDTMF(s, !USE_SYSTEM_DTMF);
    }
}
