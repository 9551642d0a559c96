/*
 * Robolectric tests of the call screen driven through the sample launcher. A call is dialled from
 * "拨号" or rung in by EngineStandIn on "拨号" or "来电". The tests check the ringing, talking and
 * hang-up states, the error texts, the do-not-disturb request, the video layouts and the floating
 * window. The helpers record each CallActivity controller, the launcher and the floating service
 * in static fields, and tearDown needs those fields to undo them. Call screens are built from the
 * intents the launcher starts, because Robolectric records started activities rather than
 * launching them.
 */
package com.lanvilio.callscreen;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanvilio.callscreen.view.ScalableLayout;
import com.lanvilio.callscreen.view.VideoPagerView;
import com.lanvilio.common.CallManager;
import com.lanvilio.sample.Launcher;
import com.lanvilio.sample.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import nortaDex.EngineStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the paused looper, posted and delayed work runs only when a test idles the main looper,
 * hence the Launcher.idle calls between steps.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CallScreenTest {

    private static MainActivity launcher;
    /**
     * Every call screen built in a test is added here so tearDown can destroy all of them,
     * including the second one in minimiseToFloatingWindowAndBack.
     */
    private static final List<ActivityController<CallActivity>> screens = new ArrayList<>();
    /**
     * Set by minimise; tearDown destroys it if a test left it running.
     */
    private static ServiceController<TalkingService> floating;

    /**
     * Ends what a test left running: its call, the call screens and floating window (so their
     * call listeners go), and the launcher screen that listens for calls.
     */
    @After
    public void tearDown() {
        // Hangs up only when a call is still in progress, so a call that already ended is not hung
        // up twice.
        if (CallManager.getInstance().isBusy()) {
            CallManager.getInstance().hangUp();
        }
        // Runs the hang-up's timed steps before the screens are destroyed; in incomingRefused, for
        // example, closing the hang-up screen takes about 1.5 s.
        Launcher.idle(2000);
        for (ActivityController<CallActivity> screen : screens) {
            // Walks each screen down through pause and stop before destroy, in lifecycle order.
            screen.pause().stop().destroy();
        }
        screens.clear();
        // Null-checked because only the floating-window test starts the service.
        if (floating != null) {
            floating.destroy();
            floating = null;
        }
        if (launcher != null) {
            // Pops the launcher screen that the test opened with Launcher.open.
            launcher.getSupportFragmentManager().popBackStackImmediate();
            launcher = null;
        }
        Launcher.idle(100);
    }

    /** The call screen the intent opens, brought up to its resumed state. */
    private static CallActivity callScreen(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Dials the number from the launcher's dial screen and returns the call screen it opens. */
    private static CallActivity dial(String number, boolean video) {
        launcher = Launcher.open("拨号");
        View root = launcher.getWindow().getDecorView();
        ((EditText) root.findViewById(com.lanvilio.sdk.R.id.number)).setText(number);
        ((CheckBox) root.findViewById(com.hnhxqkj.mnsj.R.id.video_call)).setChecked(video);
        Launcher.tap(root, "呼叫");
        // The dial tap only records the started intent; the call screen is built from it here.
        return callScreen(shadowOf(launcher).getNextStartedActivity());
    }

    /** Opens the launcher's incoming screen and lets the engine stand-in ring in. */
    private static CallActivity ringIn(String number, boolean video) {
        launcher = Launcher.open("来电");
        // EngineStandIn delivers the incoming call after the "来电" screen is open, so that screen
        // is the one that starts the call activity.
        EngineStandIn.incomingCall(number, video);
        Launcher.idle(100);
        CallActivity call = callScreen(shadowOf(launcher).getNextStartedActivity());
        // A second idle lets the newly resumed call screen show its ringing state before the test
        // asserts.
        Launcher.idle(100);
        return call;
    }

    private static Fragment child(CallActivity call, String tag) {
        // The talking and hang-up fragments live in MainCallFragment's child manager, not the
        // activity's own manager.
        return call.getSupportFragmentManager().findFragmentByTag(MainCallFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(tag);
    }

    private static String text(CallActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    @Test
    public void outgoingRingsThenTalks() {
        CallActivity call = dial("60004", true);
        // After 600 ms the call is still ringing out; the extra 2000 ms below carries it into the
        // talking state.
        Launcher.idle(600);
        assertEquals("去电", text(call, com.hnhxqkj.mnsj.R.id.type));
        assertEquals("刘洋", text(call, R.id.title));
        Launcher.idle(2000);
        assertNotNull(child(call, "TalkingFragment"));
    }

    @Test
    public void incomingPickedUp() {
        CallActivity call = ringIn("60002", true);
        assertEquals("来电", text(call, com.hnhxqkj.mnsj.R.id.type));
        Launcher.tap(call.getWindow().getDecorView(), "接听");
        Launcher.idle(500);
        assertNotNull(child(call, "TalkingFragment"));
        // Plain "接听" on a video call answers with video.
        assertTrue(CallManager.getInstance().updateSession().isVideoTalking);
    }

    @Test
    public void incomingRingsWithoutTheIncomingScreen() {
        launcher = Launcher.open("拨号");
        EngineStandIn.incomingCall("60002", true);
        Launcher.idle(100);
        // No "来电" screen is open, so the ring is started from the application context, and the
        // intent is taken from the application rather than the launcher.
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), ring.getComponent().getClassName());
        CallActivity call = callScreen(ring);
        Launcher.idle(100);
        assertEquals("来电", text(call, com.hnhxqkj.mnsj.R.id.type));
    }

    @Test
    public void incomingPickedUpAudioOnly() {
        CallActivity call = ringIn("60002", true);
        // "语音接听" answers the same video call with audio only, so isVideoTalking is false.
        Launcher.tap(call.getWindow().getDecorView(), "语音接听");
        Launcher.idle(500);
        assertNotNull(child(call, "TalkingFragment"));
        assertFalse(CallManager.getInstance().updateSession().isVideoTalking);
    }

    @Test
    public void incomingRefused() {
        CallActivity call = ringIn("60002", false);
        Launcher.tap(call.getWindow().getDecorView(), "挂断");
        // The hang-up fragment appears at once, and the screen finishes within the next 1.5 s.
        assertNotNull(child(call, HangupFragment.TAG));
        Launcher.idle(1500);
        assertTrue(call.isFinishing());
    }

    @Test
    public void hangupScreenShowsDurationAndCause() throws InterruptedException {
        CallActivity call = dial("60004", false);
        // 2100 ms carries the call through ringing into talking before the remote side hangs up.
        Launcher.idle(2100);
        // the call's duration is measured on the wall clock
        Thread.sleep(1100);
        EngineStandIn.remoteHangup();
        Launcher.idle(100);
        assertEquals("对方已挂断", text(call, R.id.hangup));
        // The pattern accepts 1 to 5 seconds, to allow for how long the test itself takes.
        assertTrue(text(call, R.id.duration).matches("通话时长 00:00:0[1-5]"));
        Launcher.idle(1100);
        assertTrue(call.isFinishing());
    }

    @Test
    public void failedCallShowsErrorText() {
        // Number 60005 fails with "暂时不可用". A blank "   " number fails with "未知错误" and opens a
        // second launcher and call screen.
        CallActivity call = dial("60005", true);
        Launcher.idle(2100);
        assertEquals("呼叫失败", text(call, R.id.hangup));
        assertEquals("暂时不可用", text(call, R.id.duration));
        call = dial("   ", true);
        Launcher.idle(2100);
        assertEquals("未知错误", text(call, R.id.duration));
    }

    @Test
    public void errorCodesTurnIntoText() {
        Application app = RuntimeEnvironment.getApplication();
        // Known codes map to text with the meeting name, as 40007 does; an unknown code such as
        // 12345 falls back to showing the code.
        assertEquals("邀请会议A失败：呼叫超时", ErrorCodeUtil.getInviteError(app, 40007, "会议A"));
        assertEquals("会议A：操作失败，错误码12345", ErrorCodeUtil.getInviteError(app, 12345, "会议A"));
        assertEquals("会议被锁住", ErrorCodeUtil.getFishConferenceError(app, 60002));
        assertEquals("结束会议失败，错误码70000", ErrorCodeUtil.getFishConferenceError(app, 70000));
        // Code 0 yields an empty string.
        assertEquals("", ErrorCodeUtil.getErrorCode(app, 0));
    }

    @Test
    public void callScreenAsksForDoNotDisturbAccess() {
        CallActivity call = dial("60004", true);
        // Opening a call screen asks for notification-policy access. Stream volume stays disabled
        // until access is granted and the result is delivered back to the screen.
        Intent settings = shadowOf(call).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, settings.getAction());
        assertFalse(call.isEnableSetStreamVolume());
        shadowOf((NotificationManager) call.getSystemService(Application.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        // The result code passed is 0; the screen enables stream volume from the granted access.
        shadowOf(call).receiveResult(settings, 0, null);
        assertTrue(call.isEnableSetStreamVolume());
    }

    @Test
    public void videoLayoutsSwapAndPageToShare() {
        CallActivity call = dial("60004", true);
        Launcher.idle(2100);
        VideoPagerView pager = (VideoPagerView) call.findViewById(R.id.videoPager);
        // The small video starts as the local one; tapping the ScalableLayout swaps it with the
        // remote video.
        assertTrue(pager.isSmallVideoLocal());
        find(pager, ScalableLayout.class).performClick();
        assertFalse(pager.isSmallVideoLocal());
        // Starting a screen share pages the pager to the share page.
        EngineStandIn.screenShare(true);
        Launcher.idle(500);
        assertEquals(VideoPagerView.INDEX_SHARE_SCREEN, find(pager, ViewPager.class).getCurrentItem());
    }

    @Test
    public void minimiseToFloatingWindowAndBack() {
        CallActivity call = dial("60004", true);
        Launcher.idle(2100);
        // Overlay permission is granted first, or minimising would have no floating window to
        // show.
        ShadowSettings.setCanDrawOverlays(true);
        List<View> windows = minimise(call);
        // The floating window is the last view added to the window manager; tapping it reopens the
        // call screen.
        windows.get(windows.size() - 1).performClick();
        Application app = RuntimeEnvironment.getApplication();
        CallActivity again = callScreen(shadowOf(app).getNextStartedActivity());
        Launcher.idle(100);
        assertNotNull(child(again, "TalkingFragment"));
        // the tap stopped the service, so minimising again starts it afresh with a new window
        assertNotNull(shadowOf(app).getNextStoppedService());
        // Destroys the first service before minimising again, so the second minimise starts the
        // service anew.
        floating.destroy();
        windows = minimise(again);
        View shown = windows.get(windows.size() - 1);
        shown.performClick();
        // The second tap also reopens the call screen.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // the window goes at once, even before it was first drawn
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews().contains(shown));
    }

    /** Taps minimise and starts the floating-window service it asks for; returns the windows shown. */
    private static List<View> minimise(CallActivity call) {
        Launcher.tap(call.getWindow().getDecorView(), "最小化");
        // Minimising finishes the call screen, and the floating service then takes over the call
        // display.
        assertTrue(call.isFinishing());
        Application app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) delivers the recorded start intent with flags 0 and start id 1.
        floating = Robolectric.buildService(TalkingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Depth-first search that checks the view itself before its children; it returns the first
     * match, or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
