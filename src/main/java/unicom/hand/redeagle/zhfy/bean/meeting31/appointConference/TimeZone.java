/*
 * Describes one time zone for appointment booking: a US name, a Chinese name, a display label for
 * the offset, an integer UTC offset and a zone id. Values are stored exactly as given, with no
 * checks or conversions between the names, the offset and the id.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class TimeZone extends BaseBean {
    private String usZoneName;
    private String cnZoneName;
    private String offsetDisplayName;
    /**
     * Boxed Integer, so it is null until set rather than zero.
     */
    private Integer utcOffset;
    private String zoneId;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public Integer getUtcOffset() {
        return utcOffset;
    }

    public void setUtcOffset(Integer utcOffset) {
        this.utcOffset = utcOffset;
    }

    public String getOffsetDisplayName() {
        return offsetDisplayName;
    }

    public void setOffsetDisplayName(String offsetDisplayName) {
        this.offsetDisplayName = offsetDisplayName;
    }

    public String getCnZoneName() {
        return cnZoneName;
    }

    public void setCnZoneName(String cnZoneName) {
        this.cnZoneName = cnZoneName;
    }

    public String getUsZoneName() {
        return usZoneName;
    }

    public void setUsZoneName(String usZoneName) {
        this.usZoneName = usZoneName;
    }
}
