package com.lanvilio.common.data;

/**
 * The SIP account: what is registered and where, and its registration state (the engine's account
 * state codes: -1 unknown, 0 bad credentials, 1 registering, 2 registered, 3 failed, 4
 * unregistering, 5 unregistered, 6 registering at start).
 */
public class SipProfile {

    public String userName;

    public String registerName;

    public String password;

    public String server;

    public int port;

    public int transPort;

    public boolean isEnableOutbound;

    public boolean isBFCPEnabled;

    public boolean isEnabled;

    public int state = -1;
}
