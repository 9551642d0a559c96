package com.lanvilio.callscreen.utils;

import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.Meeting;
import com.lanvilio.common.data.MeetingSession;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds what the share sheet sends about the current meeting.
 */
public class ShareManager {

    /**
     * Runs on a worker thread. The subject and number come from the meeting of the call; the
     * password, start time and link from the scheduled meeting with that number; the server
     * addresses from the cloud account. Without such a meeting the password and link are empty
     * and the time is now. Null when the call is not in a meeting.
     */
    public static ConferenceInfo getMeetingShareContent() {
        MeetingSession session = CallManager.getInstance().getMeetingInfo();
        if (session == null) {
            return null;
        }
        boolean isYms = CloudManager.getInstance().isUsingYmsAccount();
        ConferenceInfo info = new ConferenceInfo();
        info.setInYmsServer(isYms);
        info.setSubject(session.subject);
        info.setId(session.number);
        info.setInnerServerIp(CloudManager.getInstance().getCloudServer("sip", isYms));
        info.setOutsideServerIp(CloudManager.getInstance().getCloudOutboundServer("sip", isYms));
        info.setPassWord("");
        info.setUrl("");
        long startTime = System.currentTimeMillis();
        for (Meeting meeting : ScheduleManager.getInstance().getMeetingList()) {
            if (meeting.getNumber() != null && meeting.getNumber().equals(session.number)) {
                info.setPassWord(meeting.getAttendePin());
                info.setUrl(meeting.getUri());
                startTime = meeting.getStartTime();
            }
        }
        info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(startTime)));
        return info;
    }
}
