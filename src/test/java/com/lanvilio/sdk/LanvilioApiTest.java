/*
 * Registers a cloud account through registerYms and a SIP account through registerSip, and records
 * each state the RegistListener passes on as a tagged string. Once REGISTER_MS has passed, each
 * account has reported 1 and then 2, with both cloud states ahead of the SIP ones. tearDown
 * removes the listener and logs out, so the shared LanvilioApi does not call into a finished test.
 */
package com.lanvilio.sdk;

import com.lanvilio.common.CloudManager;
import com.lanvilio.common.data.SipProfile;
import com.lanvilio.sample.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LanvilioApiTest {

    private final LanvilioApi api = LanvilioApi.instance();
    private final List<String> states = new ArrayList<>();
    private final RegistListener listener = new RegistListener() {
        @Override
        public void onCloudRegist(int state) {
            states.add("cloud " + state);
        }

        @Override
        public void onSipRegist(int state) {
            states.add("sip " + state);
        }
    };

    @After
    public void tearDown() {
        api.removeRegistListener(listener);
        CloudManager.getInstance().loginOut();
        Launcher.idle(0);
    }

    @Test
    public void registrationsReportTheEngineAccountState() {
        api.addRegistListener(listener);
        // Registered before the SIP profile is set, and the expected list places both cloud states
        // first.
        api.registerYms("lina", "654321", "yms.conf.local", "proxy.conf.local");
        SipProfile profile = api.getSipProfile();
        profile.userName = "60009";
        profile.registerName = "60009";
        profile.password = "60009";
        profile.server = "sip.conf.local";
        api.registerSip(profile);
        // A single REGISTER_MS wait covers both registrations, and the two states of each account
        // arrive within it.
        Launcher.idle(nortaDex.EngineStandIn.REGISTER_MS);
        assertEquals(Arrays.asList("cloud 1", "cloud 2", "sip 1", "sip 2"), states);
        assertEquals(2, api.getSipProfile().state);
    }
}
