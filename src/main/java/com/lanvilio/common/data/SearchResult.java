package com.lanvilio.common.data;

/**
 * One row of the dialer search: a call-log group, a local contact or a directory contact.
 */
public class SearchResult {

    public String name;

    public String number;

    public int type;

    public long mId;

    public OrgNode cloudContact;

    private CallLogGroup callLogGroup;

    public CallLogGroup getCallLogGroup() {
        return callLogGroup;
    }

    public void setCallLogGroup(CallLogGroup callLogGroup) {
        this.callLogGroup = callLogGroup;
    }
}
