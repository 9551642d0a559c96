package unicom.hand.redeagle.zhfy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.hnhxqkj.mnsj.server.Store;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.sample.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.ui.Search2Activity;
import unicom.hand.redeagle.zhfy.ui.SelectMemberJoinActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the meeting screens the way a user does: from the launcher, against the server stand-in.
 */
public class Meetings {

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    public static void waitFor(BooleanSupplier done) {
        boolean met = false;
        for (int i = 0; i < 400 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            met = done.getAsBoolean();
            try {
                Thread.sleep(met ? 0 : 10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(met);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the launcher entry with this text and returns the screen it opens. */
    public static <T extends Activity> T open(String entry) {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        ViewGroup entries = launcher.findViewById(com.hnhxqkj.mnsj.R.id.entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((Button) entries.getChildAt(i)).getText().toString().equals(entry)) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        return started(next[0]);
    }

    /**
     * Taps the entry that opens the member picker on a screen, opens the department, picks the
     * members with those names and hands the picker's result back to the screen. The picker signs
     * in to the conference cloud; this signs out again, since the SDK's settings outlive the test.
     */
    public static void pickMembers(Activity screen, int entry, String department, String... names) {
        pickMembersAndSearch(screen, entry, department, null, names);
    }

    /** As above, then searches for the text and picks the first member found. */
    public static void pickMembersAndSearch(Activity screen, int entry, String department, String search, String... names) {
        screen.findViewById(entry).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        SelectMemberJoinActivity picker = started(pick);
        ListView members = picker.findViewById(R.id.lv_members);
        tapRow(members, department);
        for (String name : names) {
            tapRow(members, name);
        }
        if (search != null) {
            picker.findViewById(R.id.tv_search).performClick();
            Intent find = shadowOf(picker).getNextStartedActivity();
            Search2Activity finder = started(find);
            EditText text = finder.findViewById(R.id.et_text);
            text.setText(search);
            text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            ((ListView) finder.findViewById(R.id.department_datalist)).performItemClick(null, 0, 0);
            finder.findViewById(R.id.common_title_right).performClick();
            shadowOf(picker).receiveResult(find, shadowOf(finder).getResultCode(), shadowOf(finder).getResultIntent());
        }
        picker.findViewById(R.id.common_title_right).performClick();
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        CloudManager.getInstance().loginOut();
        idle();
    }

    /** Waits until the list shows the directory entry with this name, and taps it. */
    public static void tapRow(ListView list, String name) {
        int[] row = {-1};
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((OrgNode) list.getAdapter().getItem(i)).getName().equals(name)) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        list.performItemClick(null, row[0], row[0]);
    }

    /** Brings the screen an intent starts up to its resumed state. */
    public static <T extends Activity> T started(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Submits the publish screen and returns the plan the server booked once the procedure steps
     * and the meeting record have reached it.
     */
    public static JsonObject publish(PublishMeetingActivity screen, String theme) {
        int before = Store.plans.size();
        submit(screen, theme);
        waitFor(() -> Store.plans.size() > before && procedure(last()) != null
                && Store.records.containsKey(last().get("id").getAsString()));
        return last();
    }

    /** Fills the publish screen (theme; name and site when blank; one hour) and submits it. */
    public static void submit(PublishMeetingActivity screen, String theme) {
        submit(screen, theme, 2);
    }

    /** As above, with the duration in that row of the duration list. */
    public static void submit(PublishMeetingActivity screen, String theme, int duration) {
        ((EditText) screen.findViewById(R.id.et_theme)).setText(theme);
        for (int id : new int[]{R.id.et_name, R.id.et_loc}) {
            EditText field = screen.findViewById(id);
            if (field.getText().length() == 0) {
                field.setText("第三会议室");
            }
        }
        screen.findViewById(R.id.rl_endTime).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.list)).performItemClick(null, duration, duration);
        screen.findViewById(R.id.tv_submit).performClick();
    }

    public static JsonObject last() {
        JsonObject plan = null;
        for (JsonObject one : Store.plans.values()) {
            plan = one;
        }
        return plan;
    }

    /** The procedure steps the app sent for this plan, or null. */
    public static JsonObject procedure(JsonObject plan) {
        for (JsonObject control : Store.controls.values()) {
            if (control.get("planId").equals(plan.get("id")) && control.has("procedure")) {
                return control.getAsJsonObject("procedure");
            }
        }
        return null;
    }
}
