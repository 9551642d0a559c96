/*
 * Follows the push token through YLPushManager and CloudManager by reading the value stored under
 * bound_token in the lanvilio_push preferences. An empty token is not stored, and a real token is
 * stored as soon as it is received. A logout clears the stored value, and a later login stores the
 * same token again, so the token is held apart from the stored binding.
 */
package com.lanvilio.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CloudManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push token a vendor hands over is bound to the engine while an account is in use.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A missing key gives the empty string, which the test treats the same as an unbound token.
     */
    private static String bound() {
        SharedPreferences prefs = AppWrapper.getApp().getSharedPreferences("lanvilio_push", Context.MODE_PRIVATE);
        return prefs.getString("bound_token", "");
    }

    @Test
    public void tokenIsBoundOnReceiptAndAtLoginAndUnboundAtLogout() {
        shadowOf(Looper.getMainLooper()).idle();
        YLPushManager push = YLPushManager.getInstance();
        push.setToken("", OnPushReceiverListener.SERVICE.HuaWei);
        assertEquals("", bound());
        push.setToken("hw-token-1", OnPushReceiverListener.SERVICE.HuaWei);
        assertEquals("hw-token-1", bound());

        CloudManager.getInstance().loginOut();
        assertEquals("", bound());
        // The check follows the call with no idle, so the token is bound within loginByAccount
        // itself.
        CloudManager.getInstance().loginByAccount("zhangwei", "123456", false, "");
        assertEquals("hw-token-1", bound());
        CloudManager.getInstance().loginOut();
        // Logs out again so later tests start without a login. The idle then runs whatever the
        // logout posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
