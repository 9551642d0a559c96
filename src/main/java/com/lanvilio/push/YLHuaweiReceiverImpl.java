/*
 * Receives callbacks from the Huawei push service and hands them to the YLPushManager singleton.
 * An opened-notification event passes its message text to the click handler, and a pass-through
 * message has its JSON "content" field passed to the message handler. A new token is stored in the
 * manager tagged as Huawei, while push-state changes are only logged.
 */
package com.lanvilio.push;

import android.content.Context;
import android.os.Bundle;

import com.lanvilio.base.util.YLog;
import com.lanvilio.push.OnPushReceiverListener.SERVICE;

import org.json.JSONException;
import org.json.JSONObject;

public class YLHuaweiReceiverImpl {

    public static int NOTIFICATION_CLICK_BTN = 1;
    /**
     * Has no initializer, so it starts at 0, and onEvent treats an event code of 0 as an opened
     * notification.
     */
    public static   int NOTIFICATION_OPENED;

    public interface BOUND_KEY {
        String pushMsgKey = "pushMsg";
        String deviceTokenKey = "deviceToken";
        String pushNotifyId = "pushNotifyId";
    }

    public void onEvent(Context context, int event, Bundle extras) {
        YLog.i(YLPushManager.TAG, "HMS onEvent msg = "+extras.getString(BOUND_KEY.pushMsgKey));
        if(event == NOTIFICATION_OPENED){
            YLPushManager.getInstance().onNotificationClick(SERVICE.HuaWei,null,null, extras.getString(BOUND_KEY.pushMsgKey));
        }
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
        String msgStr = "";
        String content = "";
        if(msg != null){
            // Decodes with the platform default charset.
            msgStr = new String(msg);
        }
        YLog.i(YLPushManager.TAG, "HMS onPushMsg msg = "+msgStr+",token="+token);
        // If msg was null, is not JSON or has no "content" string, the exception is printed and
        // content stays "", so the manager is still called with an empty message. For example,
        // {"content":"hi"} forwards "hi".
        try {
            //解析点对点消息
            JSONObject object = new JSONObject(msgStr);
            content = object.getString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        YLPushManager.getInstance().onMessageReceiver(SERVICE.HuaWei,null,null, content);

    }

    public void onPushState(Context context,boolean pushState) {
        YLog.i(YLPushManager.TAG, "HMS onPushState pushState = "+pushState);
    }

    public void onToken(Context context, String token) {
        YLog.i(YLPushManager.TAG, "onToken token = "+token);
        YLPushManager.getInstance().setToken(token,SERVICE.HuaWei);
    }
}
