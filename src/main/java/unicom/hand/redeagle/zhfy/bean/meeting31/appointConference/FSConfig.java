/*
 * Holds six server settings, five as nullable Integers and admissionPolicy as a string;
 * Communication keeps one in its fsConfig field. Each accessor stores or returns its field as
 * given, so null stays null and no range is checked.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class FSConfig extends BaseBean {
    private Integer serverMode;
    private Integer createEarly;
    private Integer remindEarly;
    /**
     * Lobby holds a field of the same name; the two are separate and not kept in step.
     */
    private String admissionPolicy;
    private Integer maximumUserCount;
    /**
     * Integer here but int in Lobby, so copying a null from here into Lobby.setAutopromote throws
     * NullPointerException on unboxing.
     */
    private Integer autopromote;

    public String getAdmissionPolicy() {
        return admissionPolicy;
    }

    public void setAdmissionPolicy(String admissionPolicy) {
        this.admissionPolicy = admissionPolicy;
    }

    public Integer getAutopromote() {
        return autopromote;
    }

    public void setAutopromote(Integer autopromote) {
        this.autopromote = autopromote;
    }

    public Integer getCreateEarly() {
        return createEarly;
    }

    public void setCreateEarly(Integer createEarly) {
        this.createEarly = createEarly;
    }

    public Integer getMaximumUserCount() {
        return maximumUserCount;
    }

    public void setMaximumUserCount(Integer maximumUserCount) {
        this.maximumUserCount = maximumUserCount;
    }

    public Integer getRemindEarly() {
        return remindEarly;
    }

    public void setRemindEarly(Integer remindEarly) {
        this.remindEarly = remindEarly;
    }

    public Integer getServerMode() {
        return serverMode;
    }

    public void setServerMode(Integer serverMode) {
        this.serverMode = serverMode;
    }
}
