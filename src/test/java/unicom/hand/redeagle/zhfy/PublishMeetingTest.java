/*
 * Publishes each meeting kind and checks what reaches Store: the subject, the last procedure step,
 * the record type, and share text carrying the conference number. Other tests cover refusals for a
 * missing name and for a start under five minutes away, and the start-time wheels. They also cover
 * an attendee list that keeps one organizer across two submits, and a ten-minute meeting that
 * keeps only the last presenter chosen.
 */
package unicom.hand.redeagle.zhfy;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hnhxqkj.mnsj.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import unicom.hand.redeagle.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishMeetingTest {

    @Test
    public void publishesEveryKindWithItsStepsAndShare() {
        // Each row holds the launcher entry suffix, the record type code, and the expected final
        // procedure step.
        String[][] kinds = {{"视频会议", "0", "课后工作"}, {"支部党员大会", "1", "进行表决"}, {"支部委员会", "2", "形成决议"},
                {"党小组会", "3", "形成决议"}, {"党课", "4", "课后工作"}};
        for (String[] kind : kinds) {
            PublishMeetingActivity screen = Meetings.open("发布" + kind[0]);
            JsonObject plan = Meetings.publish(screen, "学习" + kind[1]);

            String subject = plan.getAsJsonObject("conferenceSubject").get("subject").getAsString();
            // Type 0 keeps the theme as entered; other types prefix it with the type in brackets,
            // so type 2 with theme 学习2 gives [2]学习2.
            assertEquals(kind[1].equals("0") ? "学习0" : "[" + kind[1] + "]学习" + kind[1], subject);
            JsonArray steps = Meetings.procedure(plan).getAsJsonObject("procedure-infos").getAsJsonArray("procedure-info");
            assertEquals(kind[2], steps.get(steps.size() - 1).getAsJsonObject().get("display-text").getAsString());
            JsonObject record = Store.records.get(plan.get("id").getAsString());
            assertEquals(Integer.parseInt(kind[1]), record.get("type").getAsInt());

            // Publishing must show a share dialog; its share icon opens a chooser that wraps the
            // send intent, and the screen finishes.
            AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
            share.findViewById(R.id.iv_share).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            String number = plan.getAsJsonObject("communication").get("conferenceNumber").getAsString();
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("会议号码：" + number));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void refusesMissingNameAndStartTooSoon() {
        PublishMeetingActivity screen = Meetings.open("发布视频会议");
        int before = Store.plans.size();
        ((EditText) screen.findViewById(R.id.et_theme)).setText("学习");
        // Only the theme is filled, so submit is refused for the blank name before anything
        // reaches Store.
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先输入会议名称", ShadowToast.getTextOfLatestToast());

        // After one pick the picker's earliest time is now; picking it is too soon for the meeting.
        screen.findViewById(R.id.rl_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Meetings.idle();
        screen.findViewById(R.id.rl_time).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout wheels = (LinearLayout) shadowOf(picker).getView();
        Calendar now = Calendar.getInstance();
        ((NumberPicker) wheels.getChildAt(2)).setValue(now.get(Calendar.DATE));
        ((NumberPicker) wheels.getChildAt(3)).setValue(now.get(Calendar.HOUR_OF_DAY));
        ((NumberPicker) wheels.getChildAt(4)).setValue(now.get(Calendar.MINUTE));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Meetings.idle();
        // submit fills name and site, picks the default duration row and submits; the plan count
        // must stay unchanged.
        Meetings.submit(screen, "学习");
        assertEquals("预约时间距会议开始时间不可小于5分钟", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Store.plans.size());
    }

    @Test
    public void picksAnEarlierHourOnALaterDay() {
        PublishMeetingActivity screen = Meetings.open("发布视频会议");
        screen.findViewById(R.id.rl_time).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout wheels = (LinearLayout) shadowOf(picker).getView();
        // Two days ahead in GMT+08:00, hour 0 minute 0 is an earlier hour on a later day; the
        // wheels are year, month (1-based, hence +1), day, hour, minute.
        Calendar later = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        later.add(Calendar.DATE, 2);
        int[] picked = {later.get(Calendar.YEAR), later.get(Calendar.MONTH) + 1, later.get(Calendar.DATE), 0, 0};
        for (int i = 0; i < picked.length; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(picked[i]);
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Meetings.idle();
        // The shown time must start with that day at 00:00; the seconds are not checked.
        String day = String.format("%d-%02d-%02d 00:00:", picked[0], picked[1], picked[2]);
        assertTrue(((TextView) screen.findViewById(R.id.tv_time)).getText().toString().startsWith(day));
    }

    @Test
    public void picksAttendeesAndSubmitsTwiceWithOneOrganizer() {
        PublishMeetingActivity screen = Meetings.open("发布支部党员大会");
        // Two names are picked in the department and the search for LY adds its first hit, making
        // three selected.
        Meetings.pickMembersAndSearch(screen, R.id.rl_joinMemeber, "研发部", "LY", "李娜", "王强");
        assertEquals("选中3人", ((TextView) screen.findViewById(R.id.tv_number)).getText().toString());

        // Publishing twice from the same screen must still list the three attendees in pick order,
        // followed by the signed-in user once as the only organizer.
        Meetings.publish(screen, "学习");
        Meetings.publish(screen, "学习");
        StringBuilder roles = new StringBuilder();
        for (JsonElement participant : Meetings.last().getAsJsonArray("participants")) {
            JsonObject one = participant.getAsJsonObject();
            roles.append(one.get("name").getAsString()).append(':').append(one.get("type").getAsString()).append(':').append(one.get("role").getAsString()).append(' ');
        }
        assertEquals("李娜:internal:attendee 王强:internal:attendee 刘洋:internal:attendee 张伟:internal:organizer ", roles.toString());
    }

    @Test
    public void tenMinutesLongWithTheLastPresenterPicked() throws Exception {
        PublishMeetingActivity screen = Meetings.open("发布支部党员大会");
        Meetings.pickMembers(screen, R.id.rl_presenter, "研发部", "李娜");
        Meetings.pickMembers(screen, R.id.rl_presenter, "研发部", "王强");
        // Each pick replaces the presenter; the third pick selects nobody and leaves the second
        // pick's choice in place, so only that presenter remains.
        Meetings.pickMembers(screen, R.id.rl_presenter, "研发部");
        int before = Store.plans.size();
        // Duration row 0 must give a ten-minute meeting; the wait matches the one in
        // Meetings.publish.
        Meetings.submit(screen, "学习", 0);
        Meetings.waitFor(() -> Store.plans.size() > before && Meetings.procedure(Meetings.last()) != null
                && Store.records.containsKey(Meetings.last().get("id").getAsString()));

        JsonObject time = Meetings.last().getAsJsonObject("conferenceTimePattern").getAsJsonObject("conferenceTime");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both ends are parsed in the same default time zone, so the difference is 10 × 60 × 1000
        // = 600000 ms whatever the zone.
        long start = format.parse(time.get("startDate").getAsString() + " " + time.get("startTime").getAsString()).getTime();
        long end = format.parse(time.get("endDate").getAsString() + " " + time.get("endTime").getAsString()).getTime();
        assertEquals(10 * 60 * 1000, end - start);
        StringBuilder presenters = new StringBuilder();
        for (JsonElement participant : Meetings.last().getAsJsonArray("participants")) {
            if (participant.getAsJsonObject().get("role").getAsString().equals("presenter")) {
                presenters.append(participant.getAsJsonObject().get("name").getAsString());
            }
        }
        assertEquals("王强", presenters.toString());
    }
}
