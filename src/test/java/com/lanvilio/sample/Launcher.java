package com.lanvilio.sample;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.hnhxqkj.mnsj.phone.PhoneRun;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.common.CallManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher and opens one of its entries, as a user would. close() ends the call and
 * the screens a test opened, so that they hear no later test's calls.
 */
public class Launcher {

    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    public static MainActivity open(String entry) {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        sOpened.add(launcher);
        tap(launcher.get().getWindow().getDecorView(), entry);
        return launcher.get();
    }

    /** Brings up the call screen that the last tap on this screen started. */
    public static Activity callScreen(Activity from) {
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        sOpened.add(call);
        return call.get();
    }

    public static void close() {
        CallManager.getInstance().hangUp();
        idle(0);
        for (int i = sOpened.size() - 1; i >= 0; i--) {
            sOpened.get(i).pause().stop().destroy();
        }
        sOpened.clear();
        idle(0);
    }

    /** Taps the view that shows this text, then lets the main thread run. */
    public static void tap(View root, String text) {
        View view = PhoneRun.find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        idle(0);
    }

    /** Lets the main thread run ms on, then what background work (AsyncTask) posts back. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
