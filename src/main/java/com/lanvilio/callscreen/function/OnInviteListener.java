package com.lanvilio.callscreen.function;

import com.lanvilio.callscreen.OverlayerListener;

/**
 * Served by the talking screen to the invite screens: inviteMembers does the invite, the other
 * methods report how the invite screen ended.
 */
public interface OnInviteListener extends OverlayerListener {
    boolean inviteMembers(String[] users);

    void onInviteSuccess();

    void onInviteError();

    void onInviteCancel();
}
