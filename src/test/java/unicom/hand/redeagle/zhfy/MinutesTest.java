/*
 * Exercises the minutes screen. One test publishes a meeting, reads the minutes it loads, switches
 * to edit mode and saves back to the stored record. Another refuses to save minutes that never
 * loaded. A third adds, views and deletes a photo whose upload must come out compressed. The first
 * and third tests reach the screen through the launcher entry and check their results against what
 * Store holds for the plan just published.
 */
package unicom.hand.redeagle.zhfy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hnhxqkj.mnsj.server.Store;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import unicom.hand.redeagle.R;
import unicom.hand.redeagle.zhfy.bean.meeting31.appointConference.ConferencePlan;
import unicom.hand.redeagle.zhfy.ui.LookMeetingMd5Activity;
import unicom.hand.redeagle.zhfy.ui.ShowReceiptImgActivity;
import unicom.hand.redeagle.zhfy.utils.GsonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MinutesTest {

    @Test
    public void showsEditsAndSavesTheMinutes() {
        JsonObject plan = Meetings.publish(Meetings.open("发布党课"), "党史学习");
        LookMeetingMd5Activity minutes = Meetings.open("会议纪要");
        EditText summary = minutes.findViewById(R.id.et_summarize);
        // The site field fills in asynchronously and must read the account name followed by the
        // meeting-room suffix once the record has loaded.
        Meetings.waitFor(() -> ((EditText) minutes.findViewById(R.id.et_site)).getText().toString().equals(AppApplication.preferenceProvider.getAccountName() + "会议室"));
        assertEquals("党史学习", ((EditText) minutes.findViewById(R.id.et_theme)).getText().toString());
        assertTrue(minutes.findViewById(R.id.ll_lecture).isShown());

        // The same edit button toggles: the first tap enables the fields, and the second saves and
        // closes the screen.
        minutes.findViewById(R.id.tv_bj).performClick();
        assertTrue(summary.isEnabled());
        summary.setText("学习了党史");
        minutes.findViewById(R.id.tv_bj).performClick();
        Meetings.waitFor(minutes::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("学习了党史", Store.records.get(plan.get("id").getAsString()).get("summarize").getAsString());
    }

    @Test
    public void savingMinutesThatDidNotLoadIsRefused() {
        // A plan whose id matches no record in Store, parsed from lenient JSON, so its minutes
        // never load.
        ConferencePlan unknown = GsonUtils.getBean("{conferencePlanId:'none',conferenceSubject:{subject:'学习'},"
                + "conferenceTimePattern:{conferenceTime:{startDate:'2026-12-01',startTime:'09:00'}}}", ConferencePlan.class);
        LookMeetingMd5Activity minutes = Robolectric.buildActivity(LookMeetingMd5Activity.class,
                new Intent().putExtra("conferencePlan", unknown)).setup().get();
        Meetings.idle();
        // Enter edit mode, then tap again to save; the save is refused with a toast and the screen
        // stays open.
        minutes.findViewById(R.id.tv_bj).performClick();
        minutes.findViewById(R.id.tv_bj).performClick();
        assertEquals("会议纪要未加载，无法保存", ShadowToast.getTextOfLatestToast());
        assertFalse(minutes.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addsViewsAndDeletesPhotos() throws Exception {
        // Writes a 1000×1000 PNG of seeded random pixels; random data barely compresses, so the
        // file exceeds 3 × 512 × 1024 = 1572864 bytes, which the assertion below checks.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "scene.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            int[] pixels = new Random(1).ints(1000 * 1000).toArray();
            Bitmap.createBitmap(pixels, 1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(photo.length() > 3 * 512 * 1024);
        JsonObject record = Store.records.get(Meetings.publish(Meetings.open("发布支部委员会"), "学习").get("id").getAsString());
        LookMeetingMd5Activity minutes = Meetings.open("会议纪要");
        GridView grid = minutes.findViewById(R.id.mgv_images);
        minutes.findViewById(R.id.tv_bj).performClick();
        // In edit mode, with no photo yet, the grid's first cell launches the image picker.
        grid.performItemClick(null, 0, 0);
        Intent pick = shadowOf(minutes).getNextStartedActivity();
        ImageGridActivity picker = Meetings.started(pick);
        // The picker's layout root: tapping the first image in child 1 selects it, and clicking
        // child 0 returns the selection as the picker's result.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) pickerRoot.getChildAt(1)).performItemClick(null, 0, 0);
        pickerRoot.getChildAt(0).performClick();

        // Hands the picker's result back as the system would; the grid then holds the photo plus
        // one more cell, for a count of 2.
        shadowOf(minutes).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Meetings.waitFor(() -> grid.getAdapter().getCount() == 2);
        String path = record.get("imagePath").getAsString();
        // The stored upload must be under a quarter of the original's size, so the app has to
        // shrink the image before sending it.
        assertTrue(Store.files.get(path).length < photo.length() / 4);

        grid.performItemClick(null, 0, 0);
        ShowReceiptImgActivity viewer = Meetings.started(shadowOf(minutes).getNextStartedActivity());
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());

        // Builds the first cell's view to reach its delete button; deleting must empty the
        // record's imagePath and remove the file from Store.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_delete_photo).performClick();
        Meetings.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("", record.get("imagePath").getAsString());
        assertFalse(Store.files.containsKey(path));
    }
}
