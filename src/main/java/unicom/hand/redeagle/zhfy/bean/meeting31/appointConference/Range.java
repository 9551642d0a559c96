/*
 * Holds the bounds of a recurring appointment: a start date, an integer range kind, a maximum
 * number of occurrences and an end date. Dates stay plain strings and are not parsed or checked
 * here.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class Range extends BaseBean {
    private String rangeStartDate;
    private Integer recurrenceRange;
    private Integer occurrences;//重复会议最大次数
    /**
     * Kept as text like rangeStartDate, so the order of the two dates is not enforced.
     */
    private String rangeEndDate;

    public String getRangeStartDate() {
        return rangeStartDate;
    }

    public void setRangeStartDate(String rangeStartDate) {
        this.rangeStartDate = rangeStartDate;
    }

    public Integer getRecurrenceRange() {
        return recurrenceRange;
    }

    public void setRecurrenceRange(Integer recurrenceRange) {
        this.recurrenceRange = recurrenceRange;
    }

    public Integer getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(Integer occurrences) {
        this.occurrences = occurrences;
    }

    public String getRangeEndDate() {
        return rangeEndDate;
    }

    public void setRangeEndDate(String rangeEndDate) {
        this.rangeEndDate = rangeEndDate;
    }
}
