/*
 * Opens each of the three settings screens from the launcher and checks it against
 * SettingsManager, which keeps its values across tests. A screen shows what the manager holds and
 * stores the user's choice straight into it. For that reason each test either sets a known value
 * before opening the screen or restores one afterwards.
 */
package com.lanvilio.sample.setting;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallSetting;
import com.lanvilio.sample.Launcher;
import com.lanvilio.sample.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The three settings screens, opened from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final SettingsManager settings = SettingsManager.getInstance();

    @After
    public void tearDown() {
        Launcher.close();
    }

    @Test
    public void directIpCallSwitchIsStored() {
        // Starts from off, so the switch opens unchecked and a click must turn the stored value
        // on.
        settings.setDirectIpCallEnable(false);
        MainActivity activity = Launcher.open("直连IP呼叫设置");
        Switch button = activity.findViewById(R.id.switch_direct_ip_call);
        assertFalse(button.isChecked());
        button.performClick();
        // Checked with no idle, so the value is stored within the click itself.
        assertTrue(settings.getDirectIpCallEnable());
    }

    @Test
    public void qualityLevelShowsTheStoredModeAndStoresTheChosenOne() {
        CallSetting setting = settings.getCallSetting();
        // Mode 2 is stored first, so the spinner must show it when the screen opens.
        setting.videoQualityMode = 2;
        settings.setCallSetting(setting);
        MainActivity activity = Launcher.open("视频质量设置");
        Launcher.idle(100);
        Spinner spinner = activity.findViewById(R.id.quality_level_sp);
        assertEquals(2, settings.getCallSetting().videoQualityMode);
        assertEquals("高清模式", ((TextView) spinner.getSelectedView()).getText().toString());
        // Position 0 stores mode 3, so the spinner positions and the modes do not match one to
        // one. The 100 ms wait lets the selection listener run.
        spinner.setSelection(0);
        Launcher.idle(100);
        assertEquals(3, settings.getCallSetting().videoQualityMode);
        // the settings outlive the test: later calls get the standard mode again
        setting.videoQualityMode = 1;
        settings.setCallSetting(setting);
    }

    @Test
    public void siteNameIsStoredUnlessEmpty() {
        MainActivity activity = Launcher.open("会场名称设置");
        EditText name = activity.findViewById(R.id.sitename_ed);
        name.setText("一号会场");
        // The first tap stores the name. The second tap, with an empty field, must leave it alone,
        // so the stored name is still the first one.
        Launcher.tap(activity.getWindow().getDecorView(), "确定");
        name.setText("");
        Launcher.tap(activity.getWindow().getDecorView(), "确定");
        assertEquals("一号会场", settings.getCallSetting().siteName);
    }
}
