/*
 * Holds a meeting member's name and moves it between Android components as a Parcelable.
 * writeToParcel writes only the name, and CREATOR rebuilds a member through the protected Parcel
 * constructor, which reads the name back.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member invited to a scheduled meeting.
 */
public class MeetingMember implements Parcelable {

    private String name;

    public MeetingMember(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read fields in the order they are written here. A new field
        // has to be written and read at the same position in both places.
        dest.writeString(name);
    }

    protected MeetingMember(Parcel in) {
        name = in.readString();
    }

    public static final Creator<MeetingMember> CREATOR = new Creator<MeetingMember>() {
        @Override
        public MeetingMember createFromParcel(Parcel source) {
            return new MeetingMember(source);
        }

        @Override
        public MeetingMember[] newArray(int size) {
            return new MeetingMember[size];
        }
    };
}
