package com.lanvilio.sdk;

/**
 * Told the engine's raw account state (-1 unknown, 0 bad credentials, 1 registering, 2 registered,
 * 3 failed, 4 unregistering, 5 unregistered, 6 register at start) of the cloud/YMS account or of
 * the SIP account. May be called on any thread.
 */
public interface RegistListener {

    void onCloudRegist(int state);

    void onSipRegist(int state);
}
