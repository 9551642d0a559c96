package com.lanvilio.common.data;

/**
 * The meeting the current call is in.
 */
public class MeetingSession {

    /**
     * The local user as a member of the meeting.
     */
    public MeetMember me;

    /**
     * 1 multi-party ("meet now"), 3 demonstrator mode.
     */
    public int conferencePattern;

    public String number;

    public String subject;

    public String organizer;

    public String organizerStaffId;

    /**
     * The member who joined last.
     */
    public String lastJoinedUser;
}
