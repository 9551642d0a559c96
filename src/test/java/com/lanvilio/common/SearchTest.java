/*
 * Exercises CalllogManager and DialerSearchManager with calls placed through the engine while
 * logged in. makeCalls() leaves one answered outgoing call to 60003 and two missed incoming calls
 * from 60004. The first test reads these back grouped by number and filtered by type and name. The
 * second finds them again in the dialer search, together with a local contact and directory
 * entries. tearDown removes the change listener and logs out, so the shared managers start the
 * next test without them.
 */
package com.lanvilio.common;

import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.SearchResult;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nortaDex.EngineStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call log and the dialer's search over call log, local contacts and the directory.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends CoreTestBase {

    /**
     * Counted by the listener. makeCalls() produces three log entries, so at least three notices
     * are expected.
     */
    private int changes;
    private final CalllogManager.CalllogChangeListener listener = new CalllogManager.CalllogChangeListener() {
        @Override
        public void onCalllogChanged() {
            changes++;
        }
    };

    @After
    public void tearDown() {
        CalllogManager.getInstance().removeCalllogListener(listener);
        CloudManager.getInstance().loginOut();
        idle();
    }

    /**
     * A call to 60003 that is answered and hung up, then two missed calls from 60004.
     */
    private void makeCalls() throws Exception {
        CallParams params = new CallParams();
        params.setCallType(1);
        params.setNumber("60003");
        CallManager.getInstance().makeCall(params);
        // Waits out ring and answer, so the call is talking, as the next assertion requires,
        // before it is hung up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS));
        assertTrue(CallManager.getInstance().isTalking());
        CallManager.getInstance().hangUp();
        // Each round first lets the previous hang-up run, then rings from 60004 and has the remote
        // side hang up unanswered. Each round logs one missed call, so after two rounds the group
        // for 60004 holds two entries.
        for (int i = 0; i < 2; i++) {
            idle();
            EngineStandIn.incomingCall("60004", false);
            idle();
            EngineStandIn.remoteHangup();
            idle();
        }
    }

    @Test
    public void callLogIsGroupedByNumberAndFiltered() throws Exception {
        login();
        CalllogManager.getInstance().addCalllogListener(listener);
        makeCalls();
        assertTrue(changes >= 3);

        // Type 15 with a null name returns both groups. The group for 60004, whose last call is
        // the later one, comes first.
        List<CallLogGroup> all = CalllogManager.getInstance().searchCallLog(15, null);
        assertEquals(2, all.size());
        assertEquals("刘洋", all.get(0).getName());
        assertEquals(2, all.get(0).getCallLogList().size());
        assertEquals(Calllog.TYPE_MISSED, all.get(0).getLastCalllog().type);
        Calllog out = all.get(1).getLastCalllog();
        assertEquals("60003", out.number);
        assertEquals(Calllog.TYPE_OUTGOING, out.type);
        // getCloudDisplayName gives the directory name of 60003, which is the name the
        // one-character search below matches.
        assertEquals("王强", out.getCloudDisplayName());

        // An empty name filter acts like none here, so only the type limits this result to the
        // single outgoing group.
        assertEquals(1, CalllogManager.getInstance().searchCallLog(Calllog.TYPE_OUTGOING, "").size());
        assertEquals("60003", CalllogManager.getInstance().searchCallLog(15, "王").get(0).getNumber());
    }

    @Test
    public void dialerSearchFindsCallLogContactsAndDirectory() throws Exception {
        login();
        makeCalls();
        Contact local = new Contact();
        local.setName("刘洋手机");
        local.setNumbers(new ArrayList<Contact.NumberItem>());
        local.getNumbers().add(new Contact.NumberItem("60004", 1));
        ContactManager.getInstance().add(local);

        // The callback stores its result in this array, which gives the await lambda a final
        // reference to poll.
        final List[][] result = new List[1][];
        DialerSearchManager.getInstance().search("6000", 0, 10, new DialerSearchManager.CallBack<List[]>() {
            @Override
            public void onSuccess(List[] lists) {
                result[0] = lists;
            }
        });
        await(() -> result[0] != null);
        // The result is an array of lists. Index 0 holds the two call log groups, index 1 the
        // local contact just added, index 2 five directory matches starting with 60001, and index
        // 3 stays null.
        assertEquals(2, result[0][0].size());
        assertEquals("刘洋手机", ((SearchResult) result[0][1].get(0)).name);
        assertEquals(5, result[0][2].size());
        assertEquals("60001", ((SearchResult) result[0][2].get(0)).number);
        assertNull(result[0][3]);
        // Deletes the contact, so later tests do not find it among the local contacts.
        ContactManager.getInstance().delete(local);
    }
}
