/*
 * Offers a spinner of four video quality presets and saves the chosen one into the call setting
 * held by SettingsManager. Each Item pairs the mode number that is stored with the label that is
 * shown. The order on screen differs from the numeric order, so positions and modes must not be
 * mixed up. On view creation the spinner is filled and then moved to the stored mode, and every
 * selection is written back through setQualityLevel.
 */
package com.lanvilio.sample.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.base.CommonAdapter;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallSetting;
import com.lanvilio.sample.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class QualityLevelSettingFragment extends BaseFragment{

    private Spinner mSpinner;
    private CommonAdapter<Item> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_quality_level,container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		mSpinner = ( Spinner)findViewById(R.id.quality_level_sp);
        mAdapter = new CommonAdapter<Item>(getActivity()){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null){
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item,parent,false);
                }
                TextView text = (TextView) convertView.findViewById(R.id.item_text);
                text.setText(((Item) getItem(position)).text);
                return convertView;
            }
        };
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	@Override
        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        		// The item is read from the adapter by position, so the value saved is the Item's
        		// own mode, not the position; for example, position 0 saves mode 3.
        		Item item = (Item) parent.getAdapter().getItem(position);
                setQualityLevel(item);
        	}

        	@Override
        	public void onNothingSelected(AdapterView<?> parent) {
        		
        	}
        });
        List<Item> list = new ArrayList<Item>();
        list.add(new Item(3,"低带宽模式"));
        list.add(new Item(0,"流畅模式"));
        list.add(new Item(1,"标准模式"));
        list.add(new Item(2,"高清模式"));
        mAdapter.setData(list);
        mSpinner.setAdapter(mAdapter);
        // Shows the stored mode, so the spinner's first automatic selection writes it back as is.
        int mode = SettingsManager.getInstance().getCallSetting().videoQualityMode;
        // For example, stored mode 1 is found at index 2 and selected. The loop has no break, so
        // with duplicate modes the last match would win. If no Item matches, the spinner stays at
        // position 0, and mode 3 is then saved.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).mode == mode) {
                mSpinner.setSelection(i);
            }
        }

	}

    public void setQualityLevel(Item item){
    	// Reads the whole current CallSetting and changes only videoQualityMode, so every other
    	// field is stored back unchanged.
    	CallSetting callSetting = SettingsManager.getInstance().getCallSetting();
        callSetting.videoQualityMode = item.mode;
        SettingsManager.getInstance().setCallSetting(callSetting);
    }

    public static class Item{
        int mode;
        String text;

        public Item(int mode,String text){
            this.mode = mode;
            this.text = text;
        }
    }

}
