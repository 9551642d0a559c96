package com.lanvilio.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanvilio.base.util.YLog;

import nortaDex.LogicInterface;

/**
 * The device's push token for the talking (call) service: kept, and bound to the engine so the
 * service can reach this device by push while it sleeps. A push message wakes the engine up.
 */
public class TalkingPushHelp {

    public static final String TAG = "TalkingPushHelp";
    static final String PREF_NAME = "lanvilio_push";
    static final String KEY_TOKEN = "token";
    static final String KEY_APP_VERSION = "app_version";
    static final String KEY_PLATFORM = "platform";
    static final String KEY_DEBUG = "debug";
    /**
     * The token the engine holds now; "" when none is bound.
     */
    static final String KEY_BOUND_TOKEN = "bound_token";

    private static TalkingPushHelp sInstance;

    public static synchronized TalkingPushHelp getInstance() {
        if (sInstance == null) {
            sInstance = new TalkingPushHelp();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AppWrapper.getApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveTokenInfo(String token, String appVersion, String platform, boolean isDebug) {
        prefs().edit().putString(KEY_TOKEN, token).putString(KEY_APP_VERSION, appVersion)
                .putString(KEY_PLATFORM, platform).putBoolean(KEY_DEBUG, isDebug).apply();
    }

    /**
     * Hands the saved token to the engine; nothing to do before a token was received.
     */
    public void bindTalkPush() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString(KEY_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            YLog.i(TAG, "bindTalkPush no token");
            return;
        }
        setPushConfig(token, prefs.getString(KEY_APP_VERSION, ""), prefs.getString(KEY_PLATFORM, ""),
                prefs.getBoolean(KEY_DEBUG, false));
        prefs.edit().putString(KEY_BOUND_TOKEN, token).apply();
    }

    public void unBindTalkPush() {
        setPushConfig("", "", "", false);
        prefs().edit().putString(KEY_BOUND_TOKEN, "").apply();
    }

    private void setPushConfig(String token, String appVersion, String platform, boolean isDebug) {
        YLog.i(TAG, "push token " + token + " platform " + platform);
        LogicInterface.setConfig("system.ini", "push", 0, "token", token);
        LogicInterface.setConfig("system.ini", "push", 0, "app_version", appVersion);
        LogicInterface.setConfig("system.ini", "push", 0, "platform", platform);
        LogicInterface.setConfig("system.ini", "push", 0, "debug", isDebug ? "1" : "0");
    }

    /**
     * A push message announces a call or a change: wake the engine so it fetches it.
     */
    public void onMessageReceiver(String msg) {
        YLog.i(TAG, "onMessageReceiver " + msg);
        CallManager.getInstance().wakeup();
    }

    /**
     * The user opened the push notification: bring the app to the front.
     */
    public void onNotificationClick(String msg) {
        YLog.i(TAG, "onNotificationClick " + msg);
        Context app = AppWrapper.getApp();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(intent);
        }
        CallManager.getInstance().wakeup();
    }
}
