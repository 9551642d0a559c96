package com.lanvilio.sdk;

/**
 * Told on the main thread when the account's meetings change.
 */
public interface MeetingListener {

    void onMeetingListUpdate();

    void onMeetingDetailUpdate(String meetId, String meetingKey);

    void onMeetingStart(String meetId, String meetingKey);

    void onMeetingEnd(String meetId, String meetingKey);

    void onMeetingDelete(String meetId, String meetingKey);
}
