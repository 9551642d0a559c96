package com.lanvilio.sdk;

/**
 * Told on the main thread whenever the call log changes.
 */
public interface CalllogListener {

    void onCalllogChanged();
}
