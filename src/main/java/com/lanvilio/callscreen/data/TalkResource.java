package com.lanvilio.callscreen.data;

/**
 * Sounds of the call screen. The host hands a subclass to TalkManager.initResource; 0 means the
 * bundled tone (R.raw.tk_income / R.raw.tk_ring).
 */
public class TalkResource {

    /**
     * 来电铃声的raw资源id
     */
    public int getIncomingRingResource() {
        return 0;
    }

    /**
     * 去电回铃音的raw资源id
     */
    public int getOutgoingRingResource() {
        return 0;
    }
}
