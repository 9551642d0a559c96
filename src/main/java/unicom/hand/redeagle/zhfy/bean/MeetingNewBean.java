package unicom.hand.redeagle.zhfy.bean;

/**
 * A meeting record of the meeting-records backend. Names are space-separated, imagePath holds the
 * photo paths separated by ";".
 */
public class MeetingNewBean {
    private String comperes;
    private String recorders;
    private String summarize;
    private String attendees;
    private String absentees;
    private String people;
    private String imagePath;

    public String getComperes() {
        return comperes;
    }

    public String getRecorders() {
        return recorders;
    }

    public String getSummarize() {
        return summarize;
    }

    public String getAttendees() {
        return attendees;
    }

    public String getAbsentees() {
        return absentees;
    }

    public String getPeople() {
        return people;
    }

    public String getImagePath() {
        return imagePath;
    }
}
