package com.lanvilio.callscreen.sheet;

/**
 * One entry of a pop menu. tag names the action: 0 dtmf, 1 minimize, 2 members, 3 feedback,
 * 4 layer control, 5 switch to audio.
 */
public class MenuItem {
    public int tag;
    public String title;
    public boolean enabled = true;

    public MenuItem(int tag, String title) {
        this.tag = tag;
        this.title = title;
    }
}
