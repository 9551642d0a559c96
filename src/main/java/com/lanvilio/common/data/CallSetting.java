package com.lanvilio.common.data;

/**
 * Call settings a user can change: the video quality mode (0 smooth, 1 standard, 2 HD, 3 low
 * bandwidth) and the site name shown to the other side.
 */
public class CallSetting {

    public int videoQualityMode;

    public String siteName;
}
