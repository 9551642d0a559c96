/*
 * Asks for microphone and camera runtime permissions through PermissionHelper as soon as the
 * screen is created. From Android M on, it also checks do-not-disturb policy access and opens the
 * system settings page when that access is missing. Permission and activity results are forwarded
 * to the helper, and the access flag is read again whenever a result returns.
 */
package com.lanvilio.callscreen;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lanvilio.base.YlCompatActivity;
import com.lanvilio.base.util.PermissionHelper;
import com.lanvilio.base.util.YLog;

import java.util.ArrayList;
import java.util.List;

public class PermissionApplyActivty extends YlCompatActivity implements PermissionHelper.OnApplyPermissionListener {

    private PermissionHelper mPermissionHelper;
    /**
     * Request code for the do-not-disturb settings screen that getDoNotDisturb opens.
     */
    public static final int REQ_CODE = 200;
    protected NotificationManager notificationManager;
    //勿扰模式权限是否开启
    private boolean mEnableSetStreamVolume = true;


    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        super.onCreateCustom(savedInstanceState);
        setContentView(R.layout.tk_activity_permission_apply);

        List<PermissionHelper.PermissionModel> mPermissions = new ArrayList<>();
        mPermissions.add(PermissionHelper.PermissionModelFactory.PERMISSION_MODE_AUDIO);
        mPermissions.add(PermissionHelper.PermissionModelFactory.PERMISSION_MODE_CAMERA);

        // getPermissionHelper builds the helper on first use, so the listener and the no-finish
        // setting are in place before the request.
        getPermissionHelper().applyPermission(mPermissions);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //判断手机系统版本号
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //判断是否开启调节通话音量权限
            mEnableSetStreamVolume = notificationManager.isNotificationPolicyAccessGranted();
            if (!mEnableSetStreamVolume) {
                //打开系统权限设置页
                getDoNotDisturb();
            }
        }
    }

    @Override
    protected void println(String s) {
    }

    /**
     * Opens the system page where the user grants notification policy access; its return lands in
     * onActivityResult.
     */
    private void getDoNotDisturb() {
        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
        startActivityForResult(intent, REQ_CODE);
    }

    @Override
    public void onAfterApplyAllPermission() {
    }


    public PermissionHelper getPermissionHelper() {
        // Created lazily and then reused, so every result callback reaches the same helper
        // instance.
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionHelper(this);
            mPermissionHelper.setOnApplyPermissionListener(this);
            // A denied permission leaves this activity open instead of closing it.
            mPermissionHelper.setFinishActivityIfApplyFail(false);
        }
        return mPermissionHelper;
    }

    public boolean isEnableSetStreamVolume() {
        return mEnableSetStreamVolume;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        YLog.i(CallActivity.TAG, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode
                + "data=" + (arg2 == null ? "null" : arg2.toString()));
        // Every result is passed to the helper first, whatever its request code.
        getPermissionHelper().onActivityResult(requestCode, resultCode, arg2);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Read again on each result, so the flag reflects a grant made on the settings page.
            mEnableSetStreamVolume = notificationManager.isNotificationPolicyAccessGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getPermissionHelper().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
