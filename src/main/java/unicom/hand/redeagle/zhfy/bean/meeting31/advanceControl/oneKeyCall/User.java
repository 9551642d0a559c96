package unicom.hand.redeagle.zhfy.bean.meeting31.advanceControl.oneKeyCall;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

/**
 * 会议里的一个用户
 */
public class User extends BaseBean {
}
