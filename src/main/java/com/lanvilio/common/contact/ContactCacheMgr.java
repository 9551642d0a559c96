/*
 * Keeps up to 500 number-to-name entries in an LruCache that drops the least recently used when
 * full, and a read counts as use. Null keys or names are ignored on put and remove, and a null key
 * reads as null.
 */
package com.lanvilio.common.contact;

import android.util.LruCache;

/**
 * Name cache holding the most recently used names.
 */
public class ContactCacheMgr implements IContactCache {

    private static final int MAX_SIZE = 500;

    private final LruCache<String, String> mCache = new LruCache<>(MAX_SIZE);

    @Override
    public String getNumberCache(String key) {
        return key == null ? null : mCache.get(key);
    }

    @Override
    public void putNumberCache(String key, String name) {
        if (key != null && name != null) {
            mCache.put(key, name);
        }
    }

    @Override
    public void removteNumberCache(String key) {
        if (key != null) {
            mCache.remove(key);
        }
    }
}
