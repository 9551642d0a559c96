package com.lanvilio.common.data;

/**
 * The cloud (or YMS) account of this device: its number and its registration state, with the
 * engine's account state codes (2 = registered).
 */
public class CloudProfile {

    public String userNumber;

    public int state;

    public boolean isLoged() {
        return state == 2;
    }
}
