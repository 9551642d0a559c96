/*
 * Mutable holder for one string record id; unlike the BaseBean subclasses, it is not Serializable.
 */
package unicom.hand.redeagle.zhfy.bean;

public class OneMeetDetail{

    private String conferenceRecordId;

    public String getConferenceRecordId() {
        return conferenceRecordId;
    }

    public void setConferenceRecordId(String conferenceRecordId) {
        this.conferenceRecordId = conferenceRecordId;
    }
}
