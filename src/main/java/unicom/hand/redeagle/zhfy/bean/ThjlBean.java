/*
 * Four public string fields, read and written directly with no accessors; each starts null.
 */
package unicom.hand.redeagle.zhfy.bean;

public class ThjlBean {
    public String serialNum;
    public String type;
    public String title;
    public String time;
}
