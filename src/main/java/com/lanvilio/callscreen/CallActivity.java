/*
 * Keeps a single MainCallFragment: it reuses the one the fragment manager restored under its tag
 * and creates and adds one only when none exists. Every CallParams extra, from the launching
 * intent or a later one, is passed to that fragment. sShowing records whether the screen is
 * between onResume and onPause. As KeyRegister, the activity collects OnKeyListeners and offers
 * each key event to them before normal dispatch.
 */
package com.lanvilio.callscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.statistic.BaseTalkingStatisticsFragment;
import com.lanvilio.common.data.CallParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The call screen. It hosts MainCallFragment and hands it the call parameters of the intent
 * (KEY_CALL_PARAMS); an intent without them shows the current call (incoming, talking, or a
 * restored screen). Key events go to the registered key listeners, the newest first.
 */
public class CallActivity extends PermissionApplyActivty implements BaseTalkingStatisticsFragment.KeyRegister {

    public static final String TAG = "CallActivity";
    public static final String KEY_CALL_PARAMS = "call_params";

    /**
     * Static, so other code can ask without a reference to the activity; it is true only while the
     * activity is resumed.
     */
    private static boolean sShowing = false;

    private final List<View.OnKeyListener> mKeyListeners = new ArrayList<>();
    private MainCallFragment mMainCallFragment;

    public static boolean isShowing() {
        return sShowing;
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        super.onCreateCustom(savedInstanceState);
        // After recreation the fragment manager already holds the fragment, so none is added a
        // second time and the intent's params are not passed again.
        mMainCallFragment = (MainCallFragment) getSupportFragmentManager().findFragmentByTag(MainCallFragment.TAG);
        if (mMainCallFragment == null) {
            mMainCallFragment = new MainCallFragment();
            startCall(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, mMainCallFragment, MainCallFragment.TAG).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent from now on.
        setIntent(intent);
        startCall(intent);
    }

    private void startCall(Intent intent) {
        // An intent without params changes nothing here.
        CallParams params = intent.getParcelableExtra(KEY_CALL_PARAMS);
        if (params != null) {
            mMainCallFragment.startCall(params, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        sShowing = false;
    }

    @Override
    public void registerKeyListener(View.OnKeyListener listener) {
        // A duplicate is ignored, so a listener registered twice still sees each key once.
        if (!mKeyListeners.contains(listener)) {
            mKeyListeners.add(listener);
        }
    }

    @Override
    public void unregisterKeyListener(View.OnKeyListener listener) {
        mKeyListeners.remove(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The decor view is passed as the view argument to every listener.
        View focus = getWindow().getDecorView();
        // A listener may unregister itself while handling the key, so a copy is walked.
        List<View.OnKeyListener> listeners = new ArrayList<>(mKeyListeners);
        // Walking from the end offers the key to the most recently registered listener first; the
        // first one that returns true ends dispatch.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).onKey(focus, event.getKeyCode(), event)) {
                return true;
            }
        }
        // Only when no listener consumes the key does normal dispatch run.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void println(String s) {
        // Routes the base activity's println output to the app log under this activity's tag.
        YLog.i(TAG, s);
    }
}
