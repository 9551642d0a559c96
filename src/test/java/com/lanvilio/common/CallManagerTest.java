/*
 * Drives the CallManager singleton through outgoing, incoming, conference and presenter calls
 * against EngineStandIn. Each listener callback is recorded as a short string in events, so a test
 * can compare the exact order. Callbacks and the engine's timed steps (ringing, answering,
 * joining) run on the Robolectric main looper, which only moves when idle advances it. A call is
 * talking only after idling for the ring and answer delays. setUp drains pending work before
 * registering the listener; tearDown hangs up and drains again before unregistering, so no call or
 * listener reaches the next test.
 */
package com.lanvilio.common;

import android.os.Looper;

import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.CallStatistic;
import com.lanvilio.common.data.Calllog;
import com.lanvilio.common.data.MeetMember;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import nortaDex.EngineStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls through CallManager as the Application sets it up; the far end is the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {

    /**
     * JUnit builds a new test instance for each method, so this list starts empty in every test
     * even though cm comes from getInstance.
     */
    private final List<String> events = new ArrayList<>();
    private final CallManager cm = CallManager.getInstance();
    /**
     * Records only the callbacks the tests assert on; the other CallListener methods keep
     * CallAdapter's behaviour. Finished and failed entries carry the extras value, so an ordinary
     * hang-up shows as "finished 200" and a refused incoming call as "finished 603".
     */
    private final CallManager.CallListener listener = new CallManager.CallAdapter() {
        @Override
        public void onConnecting(CallSession session) {
            events.add("connecting");
        }

        @Override
        public void onRingback(CallSession session) {
            events.add("ringback");
        }

        @Override
        public void onCallEstablished(CallSession session) {
            events.add("established");
        }

        @Override
        public void onIncomingCall(CallSession session) {
            events.add("incoming " + session.remoteName);
        }

        @Override
        public void onCallFinished(CallSession session, int errorCode, int extras) {
            events.add("finished " + extras);
        }

        @Override
        public void onCallFailed(CallSession session, int errorCode, int extra) {
            events.add("failed " + extra);
        }

        @Override
        public void onMediaTypeChangeSuccess(boolean isVideo, boolean isPassiveChange) {
            events.add("media " + isVideo);
        }

        @Override
        public void onConferenceUserConnected(boolean success, String username) {
            events.add((success ? "joined " : "left ") + username);
        }

        @Override
        public void onConferenceInviteUserFailed(int reason, String username) {
            events.add("inviteFailed " + username);
        }

        @Override
        public void onIceRestart() {
            events.add("iceRestart");
        }

        @Override
        public void OnStreamRecover() {
            events.add("recovered");
        }

        @Override
        public void onStreamPackLost() {
            events.add("lost");
        }
    };

    @Before
    public void setUp() {
        // Runs anything already queued, from application start or an earlier test, before the
        // listener is registered, so none of it lands in events.
        idle(0);
        cm.registerCallListener(listener);
    }

    @After
    public void tearDown() {
        // The hang-up is idled through before unregistering, so no call is left open for the next
        // test.
        cm.hangUp();
        idle(0);
        cm.unregisterCallListener(listener);
    }

    private static void idle(long ms) {
        // idleFor runs every main-looper task due within ms of simulated time. With 0 only tasks
        // already due run, so engine steps posted with a delay need a matching ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Places a direct call and advances the clock by RING_MS + ANSWER_MS, so a reachable number is
     * already answered when this returns. The first test checks that the returned id is positive.
     */
    private int call(String number, boolean video) {
        CallParams params = new CallParams();
        params.setCallType(1);
        params.setNumber(number);
        params.setVideoCall(video);
        int id = cm.makeCall(params);
        idle(EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS);
        return id;
    }

    @Test
    public void outgoingCallRingsIsAnsweredAndEndsOnHangUp() {
        assertTrue(call("60003", true) > 0);
        assertTrue(cm.isTalking());
        assertEquals("王强", cm.getCacheSession().remoteName);
        cm.hangUp();
        idle(0);
        // The hang-up adds only the finished entry, with extras 200, after which the manager is no
        // longer busy.
        assertEquals(Arrays.asList("connecting", "ringback", "established", "finished 200"), events);
        assertFalse(cm.isBusy());
    }

    @Test
    public void callToOfflineNumberFails() {
        // The offline number still rings before failing, so the failure comes after ringback with
        // extras 480 and leaves the manager idle.
        call("60005", false);
        assertEquals(Arrays.asList("connecting", "ringback", "failed 480"), events);
        assertFalse(cm.isBusy());
    }

    @Test
    public void directIpCallNeedsTheSetting() {
        SettingsManager settings = SettingsManager.getInstance();
        // With direct IP calls off, the call fails right after connecting, without ringback, with
        // extras 403. Once enabled, the same address rings and is answered. The setting is
        // switched off again at the end because SettingsManager is shared with later tests.
        settings.setDirectIpCallEnable(false);
        call("127.0.0.1", false);
        settings.setDirectIpCallEnable(true);
        call("127.0.0.1", false);
        assertTrue(cm.isTalking());
        assertEquals(Arrays.asList("connecting", "failed 403", "connecting", "ringback", "established"), events);
        settings.setDirectIpCallEnable(false);
    }

    @Test
    public void incomingCallAnsweredRefusedAndRefusedWhileBusy() {
        // The incoming call is delivered on the main looper, so idle(0) is needed before
        // isIncoming turns true.
        EngineStandIn.incomingCall("60004", false);
        idle(0);
        assertTrue(cm.isIncoming());
        cm.answer();
        idle(0);
        assertTrue(cm.isTalking());
        int talking = cm.getCacheSession().id;
        // A second incoming call while talking keeps the cached session on the current call, and
        // it adds no incoming entry to events.
        EngineStandIn.incomingCall("60002", true);
        idle(0);
        assertEquals(talking, cm.getCacheSession().id);
        // After the remote hang-up the next incoming call is refused, which gives finished 603 and
        // a missed call-log entry for that number.
        EngineStandIn.remoteHangup();
        idle(0);
        EngineStandIn.incomingCall("60002", false);
        idle(0);
        cm.refuse();
        idle(0);
        assertEquals(Arrays.asList("incoming 刘洋", "established", "finished 200", "incoming 李娜", "finished 603"), events);
        assertEquals(1, CalllogManager.getInstance().searchCallLog(Calllog.TYPE_MISSED, "60002").size());
    }

    @Test
    public void inCallMediaControls() throws Exception {
        call("60003", false);
        // mute is applied through the looper; updateSession then reads back the new state.
        cm.mute();
        idle(0);
        assertTrue(cm.updateSession().isMute);
        // Both digits reach the engine in order, whichever flag is passed.
        cm.sendDTMF("5", false);
        cm.sendDTMF("#", true);
        assertEquals("5#", EngineStandIn.receivedDtmf());

        // Polls up to 50 times with a 20 ms sleep, about one second of real time, idling the
        // looper each round until the completion callback counts the latch down.
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] result = new boolean[1];
        cm.registerCameraStateListener(new CallManager.CameraStateListener() {
            @Override
            public void onCameraStateChanged(boolean enable) {
            }

            @Override
            public void onCompleteLocalVideoEnable(boolean enable) {
                result[0] = enable;
                done.countDown();
            }
        });
        cm.setLocalVideoEnabled(false);
        for (int i = 0; i < 50 && done.getCount() > 0; i++) {
            Thread.sleep(20);
            idle(0);
        }
        // Disabling local video completes with true and leaves the camera muted and unavailable;
        // setLocalVideoEnabled2(true) makes it available again.
        assertTrue(result[0]);
        assertTrue(cm.getCameraMuteState());
        assertFalse(cm.isCameraAvailable());
        cm.setLocalVideoEnabled2(true);
        idle(0);
        assertTrue(cm.isCameraAvailable());

        // The switch to video succeeds once and is also reported as "media true". A second switch
        // to video returns false.
        assertTrue(cm.switchMediaType(true));
        idle(0);
        assertTrue(cm.isVideo());
        assertFalse(cm.switchMediaType(true));
        assertTrue(events.contains("media true"));
    }

    @Test
    public void conferenceSelfControlsAndMemberUpdates() {
        // A meeting is joined by number and password with the mic flag open, yet
        // disableMemberSpeak later mutes this attendee.
        CallParams params = new CallParams();
        params.setCallType(5);
        params.setNumber("800001");
        params.setPassword("1234");
        params.setOpenMic(true);
        cm.makeCall(params);
        idle(EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS);
        assertTrue(cm.isMeeting());
        assertTrue(cm.isAttendee());
        // The meeting starts with four members. After one leaves, the count is three, and both a
        // joined and a left event were recorded.
        assertEquals(4, cm.getMeetingMemberCount());
        cm.requestSpeak();
        idle(0);
        assertTrue(cm.isHandsUp());
        // The cancelled hand-up and the disabled speech both take effect after a single idle.
        cm.cancelRequestSpeak();
        cm.disableMemberSpeak(true);
        idle(0);
        assertFalse(cm.isHandsUp());
        assertTrue(cm.isMuteInMeeting());
        // As an attendee this side cannot remove members, so removeConfMember returns false.
        assertFalse(ScheduleManager.getInstance().removeConfMember("60002"));
        EngineStandIn.memberLeave("60003");
        idle(0);
        assertEquals(3, cm.getMeetingMemberCount());
        assertTrue(events.contains("joined 张伟"));
        assertTrue(events.contains("left 王强"));
    }

    /**
     * Scans ScheduleManager's current member list by display name and returns the first match, or
     * null when none matches.
     */
    private static MeetMember member(String name) {
        for (MeetMember m : ScheduleManager.getInstance().getMeetingMemberList()) {
            if (name.equals(m.name)) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void presenterControlsMembersAndLobby() {
        CallParams params = new CallParams();
        // Starts a conference by inviting two numbers. Idling also for JOIN_MS lets the
        // invitations settle: one member joins, the other is reported through
        // onConferenceInviteUserFailed.
        params.setCallType(3);
        params.setMemberList(Arrays.asList("60002", "60005"));
        cm.makeCall(params);
        idle(EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS + EngineStandIn.JOIN_MS);
        assertTrue(cm.isPresenter());
        assertTrue(events.contains("joined 李娜"));
        assertTrue(events.contains("inviteFailed 陈静"));
        ScheduleManager sm = ScheduleManager.getInstance();
        // These presenter controls each return true at once; their effects show in the member list
        // only after the looper runs.
        assertTrue(sm.disableMemberSpeaker(member("李娜").id, true));
        assertTrue(sm.setConfLock(true));
        assertTrue(sm.inviteMember(cm.getCacheSession().id, new String[]{"60003"}, false));
        idle(EngineStandIn.JOIN_MS);
        // The server-side mute shows as muteByServer. With the meeting locked, the new invitee has
        // joinState 2 until lobbyAllowAll changes it to 1.
        assertTrue(member("李娜").muteByServer);
        assertEquals(2, member("王强").joinState);
        assertTrue(sm.lobbyAllowAll());
        idle(0);
        assertEquals(1, member("王强").joinState);
        assertEquals(2, cm.getMeetingMemberCount());
    }

    @Test
    public void wrongMeetingPasswordFails() {
        CallParams params = new CallParams();
        params.setCallType(5);
        params.setNumber("800001");
        // A wrong password fails straight after connecting with extras 403 and no ringback, so
        // idle(0) is enough.
        params.setPassword("0000");
        cm.makeCall(params);
        idle(0);
        assertEquals(Arrays.asList("connecting", "failed 403"), events);
    }

    @Test
    public void callStatisticsFollowPacketLoss() throws Exception {
        // Both latches count the same callback: one opens on the first statistics sample, two on
        // the second, which follows streamLost.
        final List<CallStatistic> samples = new ArrayList<>();
        final CountDownLatch one = new CountDownLatch(1);
        final CountDownLatch two = new CountDownLatch(2);
        CallManager.CallStatisticUpdateListener stats = new CallManager.CallStatisticUpdateListener() {
            @Override
            public void onCallStatisticUpdated(CallStatistic data) {
                samples.add(data);
                one.countDown();
                two.countDown();
            }
        };
        cm.registerCallStatisticListener(stats);
        call("60003", true);
        // Three simulated seconds start the statistics. The latch awaits then block this thread in
        // real time, so the samples must arrive on another thread, not through the idled main
        // looper.
        idle(3000);
        assertTrue(one.await(6, TimeUnit.SECONDS));
        EngineStandIn.streamLost();
        assertTrue(two.await(6, TimeUnit.SECONDS));
        cm.unregisterCallStatisticListener(stats);
        // The first sample reflects the established video call; the second shows 30 percent
        // received video loss, and the cached signal level then reads 1.
        assertEquals(1024, samples.get(0).videoBandWidthSend);
        assertEquals("王强", samples.get(0).name);
        assertEquals(30, samples.get(1).videoLostPercentRecv);
        assertEquals(1, cm.getCachedSignalLevel());
    }

    @Test
    public void streamLossHangsUpADirectCall() {
        // On a direct call the stream loss is reported as lost, and within 15 simulated seconds
        // the call is ended with extras 200.
        call("60003", false);
        EngineStandIn.streamLost();
        idle(15000);
        assertEquals(Arrays.asList("connecting", "ringback", "established", "lost", "finished 200"), events);
    }

    @Test
    public void streamLossRestartsIceOnACloudCall() {
        // After a cloud login the same loss leads to an ICE restart and recovery instead, and the
        // call stays up. Logging out afterwards keeps later tests off the cloud account.
        assertTrue(CloudManager.getInstance().loginByAccount("zhangwei", "123456", false, "cloud.conf.local"));
        idle(0);
        call("60003", false);
        EngineStandIn.streamLost();
        idle(15000);
        assertTrue(cm.isTalking());
        assertEquals(Arrays.asList("connecting", "ringback", "established", "iceRestart", "recovered"), events);
        CloudManager.getInstance().loginOut();
    }

    @Test
    public void aListenerLeavingOnHangUpDoesNotHideTheNextOne() {
        // Order matters here: a listener that unregisters itself inside onCallFinished is
        // registered before listener, and removing it during dispatch must not skip listener's
        // finished callback.
        cm.unregisterCallListener(listener);
        cm.registerCallListener(new CallManager.CallAdapter() {
            @Override
            public void onCallFinished(CallSession session, int errorCode, int extras) {
                cm.unregisterCallListener(this);
            }
        });
        cm.registerCallListener(listener);
        call("60003", false);
        cm.hangUp();
        idle(0);
        assertEquals(Arrays.asList("connecting", "ringback", "established", "finished 200"), events);
    }

    @Test
    public void meetingUpdateWithoutACallKeepsNoMeeting() {
        // With no call in progress, updating the meeting session leaves getMeetingInfo null.
        cm.updateMeetingSession();
        assertNull(cm.getMeetingInfo());
    }
}
