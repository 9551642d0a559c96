package com.lanvilio.sample;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.sample.calllog.CalllogFragment;
import com.lanvilio.sample.meet.JoinMeetFragment;
import com.lanvilio.sample.meet.MeetListFragment;
import com.lanvilio.sample.setting.DirectIpCallSettingFragment;
import com.lanvilio.sample.setting.QualityLevelSettingFragment;
import com.lanvilio.sample.setting.SiteNameSettingFragment;
import com.lanvilio.sample.talk.IncomingFragment;
import com.lanvilio.sample.talk.TalkFragment;
import com.lanvilio.sample.utils.PermissionHelper;

import java.util.Arrays;

/**
 * The launcher: one button for each screen the program offers.
 */
public class MainActivity extends AppCompatActivity {

    private LinearLayout mEntries;
    private PermissionHelper mPermissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mEntries = findViewById(R.id.entries);
        // Not storage: newer systems never grant it, and PermissionHelper finishes on a denial.
        mPermissionHelper = new PermissionHelper(this);
        mPermissionHelper.applyPermission(Arrays.asList(
                PermissionHelper.PermissionModelFactory.PERMISSION_MODE_AUDIO,
                PermissionHelper.PermissionModelFactory.PERMISSION_MODE_CAMERA,
                PermissionHelper.PermissionModelFactory.PERMISSION_MODE_PHONE));
        // 通话
        addEntry("拨号", v -> showFragment(new TalkFragment()));
        addEntry("来电", v -> showFragment(new IncomingFragment()));

        // 会议
        addEntry("加入会议", v -> showFragment(new JoinMeetFragment()));
        addEntry("我的会议", v -> showFragment(new MeetListFragment()));
        addEntry("通话记录", v -> showFragment(new CalllogFragment()));

        // 设置
        addEntry("直连IP呼叫设置", v -> showFragment(new DirectIpCallSettingFragment()));
        addEntry("视频质量设置", v -> showFragment(new QualityLevelSettingFragment()));
        addEntry("会场名称设置", v -> showFragment(new SiteNameSettingFragment()));

        // 会议管理

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPermissionHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The sample screens attach their own view to the content view, so they are added without a
     * container, on the back stack (Back and MeetListFragment's onBackPressed pop them).
     */
    private void showFragment(Fragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction().add(fragment, tag).addToBackStack(tag).commit();
    }

    private void addEntry(String title, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(listener);
        mEntries.addView(button);
    }
}
