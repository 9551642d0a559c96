package com.lanvilio.sample;

import android.os.Looper;
import android.view.View;

import com.hnhxqkj.mnsj.phone.PhoneRun;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the launcher and opens one of its entries, as a user would.
 */
public class Launcher {

    public static MainActivity open(String entry) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        tap(activity.getWindow().getDecorView(), entry);
        return activity;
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
