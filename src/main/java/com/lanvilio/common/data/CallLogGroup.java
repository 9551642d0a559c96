/*
 * Groups call log entries under one display name together with the numbers they belong to, and
 * carries the group across Android parcels. The parcel holds the name, then the entry list, then
 * the number list, and the Parcel constructor reads them back in that same order.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CallLogGroup implements Parcelable {

    public String mName;

    public List<Calllog> mCallLogList;

    public List<String> mNumberList;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNumber() {
        // Gives the first number, or an empty string rather than null when the list is null or
        // empty.
        return mNumberList != null && mNumberList.size() > 0 ? mNumberList.get(0) : "";
    }

    public Calllog getLastCalllog() {
        // Returns the entry at index 0, or null when there are no entries.
        return mCallLogList == null || mCallLogList.size() == 0 ? null : mCallLogList.get(0);
    }

    public List<Calllog> getCallLogList() {
        return mCallLogList;
    }

    public void setCallLogList(List<Calllog> callLogList) {
        mCallLogList = callLogList;
    }

    public List<String> getNumberList() {
        return mNumberList;
    }

    public void setNumberList(List<String> numberList) {
        mNumberList = numberList;
    }

    public CallLogGroup() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeTypedList(this.mCallLogList);
        dest.writeStringList(this.mNumberList);
    }

    protected CallLogGroup(Parcel in) {
        this.mName = in.readString();
        // readTypedList and readStringList fill a list passed to them, so each needs a non-null
        // list first.
        if (mCallLogList == null) {
            mCallLogList = new ArrayList<>();
        }
        in.readTypedList(mCallLogList, Calllog.CREATOR);
        this.mNumberList = new ArrayList<>();
        in.readStringList(this.mNumberList);
    }

    public static final Parcelable.Creator<CallLogGroup> CREATOR = new Parcelable.Creator<CallLogGroup>() {
        @Override
        public CallLogGroup createFromParcel(Parcel source) {
            return new CallLogGroup(source);
        }

        @Override
        public CallLogGroup[] newArray(int size) {
            return new CallLogGroup[size];
        }
    };
}
