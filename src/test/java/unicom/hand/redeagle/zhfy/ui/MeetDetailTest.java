/*
 * Tests for the meeting detail and control screens, plus static helpers that other test classes
 * reuse. control publishes a meeting with two picked members and reaches its control panel through
 * the detail screen. record then drives the recording pop-up one action at a time and waits for
 * the label that each action leaves. The test moves a recording through its states and then
 * reopens the detail screen. There it checks the conference number, password and attendee numbers
 * against the published meeting, and plays the single recording.
 */
package unicom.hand.redeagle.zhfy.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.Meetings;
import unicom.hand.redeagle.zhfy.PublishMeetingActivity;
import unicom.hand.redeagle.zhfy.view.MyListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeetDetailTest {

    /** The list of the pop-up shown last. */
    static ListView popupList() {
        // Reads the latest pop-up window, so the caller must click the control that shows it
        // first.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.list);
    }

    /**
     * Publishes a branch assembly in discussion mode with two attendees and returns its control
     * panel.
     */
    static AdvanceControlActivity control() {
        PublishMeetingActivity screen = Meetings.open("发布支部党员大会");
        Meetings.pickMembers(screen, R.id.rl_joinMemeber, "研发部", "李娜", "王强");
        // Opens the meeting-mode pop-up; item 1 is the discussion mode that this helper's comment
        // names.
        screen.findViewById(R.id.rl_meeting_mode).performClick();
        popupList().performItemClick(null, 1, 1);
        Meetings.publish(screen, "学习");
        return panel();
    }

    /** Opens the control panel of the meeting published last from its detail screen. */
    static AdvanceControlActivity panel() {
        MeetDetailActivity detail = Meetings.open("会议详情");
        detail.findViewById(R.id.tv_bj).performClick();
        // The edit control on the detail screen starts the control panel, which is built from that
        // intent.
        AdvanceControlActivity control = Meetings.started(shadowOf(detail).getNextStartedActivity());
        TextView status = control.findViewById(R.id.tv_recoder_status);
        // Returns only once the recording label has text, so callers can compare its value
        // straight away.
        Meetings.waitFor(() -> status.getText().length() > 0);
        return control;
    }

    /** Picks an action of the recording pop-up and waits for the label it leaves. */
    static void record(AdvanceControlActivity control, int action, String status) {
        control.findViewById(R.id.rl_recoder).performClick();
        // The action serves as both the position and the id of the clicked item.
        popupList().performItemClick(null, action, action);
        TextView label = control.findViewById(R.id.tv_recoder_status);
        Meetings.waitFor(() -> label.getText().toString().equals(status));
    }

    /** Ends the call and signs out of the conference cloud: the SDK's state outlives a test. */
    static void hangUpAndSignOut() {
        // Hangs up before signing out. The 3-second idle then lets the resulting main-thread work
        // finish before the next test.
        CallManager.getInstance().hangUp();
        CloudManager.getInstance().loginOut();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The texts of a view group's children, space separated. */
    static String texts(ViewGroup group) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child must be a TextView, or the cast throws. For example, children showing
            // 60002 and 60003 give "60002 60003".
            texts.append(i > 0 ? " " : "").append(((TextView) group.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    @Test
    public void recordsThenDetailShowsAttendeesAndPlaysTheRecording() throws Exception {
        AdvanceControlActivity control = control();
        // Action 0 starts the recording. Picking it again while the label already reads the same
        // only raises a toast with that label, and the state stays unchanged.
        record(control, 0, "录制中");
        control.findViewById(R.id.rl_recoder).performClick();
        popupList().performItemClick(null, 0, 0);
        assertEquals("录制中", ShadowToast.getTextOfLatestToast());
        // Actions 1, 2 and 3 each move the state on, and each waits for its own label.
        record(control, 1, "暂停");
        record(control, 2, "录制中");
        record(control, 3, "结束");

        MeetDetailActivity detail = Meetings.open("会议详情");
        JsonObject communication = Meetings.last().getAsJsonObject("communication");
        assertEquals(communication.get("conferenceNumber").getAsString(), ((TextView) detail.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(communication.get("password").getAsString(), ((TextView) detail.findViewById(R.id.tv_psd)).getText().toString());
        // The two picked members appear as their numbers, in pick order.
        assertEquals("60002 60003", texts(detail.findViewById(R.id.fl_yc)));
        MyListView recordings = detail.findViewById(R.id.lv_conferenceRecording);
        // The recording list fills asynchronously, so the test waits until it holds exactly one
        // entry.
        Meetings.waitFor(() -> recordings.getAdapter().getCount() == 1);

        recordings.performItemClick(null, 0, 0);
        Intent play = shadowOf(detail).getNextStartedActivity();
        VideoView video = Meetings.started(play).findViewById(R.id.videoView);
        // The player receives the same URL that the intent carries, and it is started.
        assertEquals(play.getStringExtra("url"), shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Opens the URL itself to prove it serves non-empty content. Try-with-resources closes the
        // stream.
        try (InputStream file = new URL(play.getStringExtra("url")).openStream()) {
            assertTrue(file.readAllBytes().length > 0);
        }
    }
}
