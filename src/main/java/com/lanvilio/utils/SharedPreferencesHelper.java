package com.lanvilio.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvilio.common.AppWrapper;

/**
 * The SDK's own preferences file.
 */
public class SharedPreferencesHelper {

    private static final String PREFS_NAME = "lanvilio_prefs";

    private static SharedPreferencesHelper sInstance;

    private final SharedPreferences mPrefs;

    private SharedPreferencesHelper(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesHelper(AppWrapper.getApp());
        }
        return sInstance;
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
