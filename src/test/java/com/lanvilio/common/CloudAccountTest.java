/*
 * Logs in and out of accounts through the CloudManager singleton, and checks what it writes to
 * SettingsManager and the flags it reports to a registered listener. Account events are delivered
 * on the main looper, so each login or logout is followed by idle. tearDown unregisters the
 * listener and logs out, so no account or listener stays active for later tests.
 */
package com.lanvilio.common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Cloud and YMS account login through CloudManager; the account events come from the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest extends CoreTestBase {

    private final CloudManager cloud = CloudManager.getInstance();
    /**
     * Holds each state passed to the listener, in arrival order.
     */
    private final List<Integer> flags = new ArrayList<>();
    private final CloudManager.CloudAccountRegisterListener listener = new CloudManager.CloudAccountRegisterListener() {
        @Override
        public void onCloudRegisterStateChanged(int state) {
            flags.add(state);
        }
    };

    @After
    public void tearDown() {
        cloud.unregisterAccountListener(listener);
        cloud.loginOut();
        idle();
    }

    @Test
    public void loginAndLogoutReachTheListeners() {
        cloud.registerAccountListener(listener);
        login();
        assertTrue(SettingsManager.getInstance().isCloudLogin());
        assertEquals("60001", SettingsManager.getInstance().getCloudProfile().userNumber);
        assertEquals("张伟", cloud.getUserName());
        // With the third argument true, the account is kept in the history list and its password
        // can be read back.
        assertArrayEquals(new String[]{"zhangwei"}, cloud.getHistroyUserList(true));
        assertEquals("123456", cloud.getPwdByUserName("zhangwei", true));

        assertTrue(cloud.loginOut());
        idle();
        assertFalse(SettingsManager.getInstance().isCloudLogin());
        assertEquals(Arrays.asList(CloudManager.CloudAccountRegisterListener.FLAG_LOGIN_IN,
                CloudManager.CloudAccountRegisterListener.FLAG_LOGIN_OUT), flags);
    }

    @Test
    public void ymsLoginWithProxyAndPinLogin() {
        cloud.registerAccountListener(listener);
        // The user name is passed with surrounding spaces but is later looked up without them.
        // With the third argument false, no password is kept for it.
        assertTrue(cloud.premiseLoginByAccount(" lina ", "654321", false, "yms.conf.local", "proxy.conf.local"));
        idle();
        assertEquals("60002", SettingsManager.getInstance().getCloudProfile().userNumber);
        // The outbound server reported is the proxy given at login.
        assertEquals("proxy.conf.local", cloud.getCloudOutboundServer("", true));
        assertEquals("", cloud.getPwdByUserName("lina", false));
        cloud.loginOut();
        // There is no idle between this logout and the PIN login, yet the flags still end as 1, 2,
        // 1: login, logout, login.
        assertTrue(cloud.loginByPinCode("112233", ""));
        idle();
        assertEquals("60001", SettingsManager.getInstance().getCloudProfile().userNumber);
        assertEquals(Arrays.asList(1, 2, 1), flags);
    }

    @Test
    public void wrongPasswordIsRefusedWithoutAnEvent() {
        cloud.registerAccountListener(listener);
        // A rejected password returns false, sets error code 401 and sends no flag.
        assertFalse(cloud.loginByAccount("zhangwei", "000000", true, "cloud.conf.local"));
        idle();
        assertEquals(401, cloud.getCloudErrorCode());
        assertFalse(SettingsManager.getInstance().isCloudLogin());
        assertTrue(flags.isEmpty());
    }

    @Test
    public void repeatedStateIsToldOnceAndOnlyForTheCloudAccount() {
        cloud.registerAccountListener(listener);
        // Traced call by call: (1,2,2) reports 1. Its repeat reports nothing, and so does (0,0,2).
        // (1,0,0) is ignored. Only then does (1,0,2) report 2.
        cloud.accountChange(1, 2, 2);
        cloud.accountChange(1, 2, 2);
        cloud.accountChange(0, 0, 2);
        cloud.accountChange(1, 0, 0);
        assertEquals(Arrays.asList(1), flags);
        cloud.accountChange(1, 0, 2);
        assertEquals(Arrays.asList(1, 2), flags);
    }
}
