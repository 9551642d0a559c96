/*
 * Lazily created singleton that sits between the vendor push receivers and TalkingPushHelp. A
 * non-empty token marks push as registered in shared preferences, and the helper gets it with the
 * app version and platform name before binding. Incoming messages and notification clicks are
 * forwarded as their message text only. The constructor registers with NativeInit, so that when
 * native init finishes the helper is bound again on the main thread.
 */
package com.lanvilio.push;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.TalkingPushHelp;
import com.lanvilio.push.OnPushReceiverListener.SERVICE;
import com.lanvilio.utils.LogicUtils;
import com.lanvilio.utils.SharedPreferencesHelper;

public class YLPushManager implements NativeInit.NativeInitListener {

    private static YLPushManager manager;

    public static final String TAG = "YLPushManager";

    private TalkingPushHelp mTalkingPushHelp;

    private String token;

    public String getToken() {
        return token;
    }

    /**
     * A null or empty token is still stored, but nothing is saved or bound. Services other than
     * XiaoMi and HuaWei leave platform as "".
     */
    public void setToken(String token , OnPushReceiverListener.SERVICE service) {
        this.token = token;
        if (!TextUtils.isEmpty(token)) {
            SharedPreferencesHelper.getInstance().putBoolean("is_register_push", true);
            String AppVersion = LogicUtils.getAppVersionName(AppWrapper.getApp());
            String platform = "";
            if(service == SERVICE.XiaoMi){
                platform = "xiaomi";
            }else if(service == SERVICE.HuaWei){
                platform = "huawei";
            }
            //环境记录
            boolean isDebug = false;
            YLog.i("PushHelper", "setDevicePushInfo AppVersion " + AppVersion + " , platform " + platform + ",debug " + isDebug+",token "+token);
            if (mTalkingPushHelp != null) {
                // Token info must be saved before binding so the bind step can use it.
                mTalkingPushHelp.saveTokenInfo(token, AppVersion, platform, isDebug);
                mTalkingPushHelp.bindTalkPush();
            }
        }
    }

    /**
     * Only the message text reaches the helper; service, context and title are ignored.
     */
    public void onMessageReceiver(SERVICE service, String context, String title, String message) {

        if (mTalkingPushHelp != null) {
            mTalkingPushHelp.onMessageReceiver(message);
        }
    }

    public void onNotificationClick(SERVICE service, String context, String title, String message) {
        if (mTalkingPushHelp != null) {
            mTalkingPushHelp.onNotificationClick(message);
        }
    }

    public SERVICE getService() {
        return service;
    }

    public void setService(SERVICE service) {
        this.service = service;
    }

    /**
     * Defaults to XiaoMi until setService is called.
     */
    private SERVICE service = SERVICE.XiaoMi;

    private YLPushManager() {
        mTalkingPushHelp = TalkingPushHelp.getInstance();
        NativeInit.registerListener(this);
    }

    /**
     * Synchronized so concurrent first calls create a single instance and register the NativeInit
     * listener only once.
     */
    public synchronized static YLPushManager getInstance() {

        if (manager == null) {
            manager = new YLPushManager();
        }
        return manager;
    }

    @Override
    public void onNativeError(int returnCode) {

    }

    @Override
    public void onInitFinish() {
        // Posting to the main looper makes bindTalkPush run on the UI thread, whatever thread
        // reports init finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mTalkingPushHelp != null) {
                    mTalkingPushHelp.bindTalkPush();
                }
            }
        });

    }
}
