package unicom.hand.redeagle.zhfy.bean.meeting31.advanceControl.oneKeyCall;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

/**
 * 角色里的一项
 */
public class Entity extends BaseBean {
}
