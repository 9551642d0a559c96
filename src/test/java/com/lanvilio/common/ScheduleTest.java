/*
 * Checks ScheduleManager against the engine while logged in: the meeting list is empty before
 * login() and holds three meetings after it. A conference call (call type 5) to meeting 800001
 * drives the meeting, member, message and global-info callbacks. The listeners record each notice
 * as a plain string in notices, so the test checks only which notices arrived, not their payloads.
 * tearDown unregisters both listeners, hangs up and logs out, because the singletons outlive this
 * test instance.
 */
package com.lanvilio.common;

import android.os.Looper;

import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.ConferenceMessage;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.listener.ConferenceListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nortaDex.EngineStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scheduled meetings of the account and the conference notices, through ScheduleManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends CoreTestBase {

    private final ScheduleManager schedule = ScheduleManager.getInstance();
    /**
     * Each callback appends one tag here. The test clears the list after the meeting notice, so
     * the later checks see only what the member join and the lock produce.
     */
    private final List<String> notices = new ArrayList<>();
    private final ConferenceListener confListener = new ConferenceListener() {
        @Override
        public void memberListUpdate() {
            notices.add("members");
        }

        @Override
        public void globalInfoUpdate() {
            notices.add("global");
        }

        @Override
        public void messageListUpdate() {
            notices.add("messages");
        }
    };
    /**
     * The meeting number is part of the tag, so the notice for 800001 can be told apart from
     * notices for any other meeting.
     */
    private final ScheduleManager.MeetingChangeListener meetingListener = new ScheduleManager.MeetingChangeListener() {
        @Override
        public void onMeetingChanged(String meetingNum, String conferenceId) {
            notices.add("meeting " + meetingNum);
        }
    };

    /**
     * ScheduleManager, NotifyManager, CallManager and CloudManager are singletons that outlive
     * this instance. Without these steps, they would keep calling these listeners and keep the
     * call and login into later tests.
     */
    @After
    public void tearDown() {
        NotifyManager.instance().unRegistConferenceLsnr(confListener);
        schedule.unregisterMeetingListener(meetingListener);
        CallManager.getInstance().hangUp();
        CloudManager.getInstance().loginOut();
        idle();
    }

    @Test
    public void meetingListOfTheLoggedInAccount() {
        assertTrue(schedule.getMeetingList().isEmpty());
        login();
        List<String> titles = new ArrayList<>();
        for (Meeting m : schedule.getMeetingList()) {
            titles.add(m.getTitle() + " " + m.getState() + " " + m.getMemberList().size());
        }
        // Each entry is the title, the state and the member count. The expected string fixes the
        // order of the three meetings, their states 0, 1 and 2, and their member counts 3, 2 and
        // 1.
        assertEquals("[周例会 0 3, 项目评审 1 2, 季度总结 2 1]", titles.toString());
        assertTrue(schedule.isSupportMeeting());
    }

    @Test
    public void conferenceNoticesReachTheListeners() {
        login();
        NotifyManager.instance().registConferenceLsnr(confListener);
        schedule.registerMeetingListener(meetingListener);
        CallParams params = new CallParams();
        params.setCallType(5);
        params.setNumber("800001");
        params.setPassword("5678");
        CallManager.getInstance().makeCall(params);
        // Advances the main looper by RING_MS + ANSWER_MS so the call has rung and been answered
        // before the meeting notice is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS));
        assertTrue(notices.contains("meeting 800001"));

        notices.clear();
        EngineStandIn.memberJoin("60005");
        idle();
        assertTrue(notices.contains("members"));
        assertTrue(notices.contains("messages"));
        // With -1, the whole message list is returned: the last entry is the join just made and
        // the first is a time header. An argument of 1 yields a single entry.
        List<ConferenceMessage> messages = schedule.getConferenceMsgList(-1);
        assertEquals("joinConf", messages.get(messages.size() - 1).getMsgType());
        assertTrue(messages.get(0).isHeaderTime());
        assertEquals(1, schedule.getConferenceMsgList(1).size());

        // setConfLock returns true at once, but the global notice and getConfLock() are checked
        // only after two idle() rounds.
        assertTrue(schedule.setConfLock(true));
        idle();
        idle();
        assertTrue(notices.contains("global"));
        assertTrue(schedule.getConfLock());
    }
}
