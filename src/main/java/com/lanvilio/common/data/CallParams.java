/*
 * Carries the settings for starting a call between components as a Parcelable: setters fill it,
 * getLog prints it, and writeToParcel and the Parcel constructor flatten and rebuild it. Which
 * fields matter depends on the call type and the recall flag. The write and read sequences must
 * list the fields in the same order and with the same types, since a Parcel holds no field names.
 */
package com.lanvilio.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What to call and how. Call type 3 creates a conference from the member list, 4 joins a meeting
 * (number, meeting id, uri, subject), 5 joins a conference by its id (password, nick name, server,
 * camera, mic, server type "yms" or "cloud"); any other type dials the number. A recall redials a
 * call-log entry: the same way when the call was made here, else by its protocol (1 H.323 through
 * the server, 2 SIP through the account).
 */
public class CallParams implements Parcelable {

    /**
     * Chooses which of the other fields are read; the default 0 falls to dialling the number.
     */
    private int callType;

    private String number;

    private boolean videoCall;

    private boolean recall;

    private boolean makeByMe;

    private int protocol;

    private int accountId;

    private String server;

    private String meetingId;

    private String uri;

    private String subject;

    private List<String> memberList;

    private String password;

    private String nickName;

    private boolean openCamera;

    private boolean openMic;

    private String serverType;

    public CallParams() {
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
    }

    public boolean isRecall() {
        return recall;
    }

    public void setRecall(boolean recall) {
        this.recall = recall;
    }

    public boolean isMakeByMe() {
        return makeByMe;
    }

    public void setMakeByMe(boolean makeByMe) {
        this.makeByMe = makeByMe;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public List<String> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<String> memberList) {
        this.memberList = memberList;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isOpenCamera() {
        return openCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        this.openCamera = openCamera;
    }

    public boolean isOpenMic() {
        return openMic;
    }

    public void setOpenMic(boolean openMic) {
        this.openMic = openMic;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    /**
     * One line with every field, for the log.
     */
    public String getLog() {
        // Every field but the password is printed; a null member list prints as null.
        return "CallParams{callType=" + callType + ", number=" + number + ", video=" + videoCall
                + ", recall=" + recall + ", makeByMe=" + makeByMe + ", protocol=" + protocol
                + ", accountId=" + accountId + ", server=" + server + ", meetingId=" + meetingId
                + ", uri=" + uri + ", subject=" + subject + ", members=" + memberList
                + ", nickName=" + nickName + ", openCamera=" + openCamera + ", openMic=" + openMic
                + ", serverType=" + serverType + "}";
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly; a new field goes in at the
        // same place in both, or every later read shifts.
        dest.writeInt(callType);
        dest.writeString(number);
        // Booleans go as one byte, 1 for true and 0 for false, and read back as true for any
        // non-zero byte.
        dest.writeByte(videoCall ? (byte) 1 : (byte) 0);
        dest.writeByte(recall ? (byte) 1 : (byte) 0);
        dest.writeByte(makeByMe ? (byte) 1 : (byte) 0);
        dest.writeInt(protocol);
        dest.writeInt(accountId);
        dest.writeString(server);
        dest.writeString(meetingId);
        dest.writeString(uri);
        dest.writeString(subject);
        // A null member list is written as a count of -1 and createStringArrayList reads it back
        // as null, so null and empty stay distinct.
        dest.writeStringList(memberList);
        dest.writeString(password);
        dest.writeString(nickName);
        dest.writeByte(openCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(openMic ? (byte) 1 : (byte) 0);
        dest.writeString(serverType);
    }

    /**
     * Reads in the writing order; the member list comes back as a new ArrayList, not the sender's
     * list instance.
     */
    protected CallParams(Parcel in) {
        callType = in.readInt();
        number = in.readString();
        videoCall = in.readByte() != 0;
        recall = in.readByte() != 0;
        makeByMe = in.readByte() != 0;
        protocol = in.readInt();
        accountId = in.readInt();
        server = in.readString();
        meetingId = in.readString();
        uri = in.readString();
        subject = in.readString();
        memberList = in.createStringArrayList();
        password = in.readString();
        nickName = in.readString();
        openCamera = in.readByte() != 0;
        openMic = in.readByte() != 0;
        serverType = in.readString();
    }

    /**
     * Parcel and Intent extras use this static CREATOR to rebuild CallParams, delegating the
     * reading to the Parcel constructor.
     */
    public static final Creator<CallParams> CREATOR = new Creator<CallParams>() {
        @Override
        public CallParams createFromParcel(Parcel source) {
            return new CallParams(source);
        }

        @Override
        public CallParams[] newArray(int size) {
            // The slots start null; the caller fills them.
            return new CallParams[size];
        }
    };
}
