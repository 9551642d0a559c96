/*
 * A directory site: the number to call, plus the number and password to register with before
 * calling. Being Serializable, it can travel in an Intent extra, and the class only reads its
 * fields and never sets them.
 */
package unicom.hand.redeagle.zhfy.bean;

import java.io.Serializable;

/**
 * 通讯录里的一个站点：被叫号码，以及呼叫前注册用的号码和密码
 */
public class MyCityBean2 implements Serializable {

    private int id;
    private String name;
    private String calledNum;
    private String callingNum;
    private String callingPassword;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCalledNum() {
        return calledNum;
    }

    public String getCallingNum() {
        return callingNum;
    }

    public String getCallingPassword() {
        return callingPassword;
    }
}
