package com.lanvilio.callscreen.member;

import com.lanvilio.common.data.MeetMember;

/**
 * The row standing for the audience of a broadcast meeting; only its name is shown.
 */
public class BroadcastMeetMember extends MeetMember {
}
