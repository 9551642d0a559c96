package com.lanvilio.common.data;

/**
 * The remote party's name and number as the engine reports them now.
 */
public class SessionUpdateInfo {

    public String name;

    public String number;
}
