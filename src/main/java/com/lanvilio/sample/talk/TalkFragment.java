/*
 * Screen for placing a call: the user types a number and may tick video, and the make-call button
 * passes both to LanvilioApi, or shows a toast when the number is empty.
 */
package com.lanvilio.sample.talk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.sample.BaseFragment;
import com.lanvilio.sdk.LanvilioApi;

public class TalkFragment extends BaseFragment implements View.OnClickListener {
    private EditText mNumber;
    private CheckBox mVideoCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talk_makecall, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mNumber = (EditText) findViewById(com.lanvilio.sdk.R.id.number);
        this.mVideoCall = (CheckBox) findViewById(R.id.video_call);

        findViewById(R.id.btn_makecall).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number and the video choice are read when the button is tapped, and an empty number
        // never reaches the API.
        if (v.getId() == R.id.btn_makecall) {
            String number = mNumber.getText().toString();
            boolean isVideoCall = mVideoCall.isChecked();

            if (!TextUtils.isEmpty(number)) {
                LanvilioApi.instance().call(getActivity(), number, isVideoCall);
            } else {
                ToastUtil.toast(getActivity(), "号码为空！");
            }
        }
    }
}
