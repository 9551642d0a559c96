package com.lanvilio.common.data;

import java.util.List;

/**
 * A member of the current conference, as the conference service reports it.
 */
public class MeetMember {

    public String id;

    public String uri;

    public String name;

    public String number;

    public String staffId;

    public String rpcId;

    /**
     * Join state: "CJS_CONNECTED", "CJS_ON_HOLD" (waiting in the lobby), "CJS_PREPARE".
     */
    public String staJoin;

    /**
     * 1 presenter, 2 attendee, 3 cast viewer.
     */
    public int role;

    /**
     * 2 and 3 mean waiting in the lobby.
     */
    public int joinState;

    /**
     * Order in the member list.
     */
    public int index;

    public int audioId;

    public boolean audioMute;

    public boolean audioMuteByServer;

    public boolean muteByServer;

    public boolean muteVideoByServer;

    public boolean muteSpeakerByServer;

    public boolean requestSpeak;

    public boolean lecturer;

    public boolean isTalking;

    public boolean shareSend;

    public boolean shareVideo;

    /**
     * This member is the local user.
     */
    public boolean dataMe;

    public List<Depart> depart;

    public boolean isPresenter() {
        return role == 1;
    }

    /**
     * A department the member belongs to. The i18n key lets a root department name be localised.
     */
    public static class Depart {

        public String name;

        public String i18nKey;
    }
}
