package unicom.hand.redeagle.zhfy.bean.meeting31.conferenceSchedule;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

/**
 * The conference a plan was booked as: its plan id, number and password.
 */
public class ConferenceRecord extends BaseBean {
    private String conferencePlanId;
    private String conferenceNumber;
    private String password;

    public String getConferencePlanId() {
        return conferencePlanId;
    }

    public String getConferenceNumber() {
        return conferenceNumber;
    }

    public String getPassword() {
        return password;
    }
}
