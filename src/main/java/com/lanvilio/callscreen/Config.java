package com.lanvilio.callscreen;

public class Config {
    /**
     * Devices ("BRAND/MODEL") on which the call is never minimized to a floating window.
     */
    public static final String[] NOT_SUPPORT_MINIZE_DEVICES = new String[]{};
}
