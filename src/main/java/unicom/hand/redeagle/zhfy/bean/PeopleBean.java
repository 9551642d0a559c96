package unicom.hand.redeagle.zhfy.bean;

/**
 * A conference participant as sent to the server: id, type (internal/external), role
 * (attendee/presenter/organizer) and uid.
 */
public class PeopleBean {
    public String id;
    public String type;
    public String role;
    public String uid;
}
