/*
 * The phone here is Robolectric with the main looper paused, so main-thread work runs only while
 * idle() drives the looper, unlike a device, where it runs on its own.
 */
package com.hnhxqkj.mnsj.phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone: starts the launcher under Robolectric, taps the views whose text is
 * given in -Dphone.taps (comma separated, in order), and after each step prints the text on
 * screen and writes a PNG of the window to target/phone-N.png. A step "@ring:NUMBER" has the
 * engine stand-in ring in from NUMBER, "@hangup" has the far end hang up, "@allow" / "@refuse"
 * has the meeting's presenter allow or refuse my raised hand; "hint=text" types the text into the
 * field showing that hint; "@back" presses the Back key on the top screen.
 * Run: mvn -q test -Dtest=PhoneRun [-Dphone.taps=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhoneRun {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.setupActivity(com.lanvilio.sample.MainActivity.class);
        // the screens started so far, the top one last: Back shows the one below again
        List<Activity> screens = new ArrayList<>();
        screens.add(activity);
        int step = 0;
        show(activity, step);
        String taps = System.getProperty("phone.taps", "");
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty()) {
                continue;
            }
            idle();
            activity = top(activity, screens);
            if (tap.trim().equals("@back")) {
                System.out.println("== back");
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                idle();
                while (screens.size() > 1 && screens.get(screens.size() - 1).isFinishing()) {
                    screens.remove(screens.size() - 1);
                }
                activity = screens.get(screens.size() - 1);
                show(activity, ++step);
                continue;
            }
            if (tap.trim().startsWith("@")) {
                remote(tap.trim());
                idle();
                activity = top(activity, screens);
                show(activity, ++step);
                continue;
            }
            int eq = tap.indexOf('=');
            if (eq > 0) {
                EditText field = findField(activity.getWindow().getDecorView(), tap.substring(0, eq).trim());
                System.out.println("== type \"" + tap.substring(eq + 1) + "\"");
                // The text is set directly, with no key events, so key listeners and the keyboard
                // see none of it, unlike typing on a phone.
                field.setText(tap.substring(eq + 1));
                continue;
            }
            View view = find(activity.getWindow().getDecorView(), tap.trim());
            if (view == null) {
                System.out.println("== no view shows \"" + tap.trim() + "\"");
                break;
            }
            System.out.println("== tap \"" + tap.trim() + "\"");
            // The tap is performClick alone, with no touch events, so a view that reacts only to
            // touch input does not respond as it would to a finger.
            view.performClick();
            idle();
            activity = top(activity, screens);
            show(activity, ++step);
        }
    }

    private static void remote(String action) {
        System.out.println("== far end: " + action);
        if (action.startsWith("@ring:")) {
            nortaDex.EngineStandIn.incomingCall(action.substring("@ring:".length()), true);
        } else if (action.equals("@hangup")) {
            nortaDex.EngineStandIn.remoteHangup();
        } else if (action.equals("@allow") || action.equals("@refuse")) {
            nortaDex.EngineStandIn.answerHand(action.equals("@allow"));
        }
    }

    private static void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    private static Activity top(Activity current, List<Activity> screens) {
        Activity next = top(current);
        if (next != current) {
            screens.add(next);
        }
        return next;
    }

    /** The activity the last step started, if any, brought up to its resumed state. */
    public static Activity top(Activity current) {
        android.content.Intent next = shadowOf(current).getNextStartedActivity();
        // System screens (no component here, e.g. a settings page) are passed over.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(current).getNextStartedActivity();
        }
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            return current;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started screen is run through create, start and resume, but the screen beneath
            // it is not paused or stopped as it would be on a phone.
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isClickable() || !(view.getParent() instanceof View) ? view : clickableParent(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText findField(View view, String hint) {
        if (view instanceof EditText field && field.getHint() != null && hint.contentEquals(field.getHint())) {
            return field;
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findField(group.getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickableParent(View view) {
        View current = view;
        while (current.getParent() instanceof View && !current.isClickable()) {
            current = (View) current.getParent();
        }
        return current.isClickable() ? current : view;
    }

    private static void show(Activity activity, int step) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== screen " + step + ": " + activity.getClass().getSimpleName());
        if (org.robolectric.shadows.ShadowToast.getLatestToast() != null) {
            System.out.println("== toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            org.robolectric.shadows.ShadowToast.reset();
        }
        for (String text : texts) {
            System.out.println(text);
        }
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        // The picture is the window's views drawn into a bitmap, without the system bars that a
        // phone screenshot shows.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/phone-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + file.getAbsolutePath());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
