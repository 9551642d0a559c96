/*
 * Shows a form for joining a meeting by its ID and hands the entered values to the Lanvilio SDK.
 * After the layout is inflated, the form fields are looked up and the fragment registers itself as
 * the join button's click listener. When the settings report a cloud login, the server address and
 * server type fields are hidden. A click on the join button reads every field and check box and
 * passes them in a single joinMeetingById call.
 */
package com.lanvilio.sample.meet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.sample.BaseFragment;
import com.lanvilio.sdk.LanvilioApi;

public class JoinMeetFragment extends BaseFragment implements View.OnClickListener {

    private EditText mMeetIdET;
    private EditText mMeetPwdET;
    private EditText mMeetNameET;
    private Spinner mMeetServerTypeSP;
    private EditText mMeetServerAddrET;
    private CheckBox mMeetMicCKB;
    private CheckBox mMeetCameraCKB;
    private Button mMeetJoinBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meet_joinmeet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMeetIdET = (EditText) findViewById(R.id.meet_id);
        mMeetPwdET = (EditText) findViewById(R.id.meet_pwd);
        mMeetNameET = (EditText) findViewById(R.id.meet_name);
        mMeetServerTypeSP = (Spinner) findViewById(R.id.meet_server_type);
        mMeetServerAddrET = (EditText) findViewById(R.id.meet_server_addr);
        mMeetMicCKB = (CheckBox) findViewById(R.id.meet_mic_ckb);
        mMeetCameraCKB = (CheckBox) findViewById(R.id.meet_camera_ckb);
        mMeetJoinBtn = (Button) findViewById(R.id.meet_join_btn);
        // The fragment is the only click listener set here, so onClick receives clicks only from
        // this button.
        mMeetJoinBtn.setOnClickListener(this);

        //判断登录类型，当前内部账号无SERVER地址。
        if(SettingsManager.getInstance().isCloudLogin()) {
            // Only the two fields are hidden. joinMeet still reads both of them, so their current
            // content is still passed along.
            mMeetServerAddrET.setVisibility(View.GONE);
            mMeetServerTypeSP.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The id check leaves any other view passed to this handler without effect.
        if (v.getId() == R.id.meet_join_btn) {
            joinMeet();
        }
    }

    private void joinMeet() {
        String meetId = mMeetIdET.getText().toString();
        String meetName = mMeetNameET.getText().toString();
        // This field is read even when it is hidden, and its text is passed on unchanged.
        String serverAddr = mMeetServerAddrET.getText().toString();
        String pwd = mMeetPwdET.getText().toString();
        boolean isOpenMic = mMeetMicCKB.isChecked();
        boolean isOpenCamera = mMeetCameraCKB.isChecked();
        // Spinner position 0 maps to "yms" and every other position maps to "cloud". For example,
        // position 1 gives "cloud".
        String serverType = mMeetServerTypeSP.getSelectedItemPosition() == 0 ? "yms" : "cloud";

        // No field is validated here, so empty strings go to the SDK as they are. The camera flag
        // is passed before the mic flag.
        LanvilioApi.instance()
                .joinMeetingById(
                        getActivity(),
                        meetId,
                        pwd,
                        meetName,
                        serverAddr,
                        isOpenCamera,
                        isOpenMic, serverType);
    }
}
