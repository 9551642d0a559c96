package com.lanvilio.common.listener;

/**
 * Conference changes and failed conference requests, as NotifyManager hands them out on the main
 * thread. Each listener overrides the callbacks it needs. The result* callbacks report failures.
 */
public abstract class ConferenceListener {

    public void memberListUpdate() {
    }

    /**
     * The lock or mute-all state changed.
     */
    public void globalInfoUpdate() {
    }

    public void confPatternChanged(int pattern) {
    }

    public void messageListUpdate() {
    }

    /**
     * A lobby request failed. command: 0 del, 2 del all, 4 allow, 6 allow all, 8 wait, 10 wait all.
     */
    public void confLobbyUserChangeResult(int command, int retCode, String info) {
    }

    /**
     * changeType: 0 someone waits in the lobby, 1 let in, 2 moved to the lobby.
     */
    public void confLobbyUserChangeNtf(int changeType, String userId, boolean isMe) {
    }

    public void deleteUserFailed() {
    }

    public void resultModifyRole(boolean ret, int confId, String user) {
    }

    public void resultEgressAudio(boolean ret, int confId, String user) {
    }

    public void resultEgressVideo(boolean ret, int confId, String user) {
    }

    public void resultSetdemo(boolean ret, int confId, String user) {
    }

    public void resultMuteAll(boolean ret, int confId) {
    }

    public void resultUnmuteAll(boolean ret, int confId) {
    }

    public void resultLockConference(boolean ret, int confId) {
    }
}
