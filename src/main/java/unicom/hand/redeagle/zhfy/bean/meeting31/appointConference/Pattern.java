package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

/**
 * 周期会议的重复规则
 */
public class Pattern extends BaseBean {
}
