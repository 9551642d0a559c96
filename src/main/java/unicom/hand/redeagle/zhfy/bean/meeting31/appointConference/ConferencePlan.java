/*
 * Holds one planned conference: ids, state, subject, time pattern, participants, organizer, rooms,
 * communication settings, email remarks and several flags. It sits at the top of the chain that
 * reaches Communication, then FSConfig and AdvanceConfig, then ConferenceLiveBroadcast. Every
 * accessor only stores or returns one field, and several concepts are held twice in separate
 * fields that no setter keeps in step, so a maintainer must read and write the exact field a
 * caller uses.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import java.util.List;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

/**
 * description: 会议计划
 */
public class ConferencePlan extends BaseBean {
    private Communication communication;
    /**
     * Four separate id strings are kept: conferencePlanId, appointmentId, id and recurrenceId;
     * nothing derives one from another, so each is set on its own.
     */
    private String conferencePlanId;
    private String appointmentId;
    private List<Room> rooms;
    private String enterpriseId;
    /**
     * emailRemark and plainEmailRemark are set independently; setting one does not fill in the
     * other.
     */
    private String emailRemark;
    private String plainEmailRemark;
    private String id;
    /**
     * A String, while isIndependent is a boolean; getIndependent reads only this one and
     * getIsIndependent only that one.
     */
    private String independent;
    /**
     * Long rather than long, so it and modifyTime can be null; unboxing an unset value into long
     * throws NullPointerException.
     */
    private Long currentTimeStamp;
    /**
     * Read through isAvailable() and written through setAvailable(), so bean-style tools see a
     * property named available.
     */
    private boolean isAvailable;
    private Long modifyTime;
    private String state;
    /**
     * isRecurrence and recurrence are two fields: setIsRecurrence(true) leaves getRecurrence()
     * false, and setRecurrence(true) leaves getIsRecurrence() false.
     */
    private boolean isRecurrence;
    /**
     * Boolean twin of the organizer participant object; isOrganizer() returns this flag while
     * getOrganizer() returns the object.
     */
    private boolean isOrganizer;
    private boolean isIndependent;
    /**
     * Likewise isPresenter is separate from presenter; getIsPresenter and getPresenter each read
     * only their own field.
     */
    private boolean isPresenter;
    private String recurrenceId;
    private ConferenceSubject conferenceSubject;
    private ConferenceTimePattern conferenceTimePattern;
    /**
     * The getter returns the stored list itself, so adding to it changes this plan's participants.
     */
    private List<ConferenceParticipant> participants;
    private ConferenceParticipant organizer;
    private String confType;
    private boolean messageNotifyEnable;
    private boolean presenter;
    private boolean recurrence;

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getConferencePlanId() {
        return conferencePlanId;
    }

    public void setConferencePlanId(String conferencePlanId) {
        this.conferencePlanId = conferencePlanId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRecurrenceId() {
        return recurrenceId;
    }

    public void setRecurrenceId(String recurrenceId) {
        this.recurrenceId = recurrenceId;
    }

    public boolean getIsPresenter() {
        return this.isPresenter;
    }

    public void setIsPresenter(boolean isPresenter) {
        this.isPresenter = isPresenter;
    }

    public boolean isOrganizer() {
        return isOrganizer;
    }

    /**
     * Overload of setOrganizer taking a boolean; setOrganizer(true) sets the flag, while
     * setOrganizer(participant) sets the participant object, and neither touches the other.
     */
    public void setOrganizer(boolean organizer) {
        isOrganizer = organizer;
    }

    public boolean getIsRecurrence() {
        return this.isRecurrence;
    }

    public void setIsRecurrence(boolean isRecurrence) {
        this.isRecurrence = isRecurrence;
    }

    public Long getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(Long currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }

    public ConferenceParticipant getOrganizer() {
        return organizer;
    }

    /**
     * Picked over the boolean overload by argument type; passing null resolves to this version
     * because a boolean parameter cannot take null.
     */
    public void setOrganizer(ConferenceParticipant organizer) {
        this.organizer = organizer;
    }

    public String getConfType() {
        return confType;
    }

    public void setConfType(String confType) {
        this.confType = confType;
    }

    public ConferenceSubject getConferenceSubject() {
        return conferenceSubject;
    }

    public void setConferenceSubject(ConferenceSubject conferenceSubject) {
        this.conferenceSubject = conferenceSubject;
    }

    public ConferenceTimePattern getConferenceTimePattern() {
        return conferenceTimePattern;
    }

    public void setConferenceTimePattern(ConferenceTimePattern conferenceTimePattern) {
        this.conferenceTimePattern = conferenceTimePattern;
    }

    public List<ConferenceParticipant> getParticipants() {
        return participants;
    }

    public void setParticipants(List<ConferenceParticipant> participants) {
        this.participants = participants;
    }

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    public Communication getCommunication() {
        return communication;
    }

    public void setCommunication(Communication communication) {
        this.communication = communication;
    }

    public String getEmailRemark() {
        return emailRemark;
    }

    public void setEmailRemark(String emailRemark) {
        this.emailRemark = emailRemark;
    }

    public String getPlainEmailRemark() {
        return plainEmailRemark;
    }

    public void setPlainEmailRemark(String plainEmailRemark) {
        this.plainEmailRemark = plainEmailRemark;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndependent() {
        return independent;
    }

    public void setIndependent(String independent) {
        this.independent = independent;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public boolean getIsIndependent() {
        return this.isIndependent;
    }

    public void setIsIndependent(boolean isIndependent) {
        this.isIndependent = isIndependent;
    }

    public boolean isMessageNotifyEnable() {
        return messageNotifyEnable;
    }

    public void setMessageNotifyEnable(boolean messageNotifyEnable) {
        this.messageNotifyEnable = messageNotifyEnable;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }


    public boolean getPresenter() {
        return presenter;
    }

    public void setPresenter(boolean presenter) {
        this.presenter = presenter;
    }

    public boolean getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(boolean recurrence) {
        this.recurrence = recurrence;
    }
}
