/*
 * Holds live broadcast details: watch and QR code URL strings, status, description, start time,
 * video setting and definition strings, plus an enable flag. AdvanceConfig keeps one of these in
 * its conferenceLiveBroadcast field.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class ConferenceLiveBroadcast extends BaseBean {
    private String watchUrl;
    private String qrCodeUrl;
    /**
     * Any string is accepted; no set of allowed values is checked.
     */
    private String status;
    private String desc;
    /**
     * A string, not a number or date, so callers parse it themselves; no format is enforced here.
     */
    private String startTime;
    private String videoSetting;
    private String definition;
    /**
     * The only primitive field, so it reads false until set, while every string field reads null.
     */
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getVideoSetting() {
        return videoSetting;
    }

    public void setVideoSetting(String videoSetting) {
        this.videoSetting = videoSetting;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWatchUrl() {
        return watchUrl;
    }

    public void setWatchUrl(String watchUrl) {
        this.watchUrl = watchUrl;
    }
}
