/*
 * Start and end of a conference as separate date (yyyy-MM-dd) and time (HH:mm) strings. They stay
 * plain strings, so callers do any parsing or comparison.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

/**
 * 会议的开始和结束日期、时间（yyyy-MM-dd，HH:mm）
 */
public class ConferenceTime extends BaseBean {
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;

    public String getStartDate() {
        return startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }
}
