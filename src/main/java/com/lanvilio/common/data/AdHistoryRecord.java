package com.lanvilio.common.data;

/**
 * An account once used for an AD (domain) login: the user, the server and the login type.
 */
public class AdHistoryRecord {

    public String userName;

    public String server;

    public String type;
}
