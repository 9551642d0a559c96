/*
 * Drives the SIP account of SettingsManager through register, failure and unregister, and records
 * each state the AccountStateListener reports. setSipProfile moves the state to 1 at once.
 * REGISTER_MS later it reaches 2, or 3 when the server is empty. Empty credentials bring it to 0.
 * The second test checks that a cloud call ends when the cloud account logs out.
 */
package com.lanvilio.common;

import android.os.Looper;

import com.lanvilio.common.data.CallParams;
import com.lanvilio.common.data.SipProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nortaDex.EngineStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings kept by SettingsManager and the account states it follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends CoreTestBase {

    private final SettingsManager settings = SettingsManager.getInstance();

    @Test
    public void sipAccountRegistersFailsAndUnregisters() {
        final List<String> states = new ArrayList<>();
        SettingsManager.AccountStateListener listener = new SettingsManager.AccountStateListener() {
            @Override
            public void onAccountStateChanged(int accountId, int state, int reason) {
                states.add(accountId + ":" + state);
            }

            @Override
            public void onAccountNatInfoChaned(int accountId, int status) {
            }
        };
        settings.registerAccountStateListener(listener);
        SipProfile profile = settings.getSipProfile();
        // The same string serves as user name, register name and password. Only the server changes
        // below, which turns the outcome from state 2 to 3.
        profile.userName = profile.registerName = profile.password = "8001";
        profile.server = "sip.conf.local";
        assertTrue(settings.setSipProfile(profile));
        idle();
        assertEquals(1, settings.getSipProfile().state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EngineStandIn.REGISTER_MS));
        assertEquals(2, settings.getSipProfile().state);
        profile.server = "";
        // setSipProfile returns false for an empty server, yet the listener still hears state 1
        // and then 3, as the expected list shows.
        assertFalse(settings.setSipProfile(profile));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EngineStandIn.REGISTER_MS));
        assertEquals(3, settings.getSipProfile().state);
        profile.userName = profile.registerName = profile.password = "";
        settings.setSipProfile(profile);
        idle();
        assertEquals(0, settings.getSipProfile().state);
        settings.unregisterAccountStateListener(listener);
        // Every SIP change here reports account 0. The cloud call in the next test runs on account
        // 1.
        assertEquals(Arrays.asList("0:1", "0:2", "0:1", "0:3", "0:0"), states);
    }

    @Test
    public void aCloudCallEndsWhenTheAccountDrops() {
        login();
        CallParams params = new CallParams();
        params.setCallType(1);
        params.setNumber("60003");
        CallManager.getInstance().makeCall(params);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(EngineStandIn.RING_MS + EngineStandIn.ANSWER_MS));
        assertEquals(1, CallManager.getInstance().getCacheSession().accountId);
        // The logout drops the account the call runs on. Two idle() rounds let the resulting end
        // of the call run before isBusy is checked.
        CloudManager.getInstance().loginOut();
        idle();
        idle();
        assertFalse(CallManager.getInstance().isBusy());
    }
}
