/*
 * Checks the first-launch guide. Once the launcher starts and its looper idles, a spotlight
 * overlay is the decor view's last child. A tap on the publish-video-meeting entry removes the
 * overlay and starts the publishing screen. A second launch then adds no overlay, so the guide
 * shows only once.
 */
package unicom.hand.redeagle.zhfy;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilio.sample.MainActivity;
import com.wooplr.spotlight.SpotlightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void firstStartGuidesToTheFirstEntryOnce() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        ViewGroup decor = (ViewGroup) launcher.getWindow().getDecorView();
        // Idling the main looper runs posted work, so the overlay is attached before the decor's
        // children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int withGuide = decor.getChildCount();
        View guide = decor.getChildAt(withGuide - 1);
        assertTrue(guide instanceof SpotlightView);
        ViewGroup entries = launcher.findViewById(com.hnhxqkj.mnsj.R.id.entries);
        View first = null;
        // Walks the entries backwards and keeps each match, so if several entries carry the text,
        // the lowest index wins; with no match, first stays null.
        for (int i = entries.getChildCount() - 1; i >= 0; i--) {
            first = "发布视频会议".contentEquals(((TextView) entries.getChildAt(i)).getText()) ? entries.getChildAt(i) : first;
        }
        int[] at = new int[2];
        first.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Down and up land five pixels inside the entry's top-left corner in window coordinates,
        // which the overlay must treat as a tap on the highlighted entry.
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));

        assertNull(guide.getParent());
        assertEquals(PublishMeetingActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        // The second launch's decor has one child fewer than the first launch had with the
        // overlay, so the guide is not added again.
        assertEquals(withGuide - 1, ((ViewGroup) again.getWindow().getDecorView()).getChildCount());
    }
}
