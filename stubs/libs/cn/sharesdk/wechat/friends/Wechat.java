package cn.sharesdk.wechat.friends;

/**
 * Stand-in for the share SDK's WeChat platform: only its name.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
