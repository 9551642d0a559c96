/*
 * Holds public mutable flags and a UI mode number that the call screen reads. Every flag defaults
 * to false except MENU_DTMF_VISIBLE and MENU_MINIMIZE_VISIBLE, which default to true. Fields are
 * plain public values with no validation, so a subclass may change them at any time.
 */
package com.lanvilio.callscreen;

/**
 * Switches of the call screen. The host hands a subclass to TalkManager.initCfg, which sets the
 * fields it wants in its constructor; every other field keeps the default below.
 */
public class TalkConfigure {

    /**
     * 浮窗样式：1 绿色，其他为蓝色
     */
    public int UI_MODE = 0;

    public boolean ENABLE_TV_UI = false;
    public boolean ENABLE_SFB_INVITE = false;

    public boolean IS_ALLOW_AUDIO_AUTO_SCREEN_ORIENTATION = false;
    public boolean IS_ALLOW_INCOMING_MINIMIZE = false;

    /**
     * Landscape and portrait hide flags are separate, so hiding an element in one orientation
     * leaves it shown in the other; only landscape has lock-screen and navigation-bar flags.
     */
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA = false;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN = false;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME = false;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR = false;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM = false;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_TIMER = false;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN = false;

    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_TIMER = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN = false;

    public boolean IS_ENABLE_AUDIO_PROXIMITY_SPEAKER_OFF = false;
    public boolean IS_ENABLE_AUTO_BRIGHTNESS_MODE = false;
    public boolean IS_ENABLE_SHARE_CONFERENCE = false;
    public boolean IS_ENABLE_SINGLE_MODE = false;

    /**
     * These two menu items are the only switches that default to true, so a subclass must set them
     * to false to hide the items.
     */
    public boolean MENU_DTMF_VISIBLE = true;
    public boolean MENU_INVITE_VISIBLE = false;
    public boolean MENU_MINIMIZE_VISIBLE = true;
    public boolean MENU_UPGRADE_MEETING_VISIBLE = false;
}
