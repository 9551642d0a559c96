/*
 * Two nullable Integer settings; either reads null until set, so unboxing it straight into an int
 * throws NullPointerException, as in int d = getDayLightDelta().
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class ConferenceDSTConfig extends BaseBean {
    private Integer dstEnable;
    private Integer dayLightDelta;

    public Integer getDstEnable() {
        return dstEnable;
    }

    public void setDstEnable(Integer dstEnable) {
        this.dstEnable = dstEnable;
    }

    public Integer getDayLightDelta() {
        return dayLightDelta;
    }

    public void setDayLightDelta(Integer dayLightDelta) {
        this.dayLightDelta = dayLightDelta;
    }
}
