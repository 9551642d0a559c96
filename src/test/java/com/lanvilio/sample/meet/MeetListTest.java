/*
 * Opens the meeting list of the launcher with and without a cloud login. Logged in, the list holds
 * the account's three meetings, and a tap on the first one joins it. The meeting event that
 * follows the join reloads the list with new item objects. Not logged in, the screen refuses with
 * a toast and pushes no fragment.
 */
package com.lanvilio.sample.meet;

import android.widget.ListView;

import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.sample.Launcher;
import com.lanvilio.sample.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nortaDex.EngineStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MeetListTest {

    /**
     * Logs out before closing, so the next test starts without the cloud login this one made.
     */
    @After
    public void tearDown() {
        CloudManager.getInstance().loginOut();
        Launcher.close();
    }

    @Test
    public void listsMyMeetingsJoinsATappedOneAndReloadsOnTheMeetingEvent() {
        CloudManager.getInstance().loginByAccount("zhangwei", "123456", false, "cloud.conf.local");
        Launcher.idle(0);
        MainActivity activity = Launcher.open("我的会议");
        Launcher.idle(0);
        ListView list = activity.findViewById(com.lanvilio.sdk.R.id.listview);
        assertEquals(3, list.getCount());
        Meeting first = (Meeting) list.getItemAtPosition(0);
        assertEquals("周例会", first.getTitle());

        // Only the position matters to the item click here, so no row view is passed.
        list.performItemClick(null, 0, 0);
        Launcher.callScreen(activity);
        Launcher.idle(EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS);
        assertTrue(CallManager.getInstance().isMeeting());
        // A different object at position 0 shows that the list was reloaded after the join, not
        // just kept.
        assertNotSame(first, list.getItemAtPosition(0));
    }

    @Test
    public void refusedWithAToastWhenNotLoggedIn() {
        MainActivity activity = Launcher.open("我的会议");
        assertEquals("请先登录Cloud/Yms账号！", ShadowToast.getTextOfLatestToast());
        // Waits a full second so any delayed screen change would have run. The back stack must
        // still be empty after it.
        Launcher.idle(1000);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
