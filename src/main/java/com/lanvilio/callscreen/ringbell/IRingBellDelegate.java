package com.lanvilio.callscreen.ringbell;

import android.view.ViewGroup;

/**
 * The overlay of the ringing screen (IncomeOutgoFragment): name, number and the pickup and hang-up
 * buttons. The host may supply its own through ExternalInterface.getRingBellDelegate.
 */
public interface IRingBellDelegate {

    /**
     * Inflates the overlay into the ringing screen's root.
     */
    void onCreateView(ViewGroup root);

    void setNameText(String text);

    void setNumberText(String text);

    /**
     * Shows or hides the local camera preview through the fragment.
     */
    void showOrHideVideo();

    void onScreenOrientationChanged(int orientation);

    void onDestory();
}
