package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One call in the call log, with what a redial needs: the number, the direction, the protocol
 * (1 H.323, 2 SIP), the server and the account it went through.
 */
public class Calllog implements Parcelable {

    public static final int TYPE_INCOMING = 1;
    public static final int TYPE_OUTGOING = 2;
    public static final int TYPE_MISSED = 4;

    public String number;

    /**
     * The engine's call-log type: TYPE_INCOMING, TYPE_OUTGOING, TYPE_MISSED, or 8 for a refused
     * call.
     */
    public int type;

    public int protocol;

    public int accountId;

    public String server;

    public boolean isVideo;

    /**
     * When the call started, in ms.
     */
    public long time;

    private String cloudDisplayName;

    public Calllog() {
    }

    /**
     * The name to show: the remote party's name as the cloud directory or the call knew it.
     */
    public String getCloudDisplayName() {
        return cloudDisplayName;
    }

    public void setCloudDisplayName(String cloudDisplayName) {
        this.cloudDisplayName = cloudDisplayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeInt(type);
        dest.writeInt(protocol);
        dest.writeInt(accountId);
        dest.writeString(server);
        dest.writeByte(isVideo ? (byte) 1 : (byte) 0);
        dest.writeLong(time);
        dest.writeString(cloudDisplayName);
    }

    protected Calllog(Parcel in) {
        number = in.readString();
        type = in.readInt();
        protocol = in.readInt();
        accountId = in.readInt();
        server = in.readString();
        isVideo = in.readByte() != 0;
        time = in.readLong();
        cloudDisplayName = in.readString();
    }

    public static final Creator<Calllog> CREATOR = new Creator<Calllog>() {
        @Override
        public Calllog createFromParcel(Parcel source) {
            return new Calllog(source);
        }

        @Override
        public Calllog[] newArray(int size) {
            return new Calllog[size];
        }
    };
}
