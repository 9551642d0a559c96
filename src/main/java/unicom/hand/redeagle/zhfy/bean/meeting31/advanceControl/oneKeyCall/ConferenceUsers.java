/*
 * Five private fields with no accessors or constructor; outside code reaches them only through
 * reflection or serialization.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.advanceControl.oneKeyCall;

import java.util.ArrayList;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class ConferenceUsers extends BaseBean {
    private String state;

    private int broadcastUserCount;

    private ArrayList<User> user;

    private int participantCount;

    private String interactiveUserCount;

}
