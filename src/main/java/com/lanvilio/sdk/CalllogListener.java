package com.lanvilio.sdk;

import com.lanvilio.common.CalllogManager;

/**
 * Told on the main thread whenever the call log changes (onCalllogChanged).
 */
public interface CalllogListener extends CalllogManager.CalllogChangeListener {
}
