package com.lanvilio.vcm.logic.response;

/**
 * Stand-in for the engine's favourite node key: the contact's (or group's) id and its favourite
 * type name ("FNT_GROUP", "FNT_STAFF", ...).
 */
public class FavoriteId {
    private final String contactsId;
    private final String type;

    public FavoriteId(String contactsId, String type) {
        this.contactsId = contactsId;
        this.type = type;
    }

    public String getContactsId() {
        return contactsId;
    }

    public String getType() {
        return type;
    }
}
