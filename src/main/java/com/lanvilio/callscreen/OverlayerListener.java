package com.lanvilio.callscreen;

/**
 * Told when an overlay covers the talking screen and when it is removed again.
 */
public interface OverlayerListener {

    void onCover();

    void onRemove();
}
