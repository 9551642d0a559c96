/*
 * Groups the three parts of a repeating appointment into one bean: how it repeats (Pattern), the
 * span or occurrence limit (Range) and the time of day (AppointmentTime). Each part stays null
 * until its setter is called.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class RecurrencePattern extends BaseBean {
    private Pattern pattern;
    private Range range;
    private AppointmentTime appointmentTime;

    public Pattern getPattern() {
        return pattern;
    }

    public void setPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public Range getRange() {
        return range;
    }

    public void setRange(Range range) {
        this.range = range;
    }

    public AppointmentTime getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(AppointmentTime appointmentTime) {
        this.appointmentTime = appointmentTime;
    }
}
