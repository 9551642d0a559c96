/*
 * Serializable, through BaseBean, bean of four lobby settings: a lock flag, an admission policy
 * string, a bypass flag and an int autopromote, each with one plain getter and setter.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.advanceControl;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class Lobby extends BaseBean {
    private boolean locked;
    private String admissionPolicy;
    private boolean attendeeLobbyBypass;
    /**
     * Primitive int, so an unset value reads 0, whereas FSConfig keeps autopromote as a nullable
     * Integer.
     */
    private int autopromote;

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getAdmissionPolicy() {
        return admissionPolicy;
    }

    public void setAdmissionPolicy(String admissionPolicy) {
        this.admissionPolicy = admissionPolicy;
    }

    public boolean isAttendeeLobbyBypass() {
        return attendeeLobbyBypass;
    }

    public void setAttendeeLobbyBypass(boolean attendeeLobbyBypass) {
        this.attendeeLobbyBypass = attendeeLobbyBypass;
    }

    public int getAutopromote() {
        return autopromote;
    }

    public void setAutopromote(int autopromote) {
        this.autopromote = autopromote;
    }
}
