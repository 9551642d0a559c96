/*
 * Holds one scheduled meeting and moves it between components as a Parcelable. The member list is
 * created with the object and has no setter, so it is never null and is filled through
 * getMemberList. writeToParcel and the Parcel constructor must keep the same field order; members
 * go as a typed list and are read back into the existing empty list with MeetingMember's CREATOR.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A scheduled meeting of the logged-in account. Times are epoch ms; the state is 0 ongoing,
 * 1 not started, 2 expired. The id and uri are what joining the meeting needs.
 */
public class Meeting implements Parcelable {

    private String id;

    private String number;

    private String uri;

    private String title;

    private String attendePin;

    private String presenterPin;

    private String organizer;

    private long startTime;

    private long endTime;

    private int state;

    /**
     * Created here and never replaced, so writeTypedList always writes a real count.
     */
    private ArrayList<MeetingMember> memberList = new ArrayList<>();

    public Meeting() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAttendePin() {
        return attendePin;
    }

    public void setAttendePin(String attendePin) {
        this.attendePin = attendePin;
    }

    public String getPresenterPin() {
        return presenterPin;
    }

    public void setPresenterPin(String presenterPin) {
        this.presenterPin = presenterPin;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Never null.
     */
    public ArrayList<MeetingMember> getMemberList() {
        // Returns the live list, not a copy, so adding to it changes this meeting.
        return memberList;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor; a mismatch shifts every later read.
        dest.writeString(id);
        dest.writeString(number);
        dest.writeString(uri);
        dest.writeString(title);
        dest.writeString(attendePin);
        dest.writeString(presenterPin);
        dest.writeString(organizer);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(state);
        // Each member is written through its own writeToParcel, which is why MeetingMember must be
        // Parcelable.
        dest.writeTypedList(memberList);
    }

    protected Meeting(Parcel in) {
        id = in.readString();
        number = in.readString();
        uri = in.readString();
        title = in.readString();
        attendePin = in.readString();
        presenterPin = in.readString();
        organizer = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        state = in.readInt();
        // Fills the list made by the field initialiser, still empty here, creating each entry with
        // MeetingMember.CREATOR.
        in.readTypedList(memberList, MeetingMember.CREATOR);
    }

    /**
     * Lets Parcel and Intent extras rebuild a Meeting; the Parcel constructor does the reading.
     */
    public static final Creator<Meeting> CREATOR = new Creator<Meeting>() {
        @Override
        public Meeting createFromParcel(Parcel source) {
            return new Meeting(source);
        }

        @Override
        public Meeting[] newArray(int size) {
            return new Meeting[size];
        }
    };
}
