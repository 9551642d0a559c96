/*
 * Tests the advanced-control panel of a published meeting. It covers muting and locking everyone,
 * calling everyone, and inviting picked members into a live call. It also covers setting the
 * layout, banner, subtitle and procedure step, leaving versus ending for all, and closing when the
 * join is refused. Panels come from MeetDetailTest helpers. Each action is checked in the panel's
 * labels and in the control entry Store keeps for the last published plan.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hnhxqkj.mnsj.server.Store;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.sdk.LanvilioApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.Meetings;
import unicom.hand.redeagle.zhfy.view.MyListView;
import unicom.hand.redeagle.zhfy.ui.AdvancedController.SubtitleObjectListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvanceControlTest {

    private static JsonObject control() {
        // Returns the first control entry whose planId equals the last plan's id, or null; it
        // re-reads Store on each call, so checks see the latest changes.
        return Store.controls.values().stream().filter(c -> c.get("planId").equals(Meetings.last().get("id"))).findFirst().orElse(null);
    }

    /** Taps a row of the panel and returns the screen it opens. */
    private static <T extends Activity> T open(Activity panel, int row) {
        panel.findViewById(row).performClick();
        // Brings the screen the panel just launched up to its resumed state.
        return Meetings.started(shadowOf(panel).getNextStartedActivity());
    }

    private static void waitForText(Activity screen, int view, String text) {
        Meetings.waitFor(() -> ((TextView) screen.findViewById(view)).getText().toString().equals(text));
    }

    @Test
    public void mutesLocksAndCallsEveryone() {
        AdvanceControlActivity panel = MeetDetailTest.control();
        // Labels change only after the request answers, so every tap is followed by a wait on the
        // label rather than an immediate check.
        waitForText(panel, R.id.tv_mute, "全员禁言");
        panel.findViewById(R.id.rl_mute).performClick();
        waitForText(panel, R.id.tv_mute, "全员解除禁言");
        // Muting everyone is stored as ingress block.
        assertEquals("block", control().get("ingress").getAsString());
        panel.findViewById(R.id.rl_mute).performClick();
        waitForText(panel, R.id.tv_mute, "全员禁言");

        waitForText(panel, R.id.tv_lock, "锁定会议");
        panel.findViewById(R.id.rl_lock).performClick();
        waitForText(panel, R.id.tv_lock, "解锁会议");
        assertTrue(control().getAsJsonObject("lobby").get("locked").getAsBoolean());
        panel.findViewById(R.id.rl_lock).performClick();
        waitForText(panel, R.id.tv_lock, "锁定会议");

        panel.findViewById(R.id.rl_one_key_call).performClick();
        // Calling everyone fills the control's user list, which must reach three entries for this
        // meeting.
        Meetings.waitFor(() -> control().getAsJsonArray("users").size() == 3);
    }

    @Test
    public void invitesPickedMembersIntoTheCurrentConference() {
        AdvanceControlActivity panel = MeetDetailTest.control();
        // The host is in the conference call of a scheduled meeting he organizes.
        assertTrue(CloudManager.getInstance().loginByAccount("zhangwei", "123456", true, "cloud.conf.local"));
        Meetings.waitFor(() -> !LanvilioApi.instance().getMeetingList().isEmpty());
        Meeting meeting = LanvilioApi.instance().getMeetingList().get(0);
        CallParams params = new CallParams();
        params.setCallType(4);
        params.setNumber(meeting.getNumber());
        params.setMeetingId(meeting.getId());
        params.setUri(meeting.getUri());
        CallManager.getInstance().makeCall(params);
        Meetings.waitFor(() -> {
            // Advances the looper clock 200 ms on each poll so delayed call setup gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return CallManager.getInstance().isMeeting();
        });

        panel.findViewById(R.id.rl_invite).performClick();
        Intent pick = shadowOf(panel).getNextStartedActivity();
        SelectMemberJoinActivity picker = Meetings.started(pick);
        Meetings.tapRow(picker.findViewById(R.id.lv_members), "市场部");
        Meetings.tapRow(picker.findViewById(R.id.lv_members), "陈静");
        picker.findViewById(R.id.common_title_right).performClick();
        shadowOf(panel).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The invited member must appear in the live meeting's member list before the call is hung
        // up and the cloud signed out.
        Meetings.waitFor(() -> ScheduleManager.getInstance().getMeetingMemberList().stream().anyMatch(m -> "陈静".equals(m.name)));
        MeetDetailTest.hangUpAndSignOut();
    }

    @Test
    public void setsLayoutBannerSubtitleAndProcedure() {
        AdvanceControlActivity panel = MeetDetailTest.control();
        LayoutActivity layout = open(panel, R.id.rl_layout);
        ListView layouts = layout.findViewById(R.id.list);
        // Row 2 of the layout list must set a maximum of nine video views.
        layouts.performItemClick(null, 2, 2);
        Meetings.waitFor(() -> control().has("layout") && layouts.getCheckedItemPosition() == 2);
        assertEquals(9, control().getAsJsonObject("layout").get("videoMaxView").getAsInt());

        BannerActivity banner = open(panel, R.id.rl_hf);
        EditText bannerText = banner.findViewById(R.id.et_text);
        // The banner field is prefilled with the meeting theme once it loads.
        Meetings.waitFor(() -> bannerText.getText().toString().equals("学习"));
        banner.findViewById(R.id.tv_right).performClick();
        Meetings.waitFor(banner::isFinishing);
        assertEquals("学习", control().getAsJsonObject("banner").get("text").getAsString());

        SubTitleActivity subtitle = open(panel, R.id.rl_zm);
        subtitle.findViewById(R.id.rl_object).performClick();
        Intent pick = shadowOf(subtitle).getNextStartedActivity();
        SubtitleObjectListActivity objects = Meetings.started(pick);
        RecyclerView rows = objects.findViewById(R.id.rl_object_list);
        // A RecyclerView has no child views until it is measured and laid out; a 480×800 layout
        // creates row 1 so it can be clicked.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(1).performClick();
        objects.findViewById(R.id.tv_right).performClick();
        shadowOf(subtitle).receiveResult(pick, shadowOf(objects).getResultCode(), shadowOf(objects).getResultIntent());
        // Row 1 picks the second participant: the field shows that participant's number, and its
        // id is the only entry sent in users.
        assertEquals("60003", ((TextView) subtitle.findViewById(R.id.tv_object)).getText().toString());
        ((EditText) subtitle.findViewById(R.id.et_text)).setText("请发言");
        subtitle.findViewById(R.id.tv_right).performClick();
        Meetings.waitFor(subtitle::isFinishing);
        JsonObject sent = control().getAsJsonObject("subtitle");
        assertEquals("请发言", sent.get("text").getAsString());
        assertEquals(Meetings.last().getAsJsonArray("participants").get(1).getAsJsonObject().get("id"), sent.getAsJsonArray("users").get(0));
        assertEquals(1, sent.getAsJsonArray("users").size());

        HylcActivity procedure = open(panel, R.id.rl_hylc);
        ListView steps = procedure.findViewById(R.id.list);
        // Waits for all eight steps; tapping row 3 must mark step 3 active in the stored procedure
        // and leave row 3 checked.
        Meetings.waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 8);
        steps.performItemClick(null, 3, 3);
        Meetings.waitFor(() -> Meetings.procedure(Meetings.last()).getAsJsonObject("procedure-infos")
                .getAsJsonArray("procedure-info").get(3).getAsJsonObject().get("active").getAsBoolean());
        assertEquals(3, steps.getCheckedItemPosition());
    }

    @Test
    public void leavesOrEndsForAll() {
        AdvanceControlActivity panel = MeetDetailTest.control();
        // Choice tv_name2 leaves without ending, so the panel finishes but the plan state is not
        // finished.
        exit(panel, R.id.tv_name2);
        assertTrue(panel.isFinishing());
        assertFalse(Meetings.last().get("state").getAsString().equals("finished"));

        panel = MeetDetailTest.control();
        // Starts and then stops a recording, so the ended meeting has exactly one recording.
        MeetDetailTest.record(panel, 0, "录制中");
        MeetDetailTest.record(panel, 3, "结束");
        // Choice tv_name1 ends the meeting for all: success toast, result code 1, plan state
        // finished.
        exit(panel, R.id.tv_name1);
        Meetings.waitFor(panel::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(panel).getResultCode());
        assertEquals("finished", Meetings.last().get("state").getAsString());

        // the ended meeting keeps its recording, and its panel answers without changing it
        MyListView recordings = Meetings.<MeetDetailActivity>open("会议详情").findViewById(R.id.lv_conferenceRecording);
        Meetings.waitFor(() -> recordings.getAdapter().getCount() == 1);
        MeetDetailTest.panel().findViewById(R.id.rl_mute).performClick();
        // A second of looper time lets any request run; ingress must still be unblock, so the
        // ended meeting's control entry stays unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("unblock", control().get("ingress").getAsString());
    }

    private static void exit(AdvanceControlActivity panel, int choice) {
        panel.findViewById(R.id.rl_exit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(choice).performClick();
    }

    @Test
    public void closesWhenTheServerRefusesItsJoin() {
        Meetings.publish(Meetings.open("发布视频会议"), "学习");
        MeetDetailActivity shown = Meetings.open("会议详情");
        // Changes the stored password after the detail screen has loaded and restarts that screen
        // from the same intent; the panel's join is then refused, so it closes with a failure
        // toast.
        Meetings.last().getAsJsonObject("communication").addProperty("password", "000000");
        MeetDetailActivity detail = Meetings.started(shown.getIntent());
        detail.findViewById(R.id.tv_bj).performClick();
        AdvanceControlActivity panel = Meetings.started(shadowOf(detail).getNextStartedActivity());
        Meetings.waitFor(panel::isFinishing);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
    }
}
