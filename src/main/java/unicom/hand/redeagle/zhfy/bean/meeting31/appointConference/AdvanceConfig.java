/*
 * Holds a conference's feature switches: nine boolean flags, an untyped list and a nested
 * ConferenceLiveBroadcast. Communication keeps one of these in its advanceConfig field, so a
 * ConferencePlan reaches it through getCommunication().getAdvanceConfig(). Every accessor just
 * stores or returns its field; none checks a value or links one flag to another.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import java.util.List;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class AdvanceConfig extends BaseBean {
    private boolean autoInviteEnable;
    private boolean broadcastEnable;
    private boolean autoInviteAfterRegEnable;
    /**
     * Raw List with no element type, so callers must cast what they read out, and the compiler
     * cannot stop mixed element types going in.
     */
    private List autoInviteFwVersion;
    private boolean excessJoinEnable;
    private boolean autoUnmuteEnable;
    private boolean videoSourceChangeEnable;
    /**
     * Separate object, null until set; broadcastEnable is not copied into its enable flag, so
     * setBroadcastEnable(true) leaves getConferenceLiveBroadcast().isEnable() as it was.
     */
    private ConferenceLiveBroadcast conferenceLiveBroadcast;
    private boolean ipCallEnable;
    private boolean selfViewEnabled;
    private boolean webRtcEnable;

    public ConferenceLiveBroadcast getConferenceLiveBroadcast() {
        return conferenceLiveBroadcast;
    }

    public void setConferenceLiveBroadcast(ConferenceLiveBroadcast conferenceLiveBroadcast) {
        this.conferenceLiveBroadcast = conferenceLiveBroadcast;
    }

    public boolean isAutoInviteEnable() {
        return autoInviteEnable;
    }

    public void setAutoInviteEnable(boolean autoInviteEnable) {
        this.autoInviteEnable = autoInviteEnable;
    }

    public boolean isBroadcastEnable() {
        return broadcastEnable;
    }

    public void setBroadcastEnable(boolean broadcastEnable) {
        this.broadcastEnable = broadcastEnable;
    }

    public boolean isAutoInviteAfterRegEnable() {
        return autoInviteAfterRegEnable;
    }

    public void setAutoInviteAfterRegEnable(boolean autoInviteAfterRegEnable) {
        this.autoInviteAfterRegEnable = autoInviteAfterRegEnable;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this config.
     */
    public List getAutoInviteFwVersion() {
        return autoInviteFwVersion;
    }

    public void setAutoInviteFwVersion(List autoInviteFwVersion) {
        this.autoInviteFwVersion = autoInviteFwVersion;
    }

    /**
     * Named with get rather than is, unlike the other boolean getters here; both forms are valid
     * JavaBeans boolean getters.
     */
    public boolean getExcessJoinEnable() {
        return excessJoinEnable;
    }

    public void setExcessJoinEnable(boolean excessJoinEnable) {
        this.excessJoinEnable = excessJoinEnable;
    }

    public boolean isAutoUnmuteEnable() {
        return autoUnmuteEnable;
    }

    public void setAutoUnmuteEnable(boolean autoUnmuteEnable) {
        this.autoUnmuteEnable = autoUnmuteEnable;
    }

    public boolean isVideoSourceChangeEnable() {
        return videoSourceChangeEnable;
    }

    public void setVideoSourceChangeEnable(boolean videoSourceChangeEnable) {
        this.videoSourceChangeEnable = videoSourceChangeEnable;
    }

    public boolean isIpCallEnable() {
        return ipCallEnable;
    }

    public void setIpCallEnable(boolean ipCallEnable) {
        this.ipCallEnable = ipCallEnable;
    }

    public boolean isSelfViewEnabled() {
        return selfViewEnabled;
    }

    public void setSelfViewEnabled(boolean selfViewEnabled) {
        this.selfViewEnabled = selfViewEnabled;
    }

    public boolean isWebRtcEnable() {
        return webRtcEnable;
    }

    public void setWebRtcEnable(boolean webRtcEnable) {
        this.webRtcEnable = webRtcEnable;
    }
}
