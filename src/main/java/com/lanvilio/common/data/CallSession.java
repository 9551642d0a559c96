package com.lanvilio.common.data;

import android.text.TextUtils;

import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.ContactManager;

/**
 * The current call as the SDK sees it: ids, the remote party, and the media and state flags the
 * engine reports.
 */
public class CallSession {

    public int id;

    /**
     * 1 is the cloud account.
     */
    public int accountId;

    /**
     * 1 H.323, 2 SIP.
     */
    public int protocol;

    public int state;

    /**
     * When the call was established, in ms; 0 while it never connected.
     */
    public long establishTimeMills;

    public String remoteName;

    public String remoteNumber;

    public boolean isIncoming;

    public boolean isVideoTalking;

    public boolean isAudioTalking;

    public boolean isDND;

    public boolean isEncrypt;

    public boolean isHold;

    public boolean isMute;

    public boolean isTalking;

    public boolean hangupByMe;

    public boolean supportVideo;

    public boolean audioConfMute;

    public int getId() {
        return id;
    }

    /**
     * The best name to show for the remote party: the host's own contact name for the number, else
     * a contact name found by ContactManager, else the remote display name, else the number. It may
     * search the contacts, so call it off the main thread.
     */
    public String getFitDisplayName() {
        String name = null;
        if (!TextUtils.isEmpty(remoteNumber)) {
            name = AppWrapper.getInstance().getOutInterface().findContactName(remoteNumber);
            if (TextUtils.isEmpty(name)) {
                String cachedName = ContactManager.getInstance().getCachedName(remoteNumber);
                // getCachedName gives the number itself back when no contact has it.
                if (!TextUtils.equals(cachedName, remoteNumber)) {
                    name = cachedName;
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = remoteName;
        }
        if (TextUtils.isEmpty(name)) {
            name = remoteNumber;
        }
        return name;
    }

    @Override
    public String toString() {
        return "CallSession{id=" + id + ", accountId=" + accountId + ", protocol=" + protocol
                + ", state=" + state + ", remoteName=" + remoteName + ", remoteNumber=" + remoteNumber
                + ", isIncoming=" + isIncoming + ", isVideoTalking=" + isVideoTalking
                + ", isAudioTalking=" + isAudioTalking + ", isHold=" + isHold + ", isMute=" + isMute
                + ", isEncrypt=" + isEncrypt + ", hangupByMe=" + hangupByMe
                + ", establishTimeMills=" + establishTimeMills + "}";
    }
}
