/*
 * Turns call, conference, media and account callbacks from the native talk logic layer into
 * changes on one shared CallManager, plus notifications posted to the main thread for
 * CallManager's listeners. Most call handlers follow one path: check the event against
 * cm.currentCallSession (by id or by null), refresh session and meeting data with convertCall or
 * updateMeetingSession, record the call state in cm.mState, then capture the session in a final
 * local and post a CallManager.Function. A call goes from incoming, or connecting and ringback, to
 * established, and ends in finish or fail. The two end handlers clear the session, meeting info
 * and cached parameters while holding the CallManager lock. Most handlers are wrapped in
 * PerformanceTrack start/end calls, and many catch exceptions so that a failure is only logged;
 * the adapter's own state is a flag that allows ICE restarts on NAT changes only while a call is
 * up.
 */
package com.lanvilio.common;

import android.text.TextUtils;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.utils.LogicUtils;

import nortaDex.JavaInterface;
import nortaDex.LogicInterface;
import nortaDex.TalkData;
import nortaDex.TalkLogicEvent;
import nortaDex.YMSConferenceAPI;

/**
 * One object implements every event interface, so all callbacks share the same CallManager
 * reference and the same NAT flag.
 */
public class LogicListenerAdapter implements TalkLogicEvent.CallEstablishEvent,
        TalkLogicEvent.CallFinishEvent, TalkLogicEvent.CallOutEvent,
        TalkLogicEvent.CallInEvent, TalkLogicEvent.ScreenShareEvent,
        TalkLogicEvent.VideoSizeEvent, TalkLogicEvent.CameraStateEvent,
        TalkLogicEvent.RemoteHoldChangedEvent, TalkLogicEvent.FarMuteEvent,
        TalkLogicEvent.CallDataChangedEvent, TalkLogicEvent.ConferenceEvent,
        TalkLogicEvent.AudioEvent, TalkLogicEvent.StreamPackLostEvent,
        SettingsManager.AccountStateListener
{
    /**
     * Handlers read and write this CallManager's fields directly, not through setters, so every
     * change to call state made here lands on that shared object.
     */
    private CallManager cm;
    /**
     * Set in OnCallEstablish when the net status reads -1, and cleared in OnCallFinish and
     * OnCallFailed; onAccountNatInfoChaned restarts ICE only while this is true.
     */
    boolean enableNatInfoChanedLsnr = false;//限定只有当收到过信息时才处理后续逻辑

    public LogicListenerAdapter(CallManager cm) {
        this.cm = cm;
    }

    @Override
    public void OnCallEstablish(final TalkData data) {
        try {
            PerformanceTrack.startTrack("OnCallEstablish");
            YLog.i("CallManager", "OnCallEstablish id " + data.m_iCallID + " name " + data.m_strRemoteDisplayName);

            // Stores the local IP at establish time; OnCallFinish compares it with the IP at
            // hang-up to decide whether to report 201.
            cm.ipAddress = JavaInterface.getInstance().getIp();

            // Locking cm keeps this check and the timestamp write from interleaving with the end
            // handlers, which clear currentCallSession under the same lock.
            synchronized(cm)
            {
                if (cm.currentCallSession == null) {
                    YLog.e("CallManager", "OnCallEstablish currentCallSession is null");
                    return;
                }
                // state 3: call established
                if( cm.currentCallSession.id != data.m_iCallID
                        || cm.mState != 3)
                {
                    // The time is stamped when the event's id differs from the session id or when
                    // the state is not yet 3. A repeated establish for an already established call
                    // therefore keeps its first time: with session id 7 in state 3, a second event
                    // for id 7 changes nothing.
                    cm.currentCallSession.establishTimeMills = System.currentTimeMillis();
                }
            }

            // An event for another call id returns before the state changes; the session is read
            // again here outside the lock.
            if (cm.currentCallSession != null && cm.currentCallSession.id != data.m_iCallID ) {
                YLog.i("CallManager", "OnCallEstablish error :" + data.m_iCallID
                        + " != " + cm.currentCallSession.id );
                return;
            }
            cm.mState = 3;

            // 更新meetingInfo
            final MeetingSession meetingSession = cm.getMeetingInfo();
            // meetingSession, taken just above, holds the meeting info from before convertCall and
            // updateMeetingSession run, so notifyMeetingInfoChanger can be given both the info
            // from before and the info from after.
            cm.convertCall(data, cm.currentCallSession, true);

            cm.updateMeetingSession();

            //Create a meeting and update ScheduleMeeting status immediately
            if (cm.isMeeting() ) {
                // The schedule refresh runs only for meetings, not for point-to-point calls.
                ScheduleManager.getInstance().updateConfGlobal();
            }

            //meeting change
            cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), meetingSession);

            // Each established call starts with a cached signal level of 4, which the statistic
            // task started next works from.
            cm.mCachedSignalLevel = 4;
            cm.startCallStatisticUpdateTask();
            // Applies the stored volume to the audio of the call that has just been set up.
            cm.setVolumn(cm.volumn);
            // Captured in a final local because the anonymous Function needs an effectively final
            // value, and the listener runs later on the main thread.
            final CallSession lastSession = cm.currentCallSession;

            YLog.i("CallManager", "onCallEstablished CallSession " + lastSession);
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onCallEstablished(lastSession);
                }
            });
            // A net status of -1 at establish turns on the NAT flag, so a later NAT change
            // reported with status 0 triggers iceRestart.
            if (SettingsManager.getInstance().getNetStatus() == -1) {
                enableNatInfoChanedLsnr = true;
            }
            else if (SettingsManager.getInstance().getNetStatus() == -1) {
                cm.iceRestart();
            }

            cm.restartCallStatisticUpdateTask();
        } catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnCallEstablish " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnCallEstablish");
    }

    @Override
    public synchronized void OnCallFinish(final int callid, int errorCode, final int exCode, int protocal) {
        PerformanceTrack.startTrack("OnCallFinish");

        try {
            YLog.i("CallManager", "OnCallFinish callid: " + callid + " errorCode: " + errorCode + " exCode:" + exCode);

            //check at first, avoid session instance released
            synchronized(cm)
            {
                // Call ids below 1, or ones that do not match the current session, are logged and
                // ignored. For example, callid 0 or an id left over from a replaced call ends
                // nothing.
                if (callid < 1 || cm.currentCallSession.id != callid ) {
                    YLog.e("CallManager", "OnCallFinish error curCallId "
                            + cm.currentCallSession.id + " newCallId " + callid);
                    return;
                }
            }

            // If getIp now differs from the address stored at establish, including when it is
            // null, the errorCode passed in is replaced with 201 and the stored address is
            // emptied.
            String newip = JavaInterface.getInstance().getIp();

            // report 201 when the local ip changed during the call
            if( !cm.ipAddress.equals(newip)){
                errorCode = 201;
                cm.ipAddress = "";
            }
            // Stops the statistics task before the state flips to ended, so no statistic update
            // runs against a finished call.
            cm.stopCallStatisticUpdateTask();

            // An active Bluetooth SCO link is switched off and stopped; if no SCO link is on,
            // routing is left alone.
            if (cm.audioManager.isBluetoothScoOn()) {
                cm.audioManager.setBluetoothScoOn(false);
                cm.audioManager.stopBluetoothSco();
            }

            // state 4: call ended
            cm.mState = 4;
            // Screen share and the NAT flag are reset so that share or NAT events arriving after
            // the call have no lasting effect.
            cm.screenShare.set(false);
            enableNatInfoChanedLsnr = false;

            //update the call info
            cm.convertCall(LogicInterface.getCallData(callid), cm.currentCallSession,  true);
            
            // The listener gets this captured reference, which keeps the final session data even
            // though cm.currentCallSession is set to null just below.
            final CallSession lastSession = cm.currentCallSession;
            // errorCode may have been reassigned above, so it is not effectively final; this copy
            // lets the anonymous class capture it.
            final int mErrorCode = errorCode;
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onCallFinished(lastSession,  mErrorCode, exCode);
                }
            });
            // Clearing happens after the post and under the cm lock, the same lock used for the id
            // checks in the establish, finish and failed handlers.
            synchronized(cm)
            {
                cm.currentCallSession = null;
                cm.meetingInfo = null;
                cm.muteByHim = false;
                cm.cacheCallParams = null;
                cm.setCallActivityForeground(false);
            }

        }catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnCallFinish " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnCallFinish");
    }

    @Override
    public void OnCallFailed(final int callid, final int errorCode, final int exCode, int protocal) {
        try {
            PerformanceTrack.startTrack("OnCallFailed");
            YLog.i("CallManager", "OnCallFailed " + errorCode + " exCode:" + exCode + " protocal:" + protocal + " callid:" + callid);
            synchronized(cm)
            {
                // A failure for a call id that is not the current session is logged and ignored;
                // there is no callid below 1 check here, unlike OnCallFinish.
                if (cm.currentCallSession.id != callid ) {
                    YLog.e("CallManager", "currentCallSession.id != callId, this is bug");
                    return;
                }
            }

            cm.stopCallStatisticUpdateTask();
            if (cm.audioManager.isBluetoothScoOn()) {
                cm.audioManager.setBluetoothScoOn(false);
                cm.audioManager.stopBluetoothSco();
            }

            // state 4: call ended
            cm.mState = 4;
            // Keeps the failure codes on CallManager. Unlike finish, no IP comparison is made
            // here, so errorCode reaches listeners unchanged.
            cm.lastErrorCode = errorCode;
            cm.lastExtraCode = exCode;
            enableNatInfoChanedLsnr = false;
            cm.screenShare.set(false);

            //update the call info
            cm.convertCall(LogicInterface.getCallData(callid),  cm.currentCallSession, true);
            
            final CallSession lastSession = cm.currentCallSession;
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    // errorCode and exCode are final parameters, so they are captured directly,
                    // with no copy as in OnCallFinish.
                    listener.onCallFailed(lastSession, errorCode, exCode);
                }
            });
            synchronized(cm)
            {
                cm.currentCallSession = null;
                cm.meetingInfo = null;
                cm.muteByHim = false;
                cm.cacheCallParams = null;
                cm.setCallActivityForeground(false);
            }
        }catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnCallFailed " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnCallFailed");
    }

    @Override
    public void OnConnecting(final TalkData data) {
        PerformanceTrack.startTrack("OnConnecting");
        try {
            YLog.i("CallManager", "OnConnecting " + data.m_strRemoteDisplayName);

            // state 1: connecting
            cm.mState = 1;
            // There is no id check here; the event updates whatever session is current, and passes
            // false to convertCall, whereas the establish and end handlers pass true.
            cm.convertCall(data, cm.currentCallSession, false);
            final CallSession lastSession = cm.currentCallSession;
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onConnecting(lastSession);
                }
            });
        } catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnConnecting " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnConnecting");
    }

    @Override
    public void OnRingBack(final TalkData data) {
        PerformanceTrack.startTrack("OnRingBack");
        try {
            YLog.i("CallManager", "OnRingBack " + data.m_strRemoteDisplayName);
            // state 2: ringing
            cm.mState = 2;
            // Same as connecting: no id check, state 2, convertCall with false, then the current
            // session is posted to listeners.
            cm.convertCall(data, cm.currentCallSession, false);

            final CallSession lastSession = cm.currentCallSession;
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onRingback(lastSession);
                }
            });
        } catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnRingBack " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnRingBack");
    }

    @Override
    public void OnRemoteHoldChanged(final TalkData data) {
        try {
            PerformanceTrack.startTrack("OnRemoteHoldChanged");
            YLog.i("CallManager", "OnRemoteHoldChanged " + data.m_bHold);
            // When data.m_bApolloConf is set, the remote hold change is dropped; only other calls
            // reach simulateHold.
            if (data.m_bApolloConf) {
                return;
            }

            cm.simulateHold(data.m_bHold);
        } catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnCameraStateChanged " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnRemoteHoldChanged");
    }

    @Override
    public void OnAudioEchocancFailed(final int micMode) {
        // This handler is not wrapped in try/catch or PerformanceTrack; it only forwards micMode
        // to the listeners.
        YLog.i("CallManager", "OnAudioEchocancFailed " + micMode);
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.OnAudioEchocancFailed(micMode);
            }
        });
    }
    
    @Override
    public void OnAutoAnswerCall(TalkData data) {
        // Runs the full incoming path first. If the manager was busy, the new call was refused and
        // the session keeps its old id, so the check below skips answer. For example, with current
        // call 3 busy and auto-answer for call 8, 3 != 8 and nothing is answered.
        OnIncomingCall(data);
        if (cm.currentCallSession != null && cm.currentCallSession.id == data.m_iCallID) {
            cm.answer();
        }
    }

    @Override
    public void OnCallDataChanged(final int callId) {

        YLog.i("CallManager", "OnCallDataChanged callid : " + callId + " threadid : " + Thread.currentThread().getId());
        PerformanceTrack.startTrack("OnCallDataChanged");

        // The session is refreshed before the null check. There is no try/catch here, so an
        // exception reaches the caller of this callback.
        cm.updateSession();
        if (cm.currentCallSession == null) {
            YLog.i("CallManager", "OnCallDataChanged currentCallSession is null ! ");
            return;
        }

        // The meeting info from before the refresh is paired with the refreshed info for the
        // change notification.
        final MeetingSession meetingInfo = cm.getMeetingInfo();
        cm.updateMeetingSession();
        //meeting change
        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), meetingInfo);
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                // Logs each listener's class and the call id at error level, once for every
                // listener that is notified.
                YLog.e("CallManager",
                        listener.getClass().getSimpleName() + " - " + callId);
                listener.onCallDataChanged(callId);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnCallDataChanged");
    }

    @Override
    public void OnIncomingCall(TalkData data) {
        try{
            PerformanceTrack.startTrack("OnIncomingCall");
            YLog.i("CallManager", "OnIncomingCall displayCloudName:" + data.m_strRemoteDisplayName + " userName:" + data.m_strRemoteUserName + " id:" +data.m_iCallID);
            // While busy, the new call is refused by its own id and the current session and state
            // are left untouched.
            if (cm.isBusy()) {
                YLog.e("CallManager", "OnIncomingCall current busy!! from " +
                        data.m_strRemoteDisplayName + " callid " + data.m_iCallID );
                cm.refuseSecondIncomingCall(data.m_iCallID);
            } else {
                // state 5: incoming
                cm.mState = 5;
                // Each accepted incoming call gets a fresh CallSession that replaces any previous
                // reference, and it is marked incoming before convertCall fills the rest.
                cm.currentCallSession = new CallSession();
                cm.currentCallSession.id = data.m_iCallID;// ( 保持与cm.convertCall 中数据一致 )
                cm.currentCallSession.isIncoming = true;
                // Per-call flags from an earlier call are reset so the new call does not start out
                // as a meeting or in the middle of an ICE restart.
                cm.isMeeting = false;
                cm.iceRestarting = false;
                cm.convertCall(data, cm.currentCallSession, false);

                cm.updateMeetingSession();

                //inital the capture stream
                cm.cameraInit(1);
                final CallSession lastSession = cm.currentCallSession;
                cm.postToMainThread(new CallManager.Function() {
                    @Override
                    public void doSomething(CallManager.CallListener listener) {
                        listener.onIncomingCall(lastSession);
                    }
                });

            }
        }catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnIncomingCall " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnIncomingCall");
    }

    @Override
    public void OnMissCall(int callId) {
        try{
            PerformanceTrack.startTrack("OnMissCall");
            YLog.i("CallManager", "OnMissCall " + callId);
            // Missed calls change no call state; only the call log marks the entry unread and
            // notifies.
            CalllogManager.getInstance().simulateUnreadAndNotify(callId);

        }catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnMissCall " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnMissCall");
    }
    
    @Override
    public void OnCameraStateChanged(int state) {
        try{
            PerformanceTrack.startTrack("OnCameraStateChanged");
            YLog.i("CallManager", "OnCameraStateChanged " + state);
            // A state of 0 means the camera is available, and any other value means it is not.
            // These listeners are called at once on the callback thread, not posted to the main
            // thread like CallListeners.
            cm.mCameraAvailable = (0 == state);
            for( CallManager.CameraStateListener listener : cm.cameraStateListeners)
            {
                listener.onCameraStateChanged(cm.mCameraAvailable);
            }

        }catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnCameraStateChanged " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnCameraStateChanged");
    }

    @Override
    public void OnConfDescriptUpdate(final int callId) {
        YLog.i("CallManager", "OnConfDescriptUpdate callid : " + callId + " threadid : " + Thread.currentThread().getId());
        PerformanceTrack.startTrack("OnConfDescriptUpdate");
        // There is no session or id check; the meeting data is refreshed and the call id is
        // forwarded as given.
        cm.updateMeetingSession();
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.OnConferenceDescriptUpdate(callId);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfDescriptUpdate");
    }

    @Override
    public void OnConfCallIDReplaced(final int oldId, final int newId) {
        PerformanceTrack.startTrack("OnConfCallIDReplaced");
        YLog.i("CallManager", "OnConfCallIDReplaced " + oldId + " --> " + newId + " threadid : " + Thread.currentThread().getId());

        // The id is replaced only when oldId matches the current session; otherwise the event is
        // logged and dropped.
        if (null == cm.currentCallSession || oldId != cm.currentCallSession.id) {
            YLog.e("CallManager", "OnConfCallIDReplaced Session is null");
            return;
        }

        // After this, later id checks match newId. For example, with old 5 and new 9, a following
        // OnCallFinish(9) passes its check and OnCallFinish(5) is ignored.
        cm.currentCallSession.id = newId;

        final MeetingSession meetingInfo = cm.getMeetingInfo();
        cm.updateMeetingSession();
        
        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), meetingInfo);
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.onConferenceCallIDReplaced(oldId, newId);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfCallIDReplaced");
    }

    @Override
    public void OnConfUserUpdate(final int callID, final int confUserUpdateResult) {
        PerformanceTrack.startTrack("OnConfUserUpdate");
        YLog.i("CallManager", "OnConfUserUpdate threadid : " + Thread.currentThread().getId());
        YLog.i("CallManager", "OnConfUserUpdate confUserUpdateResult : " + confUserUpdateResult);
        // Updates for a call id other than the current session's are ignored.
        if (null == cm.currentCallSession || callID != cm.currentCallSession.id) {
            YLog.e("CallManager", "OnConfUserUpdate Session is null");
            return;
        }
        final MeetingSession meetingInfo = cm.getMeetingInfo();
        cm.updateMeetingSession();

        // Listeners are notified even when the meeting info turns out to be null; only the meeting
        // change notification below needs non-null info.
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.onConferenceUserUpdate(callID, confUserUpdateResult);
            }
        });

        if(cm.getMeetingInfo() == null){
            YLog.e("CallManager", "OnConfUserUpdate currentCallSession.meetingInfo is null");
            return;
        }

        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), meetingInfo);
        PerformanceTrack.endTrackWithWarning("OnConfUserUpdate");
    }

    @Override
    public void OnConfUserConnected(final boolean confUserConnected) {
        PerformanceTrack.startTrack("OnConfUserConnected");
        YLog.i("CallManager", "OnConfUserConnected threadid : " + Thread.currentThread().getId());

        if (null == cm.currentCallSession) {
            YLog.e("CallManager", "OnConfUserConnected Session is null");
            return;
        }
        // The meeting info from before the refresh, kept for the change notification.
        final MeetingSession meetingInfo = cm.getMeetingInfo();

        cm.updateMeetingSession();
        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), meetingInfo);
        if(cm.getMeetingInfo() == null){
            YLog.e("CallManager", "OnConfUserConnected CurrentCallSession.meetingInfo  is null!");
        }
        if(confUserConnected){
            // When connected is true, the native conference API returns the previously joined
            // members for this session, and one notification is posted per member. An empty array
            // posts none.
            String[] lastjoinList = YMSConferenceAPI.getPreviousJoinedMemberList(cm.currentCallSession.getId());
            for(int i = 0; i < lastjoinList.length ; i++){

                String displayName = LogicUtils.filterInviteIpIllegalCharacter(lastjoinList[i]);
                // A final copy of each filtered name, so every posted Function carries its own
                // member rather than the loop variable.
                final String joinedId = displayName;
                cm.postToMainThread(new CallManager.Function() {
                    @Override
                    public void doSomething(CallManager.CallListener listener) {
                        listener.onConferenceUserConnected(confUserConnected, joinedId);
                    }
                });
            }
        }else{
            // When connected is false, this needs meeting info with a non-empty lastJoinedUser;
            // otherwise nothing is posted.
            if (cm.getMeetingInfo() == null || TextUtils.isEmpty(cm.getMeetingInfo().lastJoinedUser)) {
                YLog.e("CallManager", "OnConfUserConnected lastJoinedUser is null!");
                return;
            }

            final String lastJoinedUser = cm.getMeetingInfo().lastJoinedUser;
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    // The name is read when the notification is posted, not when the listener
                    // runs on the main thread.
                    listener.onConferenceUserConnected(confUserConnected, lastJoinedUser);
                }
            });
        }
        PerformanceTrack.endTrackWithWarning("OnConfUserConnected");
    }

    @Override
    public void OnConfInviteUserFailed(final int confInviteFailedCode,final String confInviteMember) {
        PerformanceTrack.startTrack("OnConfInviteUserFailed");
        YLog.i("CallManager", "OnConfInviteUserFailed threadid : " + Thread.currentThread().getId());
        // Invite failures are forwarded only while a session exists; the failure code and member
        // name pass through unchanged.
        if (null == cm.currentCallSession) {
            YLog.e("CallManager", "OnConfInviteUserFailed Session is null");
            return;
        }
        if(cm.currentCallSession  ==  null){
           return; 
        }
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.onConferenceInviteUserFailed(confInviteFailedCode,confInviteMember);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfInviteUserFailed");
    }

    @Override
    public void OnConfAudioMuteFailed(final int callID, final boolean confAudioMuteFailed, final int errorCode, final String userId) {
        PerformanceTrack.startTrack("OnConfAudioMuteFailed");
        YLog.i("CallManager", "OnConfAudioMuteFailed threadid : " + Thread.currentThread().getId());
        // Only a non-null session is required here, with no id check. The meeting data is
        // refreshed before posting so listeners see the updated info.
        if (null == cm.currentCallSession) {
            YLog.e("CallManager", "OnConfAudioMuteFailed Session is null");
            return;
        }
        final MeetingSession meetingInfo = cm.getMeetingInfo();

        cm.updateMeetingSession();
        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), meetingInfo);

        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.onConferenceAudioMuteFailed(callID, confAudioMuteFailed, errorCode, userId);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfAudioMuteFailed");
    }

    @Override
    public void OnConfCancelJoin(final int callID, final int cancelJoinCallId) {
        PerformanceTrack.startTrack("OnConfCancelJoin");
        YLog.i("CallManager", "OnConfCancelJoin threadid : " + Thread.currentThread().getId());
        // A cancel-join for a call other than the current session is ignored.
        if (null == cm.currentCallSession || callID != cm.currentCallSession.id) {
            YLog.e("CallManager", "OnConfCancelJoin Session is null");
            return;
        }
        final MeetingSession meetingInfo = cm.getMeetingInfo();

        cm.updateMeetingSession();
        cm.notifyMeetingInfoChanger(cm.getMeetingInfo(), meetingInfo);
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.onConferenceCancelJoin(callID, cancelJoinCallId);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfCancelJoin");
    }

    @Override
    public void OnConfDeleteFailed(final int callId, final int failedCode, String detail) {
        PerformanceTrack.startTrack("OnConfDeleteFailed");
        // Forwards the call id and failure code; the detail string is not passed on, and there is
        // no session check.
        cm.postToMainThread(new CallManager.Function() {
            @Override
            public void doSomething(CallManager.CallListener listener) {
                listener.OnConfDeleteFailed(callId, failedCode);
            }
        });
        PerformanceTrack.endTrackWithWarning("OnConfDeleteFailed");
    }

    @Override
    public void OnFarMuteChanged(TalkData call) {
        PerformanceTrack.startTrack("OnFarMuteChanged");
        try{
            YLog.i("CallManager", "OnFarMuteChanged " + call.m_bFarMute);
            // The far-end mute flag goes to simulateMuteByHim; muteByHim is cleared again when a
            // call finishes or fails.
            cm.simulateMuteByHim(call.m_bFarMute);
        }catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnCameraStateChanged " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnFarMuteChanged");
    }

    @Override
    public void OnScreenShareReceived(int callId) {
        PerformanceTrack.startTrack("OnScreenShareReceived");
        try{
            YLog.i("CallManager", "OnScreenShareReceived " + callId);
            // The flag is set before posting, and the listener reads cm.screenShare when it runs,
            // so a stop that arrives first makes it see false.
            cm.screenShare.set(true);
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onScreenShare(cm.screenShare.get());
                }
            });
            // Statistics collection is restarted whenever screen share starts, stops or resets.
            cm.restartCallStatisticUpdateTask();
        }catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnScreenShareReceived " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnScreenShareReceived");
    }

    @Override
    public void OnScreenShareStop(int callId) {
        PerformanceTrack.startTrack("OnScreenShareStop");
        try{
            YLog.i("CallManager", "OnScreenShareStop " + callId);
            // Cleared before posting; as with the start event, listeners read the flag's live
            // value when they run.
            cm.screenShare.set(false);
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onScreenShare(cm.screenShare.get());
                }
            });
            cm.restartCallStatisticUpdateTask();
        }catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnScreenShareStop " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnScreenShareStop");
    }

    @Override
    public void OnScreenShareReset(int callId) {
        PerformanceTrack.startTrack("OnScreenShareReset");
        try{
            YLog.i("CallManager", "OnScreenShareReset " + callId);
            // A reset only notifies listeners and restarts statistics; the screen share flag is
            // left as it is.
            cm.postToMainThread(new CallManager.Function() {
                @Override
                public void doSomething(CallManager.CallListener listener) {
                    listener.onScreenShareReset();
                }
            });
            cm.restartCallStatisticUpdateTask();
        }catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnScreenShareReset " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnScreenShareReset");
    }


    @Override
    public void OnStreamPackLost() {
        PerformanceTrack.startTrack("OnStreamPackLost");
        // Packet loss starts an ICE restart right away, without the NAT flag or a session check.
        cm.iceRestart();
        PerformanceTrack.endTrackWithWarning("OnStreamPackLost");
    }

    @Override
    public void OnStreamRecover() {
        PerformanceTrack.startTrack("OnStreamRecover");
        YLog.i("CallManager", "OnStreamRecover" );
        // Recovery hands off to iceRecover, the counterpart of the restart started on packet loss.
        cm.iceRecover();
        PerformanceTrack.endTrackWithWarning("OnStreamRecover");
    }

    @Override
    public void OnVideoSizeChanged(final int callId,final int videoType,final double ratio) {
        PerformanceTrack.startTrack("OnVideoSizeChanged");
        try{
            {
                YLog.i("CallManager", "OnVideoSizeChanged type:" + videoType
                        + " ratio:" + ratio);
                
                // video type 4: received screen share
                if(videoType == 4){
                    cm.postToMainThread(new CallManager.Function() {
                        @Override
                        public void doSomething(CallManager.CallListener listener) {
                            listener.onScreenShareEstablish();
                        }
                    });
                }


                // Skips the event when the ratio is within 0.0001 of the cached value for this
                // type, or is below 0.0001. For example, a cached 1.7778 and a new 1.77785 differ
                // by 0.00005 and are skipped; a ratio of 0 is always skipped.
                if( Math.abs(cm.getVideoRatio(videoType) - ratio) < 0.0001
                    || ratio < 0.0001 )
                {
                    YLog.i("CallManager", "videoSize not changed");
                    return;
                }
                // The cache stores the ratio as a float, while listeners get the double value; the
                // 0.0001 tolerance is far wider than the float rounding.
                cm.videoRatioCache.put(videoType, (float)ratio);

                cm.postToMainThread(new CallManager.Function() {
                    @Override
                    public void doSomething(CallManager.CallListener listener) {
                        listener.onVideoSizeChanged(videoType,ratio);
                    }
                });
            }
        }catch(Exception e){
            e.printStackTrace();
            YLog.e("CallManager", "exception:OnVideoSizeChanged " + e.getLocalizedMessage());
        }
        PerformanceTrack.endTrackWithWarning("OnVideoSizeChanged");
    }

    @Override
    public void OnCallLogCloudName() {
        PerformanceTrack.startTrack("OnCallLogCloudName");
        YLog.i(CalllogManager.TAG, "OnCallLogCloudName");
        // A cloud name update for the call log changes no call state; it only tells call log
        // observers to reload.
        CalllogManager.getInstance().notifyCalllogChanged();
        PerformanceTrack.endTrackWithWarning("OnCallLogCloudName");
    }

    @Override
    public void onAccountStateChanged(int acountId, int state, int reason) {
    }

    @Override
    public void onAccountNatInfoChaned(int acountId, int status) {
        // Both conditions are needed: a call established while net status was -1 sets the flag,
        // and an ICE restart follows only when this NAT event reports status 0.
        if (enableNatInfoChanedLsnr && (0 == status)) {
            YLog.i("CallManager", "iceRestart for NatInfoChaned");
            cm.iceRestart();
        }
    }
}
