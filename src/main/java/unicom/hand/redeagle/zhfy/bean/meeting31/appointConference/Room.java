package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

/**
 * 会议计划里的会议室
 */
public class Room extends BaseBean {
}
