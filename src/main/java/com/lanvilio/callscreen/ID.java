package com.lanvilio.callscreen;

/**
 * 通话界面中可由外部处理点击的按钮
 */
public enum ID {
}
