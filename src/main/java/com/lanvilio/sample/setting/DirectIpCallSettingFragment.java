/*
 * Shows a single switch bound to the direct IP call setting held by SettingsManager. The switch is
 * filled from the stored value when the view is created, and each toggle writes the new state
 * straight back, so there is no separate save step.
 */
package com.lanvilio.sample.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.sample.BaseFragment;

public class DirectIpCallSettingFragment extends BaseFragment{

	private Switch mSwitch;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_direct_ip_call,container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        mSwitch = (Switch)findViewById(R.id.switch_direct_ip_call);
        // The stored state is set before the listener is attached, so this first setChecked does
        // not trigger a write.
        mSwitch.setChecked(SettingsManager.getInstance().getDirectIpCallEnable());
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	switchIpCallDirect(isChecked);
            }
        });
	}

    private void switchIpCallDirect(boolean enable) {
    	SettingsManager.getInstance().setDirectIpCallEnable(enable);
	}

}
