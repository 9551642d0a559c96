/*
 * Lets the user type a site name and saves it into the stored call setting when the OK button is
 * pressed. The text is read only on click, and setSiteName writes it through SettingsManager
 * unless it is empty.
 */
package com.lanvilio.sample.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallSetting;
import com.lanvilio.sample.BaseFragment;

public class SiteNameSettingFragment extends BaseFragment implements View.OnClickListener{

	private EditText siteNameEd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_sitename,container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		siteNameEd = (EditText) findViewById(R.id.sitename_ed);
		findViewById(com.lanvilio.sdk.R.id.button_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == com.lanvilio.sdk.R.id.button_ok) {
			setSiteName(siteNameEd.getText().toString());
		}
	}

	private void setSiteName(String siteName) {
		// Null or zero-length input is ignored and the old name is kept; text made only of spaces
		// passes this check and is saved.
		if(TextUtils.isEmpty(siteName)){
			return ;
		}
		
		// Only siteName is changed; the rest of the fetched CallSetting is stored back as it was.
		CallSetting callSetting = SettingsManager.getInstance().getCallSetting();
        callSetting.siteName = siteName;
        SettingsManager.getInstance().setCallSetting(callSetting);
	}
}
