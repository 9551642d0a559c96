/*
 * Robolectric tests of the talking screen and the panels it opens: menus, local controls, DTMF,
 * raised hands, members, the lobby, invites, sharing and call statistics. Every test starts with
 * talk or meeting, which set mLauncher and mCall, and tearDown relies on mLauncher being set.
 * tearDown also resets state that lasts between tests: the running call, the cloud login, the
 * ENABLE_SFB_INVITE flag and the stored "sdk_enable" preference. Helpers find controls either by
 * id or by their visible text.
 */
package com.lanvilio.callscreen;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import com.hnhxqkj.mnsj.phone.PhoneRun;
import com.lanvilio.callscreen.view.AudioVideoLayer;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallSetting;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.sample.Launcher;
import com.lanvilio.sample.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import nortaDex.EngineStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The talking screen and what it opens, reached from the launcher: a call dialled from "拨号" or
 * the scheduled meeting 800001 joined from "加入会议" (pin 5678 makes me its presenter).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TalkingScreenTest {

    private MainActivity mLauncher;
    /**
     * The call screen found on top after dialling or joining; the tap, shows and text helpers all
     * search it.
     */
    private CallActivity mCall;

    /** Ends the call a test left running and closes the launcher screen that started it. */
    @After
    public void tearDown() throws ReflectiveOperationException {
        // Hangs up only if the test left a call in progress.
        if (CallManager.getInstance().isBusy()) {
            CallManager.getInstance().hangUp();
        }
        mLauncher.getSupportFragmentManager().popBackStackImmediate();
        // Lets the hang-up and the popped launcher screen finish their timed steps before the
        // login is cleared.
        Launcher.idle(2000);
        CloudManager.getInstance().loginOut();
        // Turned back off because lyncInviteOnlyWithAYmsAccountAndTheConfig turns it on, and the
        // setting would carry into later tests.
        TalkManager.getInstance().getCfg().ENABLE_SFB_INVITE = false;
        // Removes the key instead of writing a value, so later tests see the mode's default again.
        sdkMode().remove("sdk_enable").commit();
        Launcher.idle(0);
    }

    /**
     * Switches the stored SDK mode (IP, Lync and share invites are offered when it is off), in the
     * preferences SettingsManager has held since the first Application of the run.
     */
    private static SharedPreferences.Editor sdkMode() throws ReflectiveOperationException {
        // Reaches the private mPrefs by reflection; the field name must match SettingsManager's
        // field exactly.
        Field prefs = SettingsManager.class.getDeclaredField("mPrefs");
        prefs.setAccessible(true);
        return ((SharedPreferences) prefs.get(SettingsManager.getInstance())).edit();
    }

    private void talk(String number, boolean video) {
        mLauncher = Launcher.open("拨号");
        View root = mLauncher.getWindow().getDecorView();
        ((EditText) root.findViewById(com.lanvilio.sdk.R.id.number)).setText(number);
        ((CheckBox) root.findViewById(com.hnhxqkj.mnsj.R.id.video_call)).setChecked(video);
        Launcher.tap(root, "呼叫");
        // The dial is expected to put a CallActivity on top; the cast fails otherwise.
        mCall = (CallActivity) PhoneRun.top(mLauncher);
        // Waits out ringing and answering plus 500 ms, so every test begins in the talking state.
        Launcher.idle(EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS + 500);
    }

    private void meeting(String pin) {
        meeting("800001", pin);
    }

    /**
     * Camera and microphone are both ticked, so the meeting starts with video and sound.
     */
    private void meeting(String number, String pin) {
        mLauncher = Launcher.open("加入会议");
        View root = mLauncher.getWindow().getDecorView();
        ((EditText) root.findViewById(com.hnhxqkj.mnsj.R.id.meet_id)).setText(number);
        ((EditText) root.findViewById(com.hnhxqkj.mnsj.R.id.meet_pwd)).setText(pin);
        ((CheckBox) root.findViewById(com.hnhxqkj.mnsj.R.id.meet_camera_ckb)).setChecked(true);
        ((CheckBox) root.findViewById(com.hnhxqkj.mnsj.R.id.meet_mic_ckb)).setChecked(true);
        Launcher.tap(root, "加入");
        mCall = (CallActivity) PhoneRun.top(mLauncher);
        Launcher.idle(EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS + 500);
    }

    private void tap(String text) {
        Launcher.tap(mCall.getWindow().getDecorView(), text);
    }

    private void tap(int id) {
        mCall.findViewById(id).performClick();
        // idle(0) runs the work the click posted before the next step.
        Launcher.idle(0);
    }

    private boolean shows(String text) {
        // True when PhoneRun.find locates a view showing the text anywhere in the call screen.
        return PhoneRun.find(mCall.getWindow().getDecorView(), text) != null;
    }

    private String text(int id) {
        return ((TextView) mCall.findViewById(id)).getText().toString();
    }

    @Test
    public void talkingScreenShowsNameTimerAndMenu() {
        talk("60004", true);
        Launcher.idle(2000);
        assertEquals("刘洋", text(R.id.name));
        // The timer reads as two-digit hours, minutes and seconds, such as 00:00:02.
        assertTrue(text(R.id.call_timer).matches("\\d{2}:\\d{2}:\\d{2}"));
        assertTrue(shows("挂断") && shows("静音") && shows("视频") && shows("更多"));
    }

    @Test
    public void turningToLandscapeRebuildsTheMenuInOneRow() {
        talk("60004", true);
        RuntimeEnvironment.setQualifiers("+land");
        // Delivers the new landscape configuration to the existing activity instead of recreating
        // it.
        mCall.onConfigurationChanged(mCall.getResources().getConfiguration());
        Launcher.idle(500);
        View menu = mCall.findViewById(R.id.talking_menu);
        // In landscape, the hang-up container sits directly in talking_menu, which places the menu
        // in one row.
        assertEquals(menu, mCall.findViewById(R.id.hangup_container).getParent());
        assertTrue(shows("挂断") && text(R.id.call_timer).length() > 0);
    }

    @Test
    public void localControlsReachTheCall() {
        talk("60004", true);
        tap(R.id.mute);
        assertTrue(CallManager.getInstance().updateSession().isMute);
        tap(R.id.mute_video);
        assertTrue(CallManager.getInstance().getCameraMuteState());
        AudioVideoLayer layer = mCall.findViewById(R.id.audioVideoLayer);
        // Read first so the assertion holds whichever video starts small.
        boolean local = layer.isSmallVideoLocal();
        tap("更多");
        tap("画面控制");
        tap("大小画面互换");
        assertEquals(!local, layer.isSmallVideoLocal());
    }

    @Test
    public void speakerTogglesInAnAudioCall() {
        talk("60004", false);
        AudioManager audio = (AudioManager) mCall.getSystemService(Context.AUDIO_SERVICE);
        // Read before the tap so the test checks a toggle, not a fixed state.
        boolean on = audio.isSpeakerphoneOn();
        tap(R.id.switchSpeaker);
        assertEquals(!on, audio.isSpeakerphoneOn());
    }

    @Test
    public void dtmfKeysReachTheFarEnd() {
        talk("60004", false);
        tap("拨号盘");
        tap("1");
        tap("#");
        // Both the far end and the on-screen field receive the keys in the order tapped.
        assertEquals("1#", EngineStandIn.receivedDtmf());
        assertEquals("1#", text(R.id.editText));
    }

    @Test
    public void handupMutesAndUnmutesMeInTheMeeting() {
        meeting("5678");
        tap(R.id.handup);
        Launcher.idle(500);
        assertTrue(CallManager.getInstance().isMuteInMeeting());
        tap(R.id.handup);
        Launcher.idle(500);
        assertFalse(CallManager.getInstance().isMuteInMeeting());
    }

    /** Meeting 800002 is in the demonstrator mode: I join it muted and raise a hand to speak. */
    @Test
    public void presenterRefusesOrAllowsARaisedHand() {
        meeting("800002", "");
        tap("举手");
        EngineStandIn.answerHand(false);
        // Each answer gets 3 s to arrive and show its Toast.
        Launcher.idle(3000);
        assertEquals("主持人拒绝了您的发言请求", ShadowToast.getTextOfLatestToast());
        tap("举手");
        EngineStandIn.answerHand(true);
        Launcher.idle(3000);
        assertEquals("主持人已允许您发言", ShadowToast.getTextOfLatestToast());
        // An allowed hand also unmutes me.
        assertFalse(CallManager.getInstance().isMuteInMeeting());
    }

    @Test
    public void presenterEndsTheMeetingForAll() {
        meeting("5678");
        tap("挂断");
        // As presenter, ending the meeting clears the cached session for all members.
        tap("结束会议");
        Launcher.idle(1500);
        assertNull(CallManager.getInstance().getCacheSession());
    }

    /** Taps the button in the row of a list whose label shows this text. */
    private void tapInRow(int list, int label, String text, int button) {
        ViewGroup rows = mCall.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(label);
            if (shown != null && text.contentEquals(shown.getText())) {
                rows.getChildAt(i).findViewById(button).performClick();
            }
        }
        Launcher.idle(500);
    }

    private void memberMore(String name) {
        tapInRow(R.id.listview, R.id.member_name, name, R.id.member_more);
    }

    @Test
    public void memberPanelMakesAndUndoesAPresenter() {
        meeting("5678");
        tap("更多");
        tap("成员");
        memberMore("李娜");
        // Once 李娜 is presenter, her row menu no longer offers "设为主持人"; making her a guest brings
        // the option back.
        tap("设为主持人");
        Launcher.idle(1000);
        memberMore("李娜");
        assertFalse(shows("设为主持人"));
        tap("设为嘉宾");
        Launcher.idle(1000);
        memberMore("李娜");
        assertTrue(shows("设为主持人"));
    }

    @Test
    public void switchesToAudio() {
        talk("60004", true);
        tap("更多");
        tap("切换为语音");
        Launcher.idle(1000);
        assertFalse(CallManager.getInstance().isVideo());
        // After switching to audio, the screen offers speaker and keypad and drops the camera
        // flip.
        assertTrue(shows("扬声器") && shows("拨号盘"));
        assertFalse(shows("翻转"));
    }

    @Test
    public void conferenceControlLetsTheLobbyInAndShowsMessages() {
        meeting("5678");
        tap("更多");
        tap("成员");
        assertTrue(shows("李娜"));
        tap("全体静音");
        assertTrue(ScheduleManager.getInstance().getConfAllMute());
        tap("锁定会议");
        // Joins while the meeting is locked, so 70001 waits in the lobby and the count reads
        // "等候室(1)".
        EngineStandIn.memberJoin("70001");
        Launcher.idle(1000);
        tap("等候室(1)");
        // Admitting the member empties the lobby count and connects them as "大厅终端".
        tap("允许");
        Launcher.idle(1000);
        assertTrue(shows("等候室(0)"));
        assertTrue(joined("大厅终端"));
        tap("消息");
        Launcher.idle(500);
        assertTrue(shows("大厅终端进入了等候室"));
    }

    private static boolean joined(String name) {
        for (MeetMember m : ScheduleManager.getInstance().getMeetingMemberList()) {
            // Counts a member only when the name matches and staJoin is CJS_CONNECTED; a member
            // still in the lobby does not count.
            if (name.equals(m.name) && "CJS_CONNECTED".equals(m.staJoin)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void invitedContactJoinsTheMeeting() {
        // The contact list in the invite sheet comes from this account's login.
        CloudManager.getInstance().loginByAccount("zhangwei", "123456", true, "cloud.conf.local");
        meeting("5678");
        FragmentManager sheets = mCall.getSupportFragmentManager().findFragmentByTag(MainCallFragment.TAG).getChildFragmentManager();
        // Recorded before the invite sheets open, so the check below can prove both sheets left
        // the back stack as they found it.
        int entries = sheets.getBackStackEntryCount();
        tap(R.id.invite);
        tap("邀请联系人");
        // The list must not offer 李娜 60002 or 张伟 60001.
        assertFalse(shows("李娜 60002") || shows("张伟 60001"));
        tap("大厅终端 70001");
        Launcher.idle(1500);
        assertTrue(joined("大厅终端"));
        // the two closed sheets leave nothing on the back stack
        assertEquals(entries, sheets.getBackStackEntryCount());
    }

    /** Joins the meeting as its presenter with the SDK mode off and opens the invite menu. */
    private void inviteMenu() throws ReflectiveOperationException {
        // Written before joining, so the invite menu built for the meeting offers IP, Lync and
        // share invites.
        sdkMode().putBoolean("sdk_enable", false).commit();
        meeting("5678");
        tap(R.id.invite);
    }

    /** Types the address into the invite screen, invites it and lets the member pick up. */
    private void inviteAddress(int field, String address) {
        ((EditText) mCall.findViewById(field)).setText(address);
        tap("邀请");
        Launcher.idle(1500);
    }

    @Test
    public void ipInviteAddsTheMember() throws ReflectiveOperationException {
        inviteMenu();
        tap("IP邀请");
        inviteAddress(R.id.ed_ip, "70001");
        assertTrue(joined("大厅终端"));
        // others joining change nothing of mine: no speaking toast
        EngineStandIn.memberJoin("90001");
        EngineStandIn.memberJoin("60005");
        EngineStandIn.memberJoin("60003");
        // A long idle gives any delayed speaking Toast the chance to appear before the checks.
        Launcher.idle(10000);
        assertFalse(ShadowToast.showedToast("主持人拒绝了您的发言请求"));
        assertFalse(ShadowToast.showedToast("主持人已允许您发言"));
    }

    @Test
    public void rtmpInviteLeavesOutTheSecondStreamOnceSwitchedOff() throws ReflectiveOperationException {
        CloudManager.getInstance().premiseLoginByAccount("lina", "654321", true, "yms.conf.local", "proxy.conf.local");
        inviteMenu();
        tap("IP邀请");
        ((ListView) ((ViewGroup) mCall.findViewById(R.id.ed_type)).getChildAt(1)).performItemClick(null, 2, 2);
        SwitchCompat dualStream = mCall.findViewById(R.id.dual_steam_switch);
        dualStream.setChecked(true);
        ((EditText) mCall.findViewById(R.id.ed_dual_steam)).setText("rtmp://live.local/b");
        // The second stream is switched off after its address was typed, so the invite adds
        // exactly one member.
        dualStream.setChecked(false);
        int before = ScheduleManager.getInstance().getMeetingMemberList().size();
        inviteAddress(R.id.ed_ip, "rtmp://live.local/a");
        assertEquals(before + 1, ScheduleManager.getInstance().getMeetingMemberList().size());
    }

    @Test
    public void shareShowsTheMeetingText() throws ReflectiveOperationException {
        inviteMenu();
        tap("分享会议");
        Launcher.idle(500);
        String info = text(R.id.tv_meeting_info);
        // The meeting text must include the meeting number.
        assertTrue(info.contains("800001"));
        // "复制链接" must put exactly the shown meeting text on the clipboard.
        tapInRow(R.id.recy_share_more, R.id.tv_share_app_name, "复制链接", R.id.iv_share_app_icon);
        ClipboardManager clipboard = (ClipboardManager) mCall.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(info, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Opens the invite menu again to reach the share sheet a second time.
        tap(R.id.invite);
        tap("分享会议");
        tapInRow(R.id.recy_share_third_app, R.id.tv_share_app_name, "QQ", R.id.iv_share_app_icon);
        Intent chooser = shadowOf(mCall).getNextStartedActivity();
        // Sharing to "QQ" starts a chooser whose wrapped intent carries the same meeting text.
        assertEquals(info, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lyncInviteOnlyWithAYmsAccountAndTheConfig() throws ReflectiveOperationException {
        CloudManager.getInstance().premiseLoginByAccount("lina", "654321", true, "yms.conf.local", "proxy.conf.local");
        inviteMenu();
        // A yms account alone does not show "Lync邀请"; the config flag must also be on.
        assertFalse(shows("Lync邀请"));
        // Closes the menu so it is rebuilt after the flag changes.
        tap("取消");
        TalkManager.getInstance().getCfg().ENABLE_SFB_INVITE = true;
        tap(R.id.invite);
        tap("Lync邀请");
        inviteAddress(R.id.ed_name, "guest@lync.local");
        // The invited address joins as the member named "guest".
        assertTrue(joined("guest"));
    }

    @Test
    public void statisticsOpenFromTheTimerAndCloseOnBack() throws InterruptedException {
        CallSetting setting = SettingsManager.getInstance().getCallSetting();
        // Mode 3 is set before the call, so the call starts with it.
        setting.videoQualityMode = 3;
        SettingsManager.getInstance().setCallSetting(setting);
        talk("60004", true);
        tap(R.id.time_container);
        Launcher.idle(500);
        assertTrue(shows("通话统计"));
        // The engine samples the call every 2.5 s of real time, and the first sample is dropped.
        Launcher.idle(3000);
        Thread.sleep(5500);
        // Runs the samples that arrived during the real-time sleep.
        Launcher.idle(0);
        setting.videoQualityMode = 1;
        // Switched to mode 1 after sampling; the assertion below expects the sent rate of that
        // mode.
        SettingsManager.getInstance().setCallSetting(setting);
        // low bandwidth: the least video of the four modes beside the audio's 64 kb/s
        assertEquals("发送：320 kb/s", text(R.id.cs_send));
        // Back closes the statistics panel and not the call: the panel's field is gone and the
        // hang-up button is still there.
        mCall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Launcher.idle(0);
        assertNull(mCall.findViewById(R.id.cs_send));
        assertNotNull(mCall.findViewById(R.id.hangup));
    }
}
