/*
 * Goes through the call log screen of the sample launcher. The test places an answered call to
 * 60003 and refuses an incoming call from 60004, then opens the log from the launcher. It redials
 * one row with the video button and the other with the audio button. tearDown closes the call and
 * the screens through Launcher, so they do not hear the next test's calls.
 */
package com.lanvilio.sample.calllog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallParams;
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
public class CalllogTest {

    /**
     * Waiting this long after a call starts lets the engine ring and answer it, so the call is
     * talking.
     */
    private static final long CONNECT_MS = EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS;

    private final CallManager cm = CallManager.getInstance();

    @After
    public void tearDown() {
        Launcher.close();
    }

    @Test
    public void listsTheCallsMadeAndRedialsByVideoAndAudio() {
        CallParams params = new CallParams();
        params.setNumber("60003");
        cm.makeCall(params);
        Launcher.idle(CONNECT_MS);
        cm.hangUp();
        EngineStandIn.incomingCall("60004", true);
        Launcher.idle(0);
        // The refused call is still logged, which gives the second of the two rows.
        cm.refuse();
        Launcher.idle(0);

        MainActivity activity = Launcher.open("通话记录");
        Launcher.idle(0);
        ListView list = activity.findViewById(com.lanvilio.sdk.R.id.listview);
        assertEquals(2, list.getChildCount());
        assertEquals("刘洋", ((TextView) row(list, "60004").findViewById(com.lanvilio.sdk.R.id.name)).getText().toString());

        // The video button of the 60003 row must give a video call, as isVideo shows below.
        row(list, "60003").findViewById(R.id.video).performClick();
        // Under Robolectric a tap only records the started Intent. callScreen has to build the
        // call activity from it before the wait.
        Launcher.callScreen(activity);
        Launcher.idle(CONNECT_MS);
        assertTrue(cm.isTalking());
        assertTrue(cm.isVideo());
        cm.hangUp();
        Launcher.idle(0);

        row(list, "60004").findViewById(R.id.audio).performClick();
        Launcher.callScreen(activity);
        Launcher.idle(CONNECT_MS);
        assertTrue(cm.isTalking());
        assertFalse(cm.isVideo());
        // The audio redial dials the number shown in its row, so the remote number is 60004.
        assertEquals("60004", cm.getCacheSession().remoteNumber);
    }

    /** The row that shows this number; rows move as the log is reloaded. */
    private static View row(ListView list, String number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(com.lanvilio.sdk.R.id.number);
            if (number.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + number);
    }
}
