/*
 * Configuration subclass that enables conference sharing and shows the invite and upgrade-meeting
 * menu items.
 */
package com.lanvilio.sample;

import com.lanvilio.callscreen.TalkConfigure;

public class SampleConfig extends TalkConfigure {

    public SampleConfig(){
        IS_ENABLE_SHARE_CONFERENCE = true;
        MENU_INVITE_VISIBLE = true;
        MENU_UPGRADE_MEETING_VISIBLE = true;
    }

}
