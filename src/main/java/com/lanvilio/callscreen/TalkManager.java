/*
 * Acts as a singleton front that forwards call-screen hooks to an optional ExternalInterface set
 * by the host, and holds the static TalkConfigure and TalkResource used across the module. When no
 * interface is set, each forwarding method does nothing, returns null or false, or builds a
 * default delegate. postTalkEvent hands events to the interface on the main thread. initCfg is
 * expected to run before getCfg; otherwise getCfg warns and returns the built-in default config.
 */
package com.lanvilio.callscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lanvilio.base.dialog.YlDrawerDialog;
import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.base.util.DeviceUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.data.TalkResource;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.callscreen.member.ConfMemberFragment;
import com.lanvilio.callscreen.member.DefaultMeetingControlDelegate;
import com.lanvilio.callscreen.member.IMeetingControlDelegate;
import com.lanvilio.callscreen.ringbell.DefaultRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.push.OnPushReceiverListener;
import com.lanvilio.push.YLPushManager;

import nortaDex.YMSConferenceAPI;

public class TalkManager {
    private static final String TAG = "TalkManager";

    /**
     * Severity levels passed to print and forwarded unchanged to the external interface, rising
     * from 0 (verbose) to 5 (assert); getCfg uses WARN.
     */
    public static final int LOG_LEVEL_VERBOSE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_ASSERT = 5;

    /**
     * Created lazily by getInstance; the method is synchronized so concurrent first calls still
     * produce a single instance.
     */
    private static TalkManager mInstance;
    /**
     * Static so the static getCfg and getRes accessors work without the instance; this default is
     * used until initCfg supplies a non-null config.
     */
    private static TalkConfigure mCfg = new TalkConfigure();
    private static TalkResource mRes = new TalkResource();
    /**
     * Optional host hook; while it is null every forwarding method below falls back to its default
     * behaviour.
     */
    private ExternalInterface mExtInterface;
    /**
     * Bound to the main looper, so postTalkEvent delivers events on the UI thread whichever thread
     * calls it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Becomes true only in initCfg with a non-null config, and is never reset.
     */
    private static boolean mIsInit = false;

    private TalkManager() {
    }

    public static synchronized TalkManager getInstance() {
        if (mInstance == null) {
            mInstance = new TalkManager();
        }
        return mInstance;
    }

    public void setExtInterface(ExternalInterface extInterface) {
        mExtInterface = extInterface;
    }

    public void print(int level, String tag, String msg) {
        if (mExtInterface != null) {
            mExtInterface.print(level, tag, msg);
        }
    }

    public void inviteMember(final FragmentManager fm, final OnInviteListener callback) {
        if (mExtInterface != null) {
            // A null session means there is no call to invite into, so the request ends with a log
            // line and the interface is never called.
            CallSession session = CallManager.getInstance().updateSession();
            if (session == null) {
                YLog.i(TAG, "error inviteMember callsession is null!");
                return;
            }
            // The current members are fetched by session id and passed along with the listener to
            // the host's invite screen.
            String[] memberList = YMSConferenceAPI.getMemberList(session.getId());
            mExtInterface.inviteMember(fm, callback, memberList);
        }
    }

    public void postTalkEvent(final int type, final Bundle msg) {
        // The null check runs inside the runnable, at delivery time, so an interface set or
        // cleared after posting is respected.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mExtInterface != null) {
                    mExtInterface.onTalkEvent(type, msg);
                }
            }
        });
    }

    public void initCfg(TalkConfigure cfg) {
        // A null config keeps the previous one and leaves mIsInit unchanged, yet the push service
        // selection below still runs.
        if (cfg != null) {
            mCfg = cfg;
            //create the TelephoneManager instance on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TelephoneManager.getInstance();
                }
            });
            mIsInit = true;
        }
        // One of two push services is chosen on every call, according to DeviceUtil's device
        // check.
        if (DeviceUtil.isHuaWei()) {
            YLPushManager.getInstance().setService(OnPushReceiverListener.SERVICE.HuaWei);
        } else {
            YLPushManager.getInstance().setService(OnPushReceiverListener.SERVICE.XiaoMi);
        }
    }

    public void initResource(TalkResource res) {
        // Null is ignored, so the previous resource set stays in place.
        if (res != null) {
            mRes = res;
        }
    }

    public static TalkResource getRes() {
        // Guard so callers always receive a non-null resource object.
        if (mRes == null) {
            mRes = new TalkResource();
        }
        return mRes;
    }

    public static TalkConfigure getCfg() {
        if (!mIsInit) {
            // The warning reaches a log only when an external interface is set, since print
            // forwards to it; the default config is returned either way.
            getInstance().print(LOG_LEVEL_WARN, TAG, "TalkConfigure is not init!");
        }
        return mCfg;
    }

    public void sendShareMessage(Activity activity, String info, ConferenceInfo conferenceInfo) {
        if (mExtInterface != null) {
            mExtInterface.sendShareMessage(activity, info, conferenceInfo);
        }
    }

    public String getShareContent(Activity activity, ConferenceInfo conferenceInfo) {
        if (mExtInterface != null) {
            return mExtInterface.getShareContent(activity, conferenceInfo);
        }
        // Null here means no share text is available without a host interface.
        return null;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (mExtInterface != null) {
            return mExtInterface.onKey(v, keyCode, event);
        }
        // False reports the key as not consumed, so normal handling continues.
        return false;
    }

    public boolean onButtonClick(ID id, View v, YlDrawerDialog dlg) {
        if (mExtInterface != null) {
            // Forwarded under the host's onTrafficButtonClick name; false means the click was not
            // handled.
            return mExtInterface.onTrafficButtonClick(id, v, dlg);
        }
        return false;
    }

    public IRingBellDelegate getRingBellDelegate(IncomeOutgoFragment fragment, boolean isVideo) {
        if (mExtInterface != null) {
            return mExtInterface.getRingBellDelegate(fragment, isVideo);
        }
        // A new default delegate is built on each call when no host interface provides one.
        return new DefaultRingBellDelegate(fragment, isVideo);
    }

    public IMeetingControlDelegate getMeetingControlDelegate(ConfMemberFragment fragment) {
        if (mExtInterface != null) {
            return mExtInterface.getMeetingControlDelegate(fragment);
        }
        return new DefaultMeetingControlDelegate(fragment);
    }

    public void onClickFloatWin(Context ctx) {
        if (mExtInterface != null) {
            mExtInterface.onClickFloatWin(ctx);
        }
    }

    public void onClickMissCallPushNotify(Activity homeActivity) {
        if (mExtInterface != null) {
            mExtInterface.onClickMissCallPushNotify(homeActivity);
        }
    }
}
