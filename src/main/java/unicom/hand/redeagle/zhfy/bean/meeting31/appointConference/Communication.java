/*
 * Groups a conference's call settings: profile, number, password and vmr strings, two flags, and
 * the nested FSConfig and AdvanceConfig objects. ConferencePlan holds one instance in its
 * communication field, and each nested object stays null until its setter is called, so callers
 * walking down the chain need a null check at each step.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class Communication extends BaseBean {
    /**
     * Held by reference; getFsConfig returns the same object, so changing it changes this
     * Communication too.
     */
    private FSConfig fsConfig;
    private boolean hasViewer;
    /**
     * Accessors are isPrivate and setPrivate, so bean-style tools see a property named private
     * rather than isPrivate.
     */
    private boolean isPrivate;
    private String profile;
    private String conferenceNumber;
    private String password;
    private String vmr;
    private AdvanceConfig advanceConfig;
    private String conferenceEntity;

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getConferenceNumber() {
        return conferenceNumber;
    }

    public void setConferenceNumber(String conferenceNumber) {
        this.conferenceNumber = conferenceNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVmr() {
        return vmr;
    }

    public void setVmr(String vmr) {
        this.vmr = vmr;
    }

    public AdvanceConfig getAdvanceConfig() {
        return advanceConfig;
    }

    public void setAdvanceConfig(AdvanceConfig advanceConfig) {
        this.advanceConfig = advanceConfig;
    }

    public String getConferenceEntity() {
        return conferenceEntity;
    }

    public void setConferenceEntity(String conferenceEntity) {
        this.conferenceEntity = conferenceEntity;
    }

    public FSConfig getFsConfig() {
        return fsConfig;
    }

    public void setFsConfig(FSConfig fsConfig) {
        this.fsConfig = fsConfig;
    }

    public boolean isHasViewer() {
        return hasViewer;
    }

    public void setHasViewer(boolean hasViewer) {
        this.hasViewer = hasViewer;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean aPrivate) {
        isPrivate = aPrivate;
    }
}
