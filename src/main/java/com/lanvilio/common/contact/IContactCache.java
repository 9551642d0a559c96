package com.lanvilio.common.contact;

/**
 * A cache of display names, keyed by number.
 */
public interface IContactCache {

    String getNumberCache(String key);

    void putNumberCache(String key, String name);

    void removteNumberCache(String key);
}
