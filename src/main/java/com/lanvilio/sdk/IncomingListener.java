package com.lanvilio.sdk;

/**
 * Told on the main thread when a call comes in.
 */
public interface IncomingListener {

    void onIncoming();
}
