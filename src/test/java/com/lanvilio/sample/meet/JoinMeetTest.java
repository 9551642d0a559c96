/*
 * Joins a meeting from the join screen of the launcher, first with the id field empty and then
 * with id 800001 and a password. The empty attempt must place no call and add nothing to the call
 * log, which the count taken before opening the screen shows. The filled attempt must end in a
 * meeting after the ring and answer time.
 */
package com.lanvilio.sample.meet;

import android.view.View;
import android.widget.EditText;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CalllogManager;
import com.lanvilio.sample.Launcher;
import com.lanvilio.sample.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import nortaDex.EngineStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JoinMeetTest {

    private final CallManager cm = CallManager.getInstance();

    @After
    public void tearDown() {
        Launcher.close();
    }

    @Test
    public void joinsAMeetingByIdAndRefusesAnEmptyId() {
        // The log size before the attempt, compared after the empty join to show nothing was
        // logged. It uses type 15 with an empty name, as the other log queries do.
        int logged = CalllogManager.getInstance().searchCallLog(15, "").size();
        MainActivity activity = Launcher.open("加入会议");
        View screen = activity.getWindow().getDecorView();
        Launcher.tap(screen, "加入");
        // The call screen is built even for the empty id, so the refusal is checked after the same
        // wait a real call gets.
        Launcher.callScreen(activity);
        Launcher.idle(EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS);
        assertFalse(cm.isBusy());
        assertEquals(logged, CalllogManager.getInstance().searchCallLog(15, "").size());

        ((EditText) activity.findViewById(R.id.meet_id)).setText("800001");
        ((EditText) activity.findViewById(R.id.meet_pwd)).setText("1234");
        Launcher.tap(screen, "加入");
        Launcher.callScreen(activity);
        Launcher.idle(EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS);
        // isMeeting confirms the call was placed as a meeting, not as a plain call.
        assertTrue(cm.isMeeting());
    }
}
