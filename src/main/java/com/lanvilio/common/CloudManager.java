/*
 * Keeps one process-wide holder of the cloud account session. It forwards login, logout, history
 * and password requests to the native LogicInterface and to LogicManager, and it caches the
 * signed-in user's number, display name, YMS flag and register state. Account state events enter
 * through accountChange, which refreshes the cached name through updateUserName and tells
 * registered listeners about login-in or login-out. The account, premise, auth and pin-code logins
 * bind the talking push before calling the back end, while cancel and logout unbind it first.
 * Password change and the change-password support check run as ThreadPool jobs and report through
 * a CallBack unless that callback has been released.
 */
package com.lanvilio.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.AdHistoryRecord;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;
import com.lanvilio.vcm.logic.response.ChangeCloudPasswordResponse;
import com.lanvilio.vcm.logic.response.GetADHistoryListResponse;
import com.lanvilio.vcm.logic.response.GetAccountNatInfoResponse;
import com.lanvilio.vcm.logic.response.GetChangePasswordUrlResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nortaDex.Contact;
import nortaDex.LogicInterface;

/**
 * cloud account manager
 */
public class CloudManager {

    public static final String TAG = "CloudManager";

    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still share
     * one object.
     */
    private static CloudManager instance;

    private String mUserName;
    /**
     * Copied from CloudProfile.userNumber and used as the key for looking up the display name held
     * in mUserName.
     */
    private String mCloudNumber;

    /**
     * A copy-on-write list lets accountChange iterate without holding the lock while other threads
     * register or unregister listeners.
     */
    private List<CloudAccountRegisterListener> mLsnrs = new CopyOnWriteArrayList<>();
    /**
     * Starts at -1, so the first handled event is never dropped as a repeat unless its new state
     * is also -1.
     */
    private int mCloudAccountSate = -1;

    /**
     * Written only by updateUserName, so it stays false until a cloud profile exists.
     */
    private Boolean mIsYmsAccount = false;

    private CloudManager() {
        super();
    }

    public synchronized static CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    /**
     * The contains check and add share the instance lock, so one listener is never added twice.
     */
    public synchronized void registerAccountListener(CloudAccountRegisterListener lsnr) {
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    public synchronized void unregisterAccountListener(CloudAccountRegisterListener lsnr) {
        mLsnrs.remove(lsnr);
    }

    /**
     * Handles only events with oldState 1 and reason 2; all other combinations are ignored, with
     * no state change and no name refresh.
     */
    void accountChange(int oldState, int newState, int reason) {
        if (oldState == 1 && reason == 2) {
            // Drops repeats, so listeners hear about each state once, e.g. two events with
            // newState 2 in a row notify only on the first.
            if (mCloudAccountSate == newState) {
                return;
            }
            if (newState == 2) {
                YLog.i(TAG, "CloudAccount STATE_REGED");
                mCloudAccountSate = newState;
                // The cached name is refreshed on login before listeners are told.
                updateUserName();
                for (CloudAccountRegisterListener lsnr : mLsnrs) {
                    lsnr.onCloudRegisterStateChanged(CloudAccountRegisterListener.FLAG_LOGIN_IN);
                }
                return;
            }
            // The stored state changes to a value other than 2 only when leaving 2: with a stored
            // 2 and newState 0, it becomes 0 and FLAG_LOGIN_OUT is sent, but with a stored -1 and
            // newState 0 the stored value stays -1.
            if (mCloudAccountSate == 2) {
                YLog.i(TAG, "CloudAccount STATE_REGED");
                mCloudAccountSate = newState;
                for (CloudAccountRegisterListener lsnr : mLsnrs) {
                    lsnr.onCloudRegisterStateChanged(CloudAccountRegisterListener.FLAG_LOGIN_OUT);
                }
            }
            // Runs for every other handled event, even when no listener was told.
            updateUserName();
        }
    }

    /**
     * login by account operation
     *
     * @param userName      account
     * @param password      password
     * @param isRemmberPass whether remember the password
     * @param serverUrl     cloud server
     * @return
     */
    public boolean loginByAccount(String userName, String password, boolean isRemmberPass, String serverUrl) {
        PerformanceTrack.startTrack("loginByAccount");
        YLog.i(TAG, "cloudLogin account:" + userName + ",isRememberPwd:" + isRemmberPass + ",server:" + serverUrl);
        boolean result = false;
        // Null inputs become empty strings and the rest are trimmed, e.g. " alice " is sent as
        // "alice"; the password is trimmed as well, so outer spaces in it are lost.
        if (userName == null) {
            userName = "";
        } else {
            userName = userName.trim();
        }
        if (password == null) {
            password = "";
        } else {
            password = password.trim();
        }
        if (serverUrl == null) {
            serverUrl = "";
        } else {
            serverUrl = serverUrl.trim();
        }
        //Important:bind talking server
        TalkingPushHelp.getInstance().bindTalkPush();
        // Passes on the native result unchanged; the performance track is closed whatever the
        // outcome.
        result = LogicInterface.cloudLoginByUserAndPassword(userName, password, isRemmberPass, serverUrl);
        PerformanceTrack.endTrackWithWarning("loginByAccount");
        return result;
    }

    /**
     * Sends the arguments without null handling or trimming and does not bind the talking push;
     * true only when ModelUtil.isSuccess accepts the response.
     */
    public boolean loginByAdmin(String userName, String password, boolean flag, String server, String type) {
        if (ModelUtil.isSuccess(LogicManager.loginInCloudByAD(flag, userName, password, server, type))) {
            return true;
        }
        return false;
    }

    public List<AdHistoryRecord> getADHistoryList() {
        // The list is built fresh each call and is never null: if the request fails, the method
        // logs and returns it empty.
        GetADHistoryListResponse res = LogicManager.getADHistoryList("");
        List<AdHistoryRecord> list = new ArrayList<>();
        if (ModelUtil.isSuccess(res)) {
            // Null entries are skipped, so the returned list can be shorter than the server list.
            if (res.getBody().getListAD() != null) {
                for (GetADHistoryListResponse.Body.ListAD ad : res.getBody().getListAD()) {
                    if (ad == null) {
                        continue;
                    }
                    list.add(ModelUtil.convertAdHistoryRecord(ad));
                }
            }
        } else {
            YLog.d(TAG, "getADHistoryList err!");
        }
        return list;
    }

    public boolean deleteADHistoryRecord(String numberStr) {
        if (ModelUtil.isSuccess(LogicManager.deleteADByNumber(numberStr))) {
            return true;
        }
        return false;
    }

    public int getAccountNatInfo() {
        GetAccountNatInfoResponse response = LogicManager.getAccountNatInfo(1);
        if (ModelUtil.isSuccess(response)) {
            // A failed request also yields 0, so callers cannot tell a failure from a real value
            // of 0.
            return response.getBody().getINatInfo();
        }
        return 0;
    }

    /**
     * login yms operation
     *
     * @param userName      account
     * @param password      password
     * @param isRemmberPass whether remember the password
     * @param serverUrl     yms server
     * @param proxyUrl      proxy server
     * @return
     */
    public boolean premiseLoginByAccount(String userName, String password, boolean isRemmberPass, String serverUrl, String proxyUrl) {
        // Uses the same performance tag as loginByAccount, so both logins show under one name in
        // the tracking.
        PerformanceTrack.startTrack("loginByAccount");
        YLog.i(TAG, "ymsLogin account:" + userName + ",isRememberPwd:" + isRemmberPass + ",server:" + serverUrl + ",ProxyServer:" + proxyUrl);
        boolean result = false;
        if (userName == null) {
            userName = "";
        } else {
            userName = userName.trim();
        }
        if (password == null) {
            password = "";
        } else {
            password = password.trim();
        }
        if (serverUrl == null) {
            serverUrl = "";
        } else {
            serverUrl = serverUrl.trim();
        }
        if (proxyUrl == null) {
            proxyUrl = "";
        } else {
            proxyUrl = proxyUrl.trim();
        }
        //Important: bind-talking server
        TalkingPushHelp.getInstance().bindTalkPush();
        result = LogicInterface.premiseLoginByUserAndPassword(userName, password, isRemmberPass, serverUrl, proxyUrl);
        PerformanceTrack.endTrackWithWarning("loginByAccount");
        return result;
    }

    /**
     * login by peony certificate; not supported, always returns -1
     *
     * @return
     */
    public int peonyLoginByCertificate(String peonyConfig) {
        YLog.i(TAG, "peonyLoginByCertificate " + peonyConfig);
        return -1;
    }

    /**
     * login that yms by auth2,oauth2
     *
     * @param user
     * @param password
     * @param authorizationCode
     * @param isRememberPwd
     * @param server
     * @param proxyServer
     * @return
     */
    public boolean premiseLoginWithAuth(String user, String password, String authorizationCode, boolean isRememberPwd, String server, String proxyServer) {
        // Unlike the other logins, this one runs without performance tracking and reports success
        // through ModelUtil.isSuccess rather than a native boolean.
        boolean result = false;
        if (user == null) {
            user = "";
        } else {
            user = user.trim();
        }
        if (password == null) {
            password = "";
        } else {
            password = password.trim();
        }
        if (server == null) {
            server = "";
        } else {
            server = server.trim();
        }
        if (proxyServer == null) {
            proxyServer = "";
        } else {
            proxyServer = proxyServer.trim();
        }
        //Important: bind-talking server
        TalkingPushHelp.getInstance().bindTalkPush();
        // authorizationCode is passed as given, without the null-to-empty and trim step applied to
        // the other strings.
        if (ModelUtil.isSuccess(LogicManager.loginInCloudAuth(user, password, authorizationCode, isRememberPwd, server, proxyServer))) {
            result = true;
        }
        return result;
    }

    /**
     * log in cloud account by pin code
     *
     * @param pinCode
     * @param server  may be empty
     * @return
     */
    public boolean loginByPinCode(String pinCode, String server) {
        PerformanceTrack.startTrack("loginByPinCode");
        YLog.i(TAG, "loginByPinCode server " + server);
        boolean result = false;

        //Important: bind talking
        TalkingPushHelp.getInstance().bindTalkPush();
        // pinCode and server are passed untrimmed and may be null.
        result = LogicInterface.cloudLoginByPincode(pinCode, server);
        PerformanceTrack.endTrackWithWarning("loginByPinCode");
        return result;
    }

    /**
     * cancel cloud login operation
     */
    public void cancelLogin() {
        PerformanceTrack.startTrack("cancelLogin");
        YLog.i(TAG, "cancelLogin ");
        TalkingPushHelp.getInstance().unBindTalkPush();
        // The push is unbound before the native cancel, which is the reverse of the order used by
        // the login paths.
        LogicInterface.cloudCancelLogin();
        PerformanceTrack.endTrackWithWarning("cancelLogin");
    }

    /**
     * log out cloud account operation
     *
     * @return
     */
    public boolean loginOut() {
        PerformanceTrack.startTrack("loginOut");
        YLog.i(TAG, "loginOut ");
        //Important: unbind talking
        TalkingPushHelp.getInstance().unBindTalkPush();
        LogicInterface.cloudCancelLogin();
        PerformanceTrack.endTrackWithWarning("loginOut");
        // Reports true no matter what the native cancel did.
        return true;
    }

    /**
     * get current logged user in local cache
     */
    public String[] getHistroyUserList(boolean isCloudAcount) {
        PerformanceTrack.startTrack("getHistroyUserList");
        String[] result = LogicInterface.cloudGetHistroyUserList(isCloudAcount);
        PerformanceTrack.endTrackWithWarning("getHistroyUserList");
        return result;
    }

    /**
     * delete user in local cache
     *
     * @param userName
     */
    public void delHistoryUser(String userName, boolean isAccount) {
        PerformanceTrack.startTrack("delHistoryUser");
        LogicInterface.cloudDeleteUser(userName, isAccount);
        PerformanceTrack.endTrackWithWarning("delHistoryUser");
    }

    public String getPwdByUserName(String userName, boolean isAccount) {
        // Null or empty names return "" without calling into the native layer.
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        return LogicInterface.cloudGetPasswordByUser(userName, isAccount);
    }

    public boolean cloudContactAvaliable() {
        return Contact.isCloudContactAvaliable();
    }

    public boolean isUsingYmsAccount() {
        return mIsYmsAccount;
    }

    public String getCloudServer(String type, boolean isYMS) {
        return LogicInterface.getCloudServer(type, isYMS);
    }

    public String getCloudOutboundServer(String type, boolean isYMS) {
        return LogicInterface.getCloudOutboundServer(type, isYMS);
    }

    public int getCloudErrorCode() {
        return LogicInterface.getCloudErrorCode();
    }

    /**
     * Fills the caches on demand: the number comes from the cloud profile, and the name comes from
     * the outer interface when the contact module is off, otherwise from ContactManager.
     */
    public String getUserName() {
        if (TextUtils.isEmpty(mCloudNumber)) {
            CloudProfile cloudProfile = SettingsManager.getInstance().getCloudProfile();
            if (cloudProfile == null) {
                return "";
            }
            mCloudNumber = cloudProfile.userNumber;
        }
        // An empty lookup result leaves mUserName empty, so the lookup runs again on the next
        // call.
        if (TextUtils.isEmpty(mUserName)) {
            PerformanceTrack.startTrack("getCloudUserName");
            if (!SettingsManager.getInstance().getEnableContactModule()) {
                mUserName = AppWrapper.getInstance().getOutInterface().findContactName(mCloudNumber);
            } else {
                mUserName = ContactManager.getInstance().getCloudNameByNumber(mCloudNumber);
            }
            PerformanceTrack.endTrackWithWarning("getCloudUserName");
        }
        return mUserName;
    }

    public int getCloudAccountSate() {
        return mCloudAccountSate;
    }


    /**
     * Unlike getUserName, this always resolves the name through ContactManager and also refreshes
     * the YMS flag, overwriting any cached values.
     */
    public void updateUserName() {
        CloudProfile cloudProfile = SettingsManager.getInstance().getCloudProfile();
        if (cloudProfile == null) {
            // With no profile, the earlier number, name and YMS flag are left as they were.
            return;
        }
        mCloudNumber = cloudProfile.userNumber;

        PerformanceTrack.startTrack("updateCloudUserName");
        mUserName = ContactManager.getInstance().getCloudNameByNumber(mCloudNumber);
        mIsYmsAccount = LogicInterface.isUsingYMSAccount();
        YLog.i(TAG, "updateUserName " + mUserName + " , " + mCloudNumber + " , isYmsAccount " + mIsYmsAccount);
        PerformanceTrack.endTrackWithWarning("updateCloudUserName");
    }

    /**
     * run reports true only when the response succeeds, carries a result and that result's error
     * code is 0; finish turns any false into onFailure(-1).
     */
    public AsyncTask changePwd(final String oldPwd, final String newPwd, final CallBack<Boolean, Integer> callBack) {
        return ThreadPool.post(new Job<Boolean>("changePwd") {
            @Override
            public Boolean run() {
                ChangeCloudPasswordResponse res = LogicManager.changeCloudPassword(oldPwd, newPwd);
                if (ModelUtil.isSuccess(res)) {
                    if (res.getResult() == null) {
                        return false;
                    }
                    if (res.getResult().getErrorCode() == 0) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void finish(Boolean aBoolean) {
                // Skipped when there is no callback or its releasable reports released, so a
                // closed screen gets no call.
                if (callBack == null || (callBack.getReleasable() != null && callBack.getReleasable().isRelease())) {
                    return;
                }
                if (aBoolean) {
                    callBack.onSuccess(aBoolean);
                } else {
                    callBack.onFailure(-1);
                }
            }
        });
    }

    /**
     * run yields the change-password URL, or null when the request fails or the body is missing.
     */
    public AsyncTask supportChangePwd(final CallBack<Boolean, String> callBack) {
        return ThreadPool.post(new Job<String>("supportChangePwd") {
            @Override
            public String run() {
                String modifyPasswordUrl = null;
                GetChangePasswordUrlResponse response = LogicManager.getChangePasswordUrl();
                if (ModelUtil.isSuccess(response)) {
                    if (response.getBody() != null) {
                        modifyPasswordUrl = response.getBody().getStrChangePwdUrl();
                    }
                }
                return modifyPasswordUrl;
            }

            @Override
            public void finish(String aBoolean) {
                if (callBack == null || (callBack.getReleasable() != null && callBack.getReleasable().isRelease())) {
                    return;
                }
                // Only whether a URL exists reaches the caller, e.g. "" or null gives false; the
                // URL itself is not passed on.
                callBack.onSuccess(!TextUtils.isEmpty(aBoolean));
            }
        });
    }

    /**
     * Flags passed from accountChange: FLAG_LOGIN_IN when the new state is 2, FLAG_LOGIN_OUT when
     * the stored state leaves 2.
     */
    public interface CloudAccountRegisterListener {
        int FLAG_LOGIN_IN = 1;
        int FLAG_LOGIN_OUT = 2;

        void onCloudRegisterStateChanged(int state);
    }

}
