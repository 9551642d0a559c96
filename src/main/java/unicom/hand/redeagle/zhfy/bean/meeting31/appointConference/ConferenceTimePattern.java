/*
 * A conference's timing: a zone id for the time zone, start and end in a ConferenceTime, and a
 * ConferenceDSTConfig, each read through a getter only.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

/**
 * 会议时间：时区和开始、结束时间
 */
public class ConferenceTimePattern extends BaseBean {
    private String zoneId;
    private ConferenceTime conferenceTime;
    private ConferenceDSTConfig dstConfig;

    public String getZoneId() {
        return zoneId;
    }

    public ConferenceTime getConferenceTime() {
        return conferenceTime;
    }

    public ConferenceDSTConfig getDstConfig() {
        return dstConfig;
    }
}
