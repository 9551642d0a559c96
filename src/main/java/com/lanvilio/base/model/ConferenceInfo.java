/*
 * Carries a conference's details as a Parcelable, so it can travel in an Intent or a Bundle.
 * writeToParcel flattens the fields, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package com.lanvilio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared about a conference: subject, time, id, password, the server addresses to join
 * by, the web link and the live-stream address.
 */
public class ConferenceInfo implements Parcelable {
    private boolean mInYmsServer;
    private String mSubject;
    private String mTime;
    private String mId;
    private String mPassWord;
    private String mInnerServerIp;
    private String mOutsideServerIp;
    private String mUrl;
    private String mRtmpUri;

    public ConferenceInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel holds no field
     * names, so changing one order without the other shifts every later value into the wrong
     * field.
     */
    protected ConferenceInfo(Parcel in) {
        mInYmsServer = in.readByte() != 0;
        // A null string written by writeString comes back as null, so unset fields stay null after
        // the round trip.
        mSubject = in.readString();
        mTime = in.readString();
        mId = in.readString();
        mPassWord = in.readString();
        mInnerServerIp = in.readString();
        mOutsideServerIp = in.readString();
        mUrl = in.readString();
        mRtmpUri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes as one byte, 1 for true and 0 for false; the constructor turns any
        // non-zero byte back into true.
        dest.writeByte((byte) (mInYmsServer ? 1 : 0));
        dest.writeString(mSubject);
        dest.writeString(mTime);
        dest.writeString(mId);
        dest.writeString(mPassWord);
        dest.writeString(mInnerServerIp);
        dest.writeString(mOutsideServerIp);
        dest.writeString(mUrl);
        dest.writeString(mRtmpUri);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The framework finds this factory by its name, so the field must stay public, static and
     * called CREATOR.
     */
    public static final Creator<ConferenceInfo> CREATOR = new Creator<ConferenceInfo>() {
        @Override
        public ConferenceInfo createFromParcel(Parcel in) {
            return new ConferenceInfo(in);
        }

        @Override
        public ConferenceInfo[] newArray(int size) {
            // Gives an array of nulls of the requested size, which the framework fills when it
            // reads a typed array.
            return new ConferenceInfo[size];
        }
    };

    public boolean isInYmsServer() {
        return mInYmsServer;
    }

    public void setInYmsServer(boolean inYmsServer) {
        mInYmsServer = inYmsServer;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getPassWord() {
        return mPassWord;
    }

    public void setPassWord(String passWord) {
        mPassWord = passWord;
    }

    public String getInnerServerIp() {
        return mInnerServerIp;
    }

    public void setInnerServerIp(String innerServerIp) {
        mInnerServerIp = innerServerIp;
    }

    public String getOutsideServerIp() {
        return mOutsideServerIp;
    }

    public void setOutsideServerIp(String outsideServerIp) {
        mOutsideServerIp = outsideServerIp;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getRtmpUri() {
        return mRtmpUri;
    }
}
