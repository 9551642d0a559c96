/*
 * Keeps SDK settings in SharedPreferences and tracks account state from engine events. The
 * constructor opens the preferences, loads the SIP profile, registers for account events and
 * pushes the stored call settings and direct-IP flag to the engine's config. Setters save to
 * preferences first and then push to the engine. Account callbacks update the cached cloud
 * profile, NAT type or SIP state, tell CloudManager and then the listeners. ScheduleManager reads
 * isCloudLogin from here.
 */
package com.lanvilio.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CallSetting;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.SipProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nortaDex.LogicInterface;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;

/**
 * The SDK settings, kept in SharedPreferences and applied to the engine, and the state of the
 * accounts (cloud/YMS account 1, SIP account) as the engine reports it.
 */
public class SettingsManager implements TalkLogicEvent.AccountEvent {

    public static final String TAG = "SettingsManager";
    static final String PREF_NAME = "lanvilio_settings";
    /**
     * The direct-IP, site-name and video-quality keys double as the engine's config keys in
     * applyConfig.
     */
    static final String KEY_DIRECT_IP_CALL = "direct_ip_call";
    static final String KEY_SITE_NAME = "site_name";
    static final String KEY_VIDEO_QUALITY = "video_quality";
    static final String KEY_SDK = "sdk_enable";
    static final String KEY_DEVELOP = "develop_enable";
    static final String KEY_ON_HOOK = "on_hook";
    static final String KEY_AUTO_ANSWER = "auto_answer";
    static final String KEY_NOISE_BLOCK = "noise_block";
    static final String KEY_CONTACT_MODULE = "contact_module";
    static final String KEY_SIP_USER = "sip_user";
    static final String KEY_SIP_REGISTER_NAME = "sip_register_name";
    static final String KEY_SIP_PASSWORD = "sip_password";
    static final String KEY_SIP_SERVER = "sip_server";
    static final String KEY_SIP_PORT = "sip_port";
    static final String KEY_SIP_TRANSPORT = "sip_transport";
    static final String KEY_SIP_OUTBOUND = "sip_outbound";
    static final String KEY_SIP_BFCP = "sip_bfcp";
    static final String KEY_SIP_ENABLED = "sip_enabled";
    /**
     * The cloud/YMS account's id in the engine's account events.
     */
    public static final int CLOUD_ACCOUNT_ID = 1;
    /**
     * The state value that counts as registered when detecting that the cloud account dropped.
     */
    static final int STATE_REGISTERED = 2;

    private static SettingsManager sInstance;

    private final SharedPreferences mPrefs;
    private final List<AccountStateListener> mAccountLsnrs = new CopyOnWriteArrayList<>();
    /**
     * Replaced by a new object on every cloud account event.
     */
    private CloudProfile mCloudProfile;
    /**
     * Set in the constructor and replaced only by setSipProfile, so it is never null.
     */
    private SipProfile mSipProfile;
    /**
     * The cloud account's NAT type; -1 until the engine has reported one.
     */
    private int mNetStatus = -1;

    private SettingsManager() {
        // AppWrapper must already hold the application when getInstance is first called.
        mPrefs = AppWrapper.getApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mSipProfile = loadSipProfile();
        TalkListenerManager.setAccountEventListener(this);
        // Pushes the stored values on creation, so after a restart the engine's config matches the
        // preferences.
        applyCallSetting(getCallSetting());
        applyConfig(KEY_DIRECT_IP_CALL, getDirectIpCallEnable());
    }

    public static synchronized SettingsManager getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsManager();
        }
        return sInstance;
    }

    public interface AccountStateListener {
        void onAccountStateChanged(int accountId, int state, int reason);

        void onAccountNatInfoChaned(int accountId, int status);
    }

    public void registerAccountStateListener(AccountStateListener lsnr) {
        // Duplicates are ignored.
        if (!mAccountLsnrs.contains(lsnr)) {
            mAccountLsnrs.add(lsnr);
        }
    }

    public void unregisterAccountStateListener(AccountStateListener lsnr) {
        mAccountLsnrs.remove(lsnr);
    }

    public boolean getDirectIpCallEnable() {
        return mPrefs.getBoolean(KEY_DIRECT_IP_CALL, false);
    }

    public void setDirectIpCallEnable(boolean enable) {
        // apply writes to disk asynchronously. The engine gets the new value straight away without
        // waiting for the write.
        mPrefs.edit().putBoolean(KEY_DIRECT_IP_CALL, enable).apply();
        applyConfig(KEY_DIRECT_IP_CALL, enable);
    }

    /**
     * A fresh copy each time: change it and hand it to setCallSetting.
     */
    public CallSetting getCallSetting() {
        CallSetting setting = new CallSetting();
        setting.siteName = mPrefs.getString(KEY_SITE_NAME, "");
        // Defaults are an empty site name and video quality 1.
        setting.videoQualityMode = mPrefs.getInt(KEY_VIDEO_QUALITY, 1);
        return setting;
    }

    public void setCallSetting(CallSetting setting) {
        // Both values go in one editor commit, so a reader never sees only one of them changed.
        mPrefs.edit().putString(KEY_SITE_NAME, setting.siteName)
                .putInt(KEY_VIDEO_QUALITY, setting.videoQualityMode).apply();
        applyCallSetting(setting);
    }

    private void applyCallSetting(CallSetting setting) {
        applyConfig(KEY_SITE_NAME, setting.siteName);
        applyConfig(KEY_VIDEO_QUALITY, setting.videoQualityMode);
    }

    private void applyConfig(String key, Object value) {
        // Every value is stored as text under the "call" section of "system.ini" at index 0. For
        // example, true becomes "true" and quality 1 becomes "1".
        LogicInterface.setConfig("system.ini", "call", 0, key, String.valueOf(value));
    }

    /**
     * These flags are only read in this class. SDK, noise block and contact module default to
     * true, and develop, on-hook and auto-answer default to false.
     */
    public boolean getSdkEnable() {
        return mPrefs.getBoolean(KEY_SDK, true);
    }

    public boolean getDevelopEnable() {
        return mPrefs.getBoolean(KEY_DEVELOP, false);
    }

    public boolean getOnHook() {
        return mPrefs.getBoolean(KEY_ON_HOOK, false);
    }

    public boolean isAutoAnswer() {
        return mPrefs.getBoolean(KEY_AUTO_ANSWER, false);
    }

    public boolean isNoiceBlockEnable() {
        return mPrefs.getBoolean(KEY_NOISE_BLOCK, true);
    }

    public boolean getEnableContactModule() {
        return mPrefs.getBoolean(KEY_CONTACT_MODULE, true);
    }

    /**
     * Null until the engine has reported the cloud account.
     */
    public CloudProfile getCloudProfile() {
        return mCloudProfile;
    }

    public boolean isCloudLogin() {
        // False before the first cloud account event, because mCloudProfile is null then.
        return mCloudProfile != null && mCloudProfile.isLoged();
    }

    /**
     * Holds only the cloud account's NAT type, since NAT events for other accounts are not cached.
     */
    public int getNetStatus() {
        return mNetStatus;
    }

    /**
     * The SIP account as last set, with its live registration state. Never null.
     */
    public SipProfile getSipProfile() {
        return mSipProfile;
    }

    /**
     * Keeps the SIP account and registers it with the engine; blank credentials unregister it.
     */
    public boolean setSipProfile(SipProfile profile) {
        mPrefs.edit().putString(KEY_SIP_USER, profile.userName)
                .putString(KEY_SIP_REGISTER_NAME, profile.registerName)
                .putString(KEY_SIP_PASSWORD, profile.password)
                .putString(KEY_SIP_SERVER, profile.server)
                .putInt(KEY_SIP_PORT, profile.port)
                .putInt(KEY_SIP_TRANSPORT, profile.transPort)
                .putBoolean(KEY_SIP_OUTBOUND, profile.isEnableOutbound)
                .putBoolean(KEY_SIP_BFCP, profile.isBFCPEnabled)
                .putBoolean(KEY_SIP_ENABLED, profile.isEnabled).apply();
        // The new profile inherits the current registration state, which only the account events
        // change.
        profile.state = mSipProfile.state;
        mSipProfile = profile;
        // Only user, register name, password, server and port go to the engine here. Transport,
        // outbound, BFCP and enabled are only saved.
        return LogicInterface.sipRegister(profile.userName, profile.registerName, profile.password,
                profile.server, profile.port);
    }

    private SipProfile loadSipProfile() {
        SipProfile profile = new SipProfile();
        profile.userName = mPrefs.getString(KEY_SIP_USER, "");
        profile.registerName = mPrefs.getString(KEY_SIP_REGISTER_NAME, "");
        profile.password = mPrefs.getString(KEY_SIP_PASSWORD, "");
        profile.server = mPrefs.getString(KEY_SIP_SERVER, "");
        // A fresh install reads empty strings, port 5060, transport 0 and all flags false.
        profile.port = mPrefs.getInt(KEY_SIP_PORT, 5060);
        profile.transPort = mPrefs.getInt(KEY_SIP_TRANSPORT, 0);
        profile.isEnableOutbound = mPrefs.getBoolean(KEY_SIP_OUTBOUND, false);
        profile.isBFCPEnabled = mPrefs.getBoolean(KEY_SIP_BFCP, false);
        profile.isEnabled = mPrefs.getBoolean(KEY_SIP_ENABLED, false);
        return profile;
    }

    /**
     * Keeps the account's state, tells CloudManager and the listeners, and ends a call on the
     * cloud account when that account drops.
     */
    @Override
    public void OnAccountStateChaned(int accountId, int state, int code) {
        YLog.i(TAG, "OnAccountStateChaned " + accountId + " state " + state + " code " + code);
        if (accountId == CLOUD_ACCOUNT_ID) {
            // Read before the profile is replaced, so the check below compares the old login state
            // with the new state.
            boolean wasLoged = isCloudLogin();
            CloudProfile profile = new CloudProfile();
            profile.state = state;
            // The user number is read from the engine anew on every event.
            profile.userNumber = LogicInterface.getCloudUserNumber();
            mCloudProfile = profile;
            // Logged in and then any state other than 2 ends the call. An event that arrives while
            // already logged out ends nothing.
            if (wasLoged && state != STATE_REGISTERED) {
                CallManager.getInstance().postCallFinish();
            }
        } else {
            // Any account id other than 1 is taken to be the SIP account.
            mSipProfile.state = state;
        }
        // CloudManager is told before the registered listeners.
        CloudManager.getInstance().accountChange(accountId, state, code);
        for (AccountStateListener lsnr : mAccountLsnrs) {
            lsnr.onAccountStateChanged(accountId, state, code);
        }
    }

    @Override
    public void OnReqAccountStateChaned(int accountId) {
        // Only logged. No state changes and no listener is called.
        YLog.i(TAG, "OnReqAccountStateChaned " + accountId);
    }

    @Override
    public void OnAccountNatInfoChaned(int accountId, int natType) {
        YLog.i(TAG, "OnAccountNatInfoChaned " + accountId + " nat " + natType);
        if (accountId == CLOUD_ACCOUNT_ID) {
            // Only the cloud account's NAT type is kept, but every account's change is forwarded
            // to the listeners.
            mNetStatus = natType;
        }
        for (AccountStateListener lsnr : mAccountLsnrs) {
            lsnr.onAccountNatInfoChaned(accountId, natType);
        }
    }
}
