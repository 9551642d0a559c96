package com.lanvilio.common.data;

/**
 * One entry of the conference message list: who did what (the message type, e.g. "joinConf",
 * "leaveConf", "inviteFailed") and when. An invite failure carries the decimal error code.
 * The first message of a time group is a header and shows the time.
 */
public class ConferenceMessage {

    private long bornTime;

    private String msgType;

    private String name;

    private String errorCode;

    private boolean headerTime;

    public ConferenceMessage(long bornTime, String msgType, String name, String errorCode) {
        this.bornTime = bornTime;
        this.msgType = msgType;
        this.name = name;
        this.errorCode = errorCode;
    }

    public long getBornTime() {
        return bornTime;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getName() {
        return name;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public boolean isHeaderTime() {
        return headerTime;
    }

    public void setHeaderTime(boolean headerTime) {
        this.headerTime = headerTime;
    }
}
