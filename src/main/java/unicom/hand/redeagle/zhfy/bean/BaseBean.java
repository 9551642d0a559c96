package unicom.hand.redeagle.zhfy.bean;

import java.io.Serializable;

/**
 * 数据得基类
 */
public class BaseBean implements Serializable {
}
