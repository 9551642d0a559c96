/*
 * A participant of a conference plan, with id, name, display text, type and a role of attendee,
 * presenter or organizer. All five fields are read-only here.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

/**
 * 会议计划的参会人：role 为 attendee、presenter 或 organizer
 */
public class ConferenceParticipant extends BaseBean {
    private String id;
    private String name;
    private String displayText;
    private String type;
    private String role;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getType() {
        return type;
    }

    public String getRole() {
        return role;
    }
}
