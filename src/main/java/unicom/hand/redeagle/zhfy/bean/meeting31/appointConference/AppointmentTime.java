/*
 * Stores a start and an end value as plain strings; nothing parses them or checks that the end
 * falls after the start, so any text is kept as given.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class AppointmentTime extends BaseBean {
    private String startDateTimeStampDST;
    private String endDateTimeStampDST;

    public String getStartDateTimeStampDST() {
        return startDateTimeStampDST;
    }

    public void setStartDateTimeStampDST(String startDateTimeStampDST) {
        this.startDateTimeStampDST = startDateTimeStampDST;
    }

    public String getEndDateTimeStampDST() {
        return endDateTimeStampDST;
    }

    public void setEndDateTimeStampDST(String endDateTimeStampDST) {
        this.endDateTimeStampDST = endDateTimeStampDST;
    }
}
