/*
 * Serializable video layout settings: two layout name strings, two maximum view counts, round and
 * speech settings, and two on-screen hide flags. Each getter and setter reads or writes one field
 * with no check, and no method ties one field to another, so videoRoundEnabled can be true while
 * videoRoundNumber and videoRoundInterval stay 0.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.advanceControl.layout;

import java.io.Serializable;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class SimpleLayout extends BaseBean implements Serializable {

    /**
     * Only the first three fields are private; the rest have no modifier, so code in this package
     * can change them without going through the setters.
     */
    private String videoLayout;
    /**
     * Primitive counts default to 0, not null, so an unset view limit cannot be told apart from an
     * explicit 0.
     */
    private int videoMaxView;
    private String videoPresenterLayout;
    int videoPresenterMaxView;
    int videoRoundInterval;
    int videoRoundNumber;
    /**
     * The one long field; its accessors take and return long, so values beyond the int range are
     * kept whole.
     */
    long videoSpeechExSensitivity;
    /**
     * Booleans default to false, so until set each hide flag and each enabled flag reads false.
     */
    boolean hideOsdSiteName;
    boolean hideOsdSiteStatus;
    boolean videoRoundEnabled;
    boolean videoSpeechExEnabled;

    public String getVideoLayout() {
        return videoLayout;
    }

    public void setVideoLayout(String videoLayout) {
        this.videoLayout = videoLayout;
    }

    public int getVideoMaxView() {
        return videoMaxView;
    }

    public void setVideoMaxView(int videoMaxView) {
        this.videoMaxView = videoMaxView;
    }

    public String getVideoPresenterLayout() {
        return videoPresenterLayout;
    }

    public void setVideoPresenterLayout(String videoPresenterLayout) {
        this.videoPresenterLayout = videoPresenterLayout;
    }

    public int getVideoPresenterMaxView() {
        return videoPresenterMaxView;
    }

    public void setVideoPresenterMaxView(int videoPresenterMaxView) {
        this.videoPresenterMaxView = videoPresenterMaxView;
    }

    public int getVideoRoundNumber() {
        return videoRoundNumber;
    }

    public void setVideoRoundNumber(int videoRoundNumber) {
        this.videoRoundNumber = videoRoundNumber;
    }

    public int getVideoRoundInterval() {
        return videoRoundInterval;
    }

    public void setVideoRoundInterval(int videoRoundInterval) {
        this.videoRoundInterval = videoRoundInterval;
    }

    public long getVideoSpeechExSensitivity() {
        return videoSpeechExSensitivity;
    }

    public void setVideoSpeechExSensitivity(long videoSpeechExSensitivity) {
        this.videoSpeechExSensitivity = videoSpeechExSensitivity;
    }

    public boolean isVideoRoundEnabled() {
        return videoRoundEnabled;
    }

    public void setVideoRoundEnabled(boolean videoRoundEnabled) {
        this.videoRoundEnabled = videoRoundEnabled;
    }

    public boolean isVideoSpeechExEnabled() {
        return videoSpeechExEnabled;
    }

    public void setVideoSpeechExEnabled(boolean videoSpeechExEnabled) {
        this.videoSpeechExEnabled = videoSpeechExEnabled;
    }

    public boolean isHideOsdSiteName() {
        return hideOsdSiteName;
    }

    public void setHideOsdSiteName(boolean hideOsdSiteName) {
        this.hideOsdSiteName = hideOsdSiteName;
    }

    public boolean isHideOsdSiteStatus() {
        return hideOsdSiteStatus;
    }

    public void setHideOsdSiteStatus(boolean hideOsdSiteStatus) {
        this.hideOsdSiteStatus = hideOsdSiteStatus;
    }
}
