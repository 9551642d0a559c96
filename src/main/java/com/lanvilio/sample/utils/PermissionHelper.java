/*
 * Requests Android runtime permissions for an activity one at a time and tells a listener once
 * every permission in the current batch is granted. A caller sets the listener, passes one model
 * or a list to applyPermission, and forwards the activity's onRequestPermissionsResult and
 * onActivityResult to this helper. The batch is kept in mPermissionModels, and each result walks
 * it again to ask for the next missing permission, so requests go in list order. On a refusal the
 * helper asks again while a rationale would be shown, and otherwise finishes the activity.
 */
package com.lanvilio.sample.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import unicom.hand.redeagle.zhfy.AppApplication;

public class PermissionHelper {

    private static final String TAG = "PermissionHelper";

    /**
     * Gates error logging; being the constant true, every caught Throwable is logged.
     */
    private static final boolean mIsOpen = true;

    /**
     * Request code that onActivityResult matches for a return from the app details settings page;
     * it must differ from the model codes 100 to 106.
     */
    private static final int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 12345;

    private Activity mActivity;

    /**
     * The current batch, replaced by each applyPermission call and read by the result handlers to
     * map a request code back to its model.
     */
    private List<PermissionModel> mPermissionModels = new ArrayList<>();

    private OnApplyPermissionListener mOnApplyPermissionListener;

    public PermissionHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void setOnApplyPermissionListener(OnApplyPermissionListener onApplyPermissionListener) {
        this.mOnApplyPermissionListener = onApplyPermissionListener;
    }

    /**
     * Asks for the first model that is not granted and returns at once, so at most one dialog is
     * open. When none is missing, it notifies the listener. A Throwable is caught and logged,
     * which leaves the listener uncalled.
     */
    private void applyPermissions() {
        try {
            for (PermissionModel permissionModel : mPermissionModels) {
                if (getGranted(permissionModel.permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(permissionModel);
                    return;
                }
            }
            if (mOnApplyPermissionListener != null) {
                mOnApplyPermissionListener.onAfterApplyAllPermission();
            }
        } catch (Throwable e) {
            if (mIsOpen) {
                Log.e(TAG, "", e);
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the listener is called straight away and
     * the batch is not stored. For example, with [CAMERA, AUDIO] and the camera already granted,
     * this asks for audio with code 103 and returns, and the listener then waits for that result.
     * An empty list reaches the listener immediately.
     */
    public void applyPermission(List<PermissionModel> permissionModels) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionModels.clear();
            mPermissionModels.addAll(permissionModels);
            for (PermissionModel permissionModel : mPermissionModels) {
                if (getGranted(permissionModel.permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission(permissionModel);
                    return;
                }
            }
        }
        if (mOnApplyPermissionListener != null) {
            mOnApplyPermissionListener.onAfterApplyAllPermission();
        }
    }

    /**
     * Same flow as the list variant, with a batch of one.
     */
    public void applyPermission(PermissionModel permissionModel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionModels.clear();
            mPermissionModels.add(permissionModel);
            if (getGranted(permissionModel.permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(permissionModel);
                return;
            }
        }
        if (mOnApplyPermissionListener != null) {
            mOnApplyPermissionListener.onAfterApplyAllPermission();
        }
    }

    /**
     * Only called from API 23 on. The overlay permission has no runtime dialog, so its settings
     * page is opened instead and onActivityResult hands the answer on as a permission result.
     */
    private void requestPermission(PermissionModel permissionModel) {
        if (PermissionModelFactory.PERMISSION_MODE_FLOAT.permission.equals(permissionModel.permission)) {
            mActivity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + mActivity.getPackageName())), permissionModel.requestCode);
        } else {
            ActivityCompat.requestPermissions(mActivity, new String[]{permissionModel.permission}, permissionModel.requestCode);
        }
    }

    /**
     * Falls back to M when the package info can't be found, so getGranted then takes the
     * PackageManager path.
     */
    private static int getTargetSdkCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return Build.VERSION_CODES.M;
    }

    private static int getGranted(String permission) {
        // The overlay permission is granted on its settings page only, and only that page's switch
        // tells whether it is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionModelFactory.PERMISSION_MODE_FLOAT.permission.equals(permission)) {
            return Settings.canDrawOverlays(AppApplication.getInstance()) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Apps that target 23 or later are checked through PackageManager. Older targets use
        // PermissionChecker, which also takes app-op state into account.
        if (getTargetSdkCode(AppApplication.getInstance()) >= Build.VERSION_CODES.M) {
            return AppApplication.getInstance().getPackageManager()
                    .checkPermission(permission, AppApplication.getInstance().getPackageName());
        } else {
            return PermissionChecker.checkSelfPermission(AppApplication.getInstance(), permission);
        }
    }

    /**
     * 是否具有相应权限
     */
    public static boolean isGranted(String permission) {
        return (getGranted(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 授权回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first model whose code matches is handled. A code outside the current batch is
        // ignored.
        for (PermissionModel permissionModel : mPermissionModels) {
            if (permissionModel.requestCode == requestCode) {
                // An empty grantResults, as when the dialog is cancelled, counts as a denial. If a
                // rationale would be shown, the list is walked again, which asks for this
                // permission once more. Otherwise the user can no longer be asked, and the
                // activity is finished.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionModel.permission)) {
                        applyPermissions();
                    } else {
                        mActivity.finish();
                    }
                } else if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After a grant, either every permission in the batch is now held and the
                    // listener runs, or the next missing one is requested.
                    if (isAllRequestedPermissionGranted()) {
                        if (mOnApplyPermissionListener != null) {
                            mOnApplyPermissionListener.onAfterApplyAllPermission();
                        }
                    } else {
                        applyPermissions();
                    }
                }
                break;
            }
        }
    }

    /**
     * The overlay settings page's answer goes on as a permission result. Every other request code
     * is ignored. On return from the app's settings page, the activity is finished unless every
     * listed permission is now granted.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PermissionModelFactory.PERMISSION_MODE_FLOAT.requestCode) {
            // The settings page returns no grant result, so the overlay's current state is wrapped
            // as a one-element result. Passing null for permissions works because
            // onRequestPermissionsResult never reads that array.
            onRequestPermissionsResult(requestCode, null, new int[]{getGranted(PermissionModelFactory.PERMISSION_MODE_FLOAT.permission)});
        }
        if (requestCode == REQUEST_OPEN_APPLICATION_SETTINGS_CODE) {
            if (isAllRequestedPermissionGranted()) {
                if (mOnApplyPermissionListener != null) {
                    mOnApplyPermissionListener.onAfterApplyAllPermission();
                }
            } else {
                mActivity.finish();
            }
        }
    }

    /**
     * Checks live state instead of remembered results. It returns true for an empty batch.
     */
    private boolean isAllRequestedPermissionGranted() {
        for (PermissionModel permissionModel : mPermissionModels) {
            if (getGranted(permissionModel.permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Opens this app's details page in system settings, where the user can grant permissions by
     * hand. It returns false when the activity can't be started, after logging the Throwable.
     */
    private boolean openApplicationSettings(int requestCode) {
        try {
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + mActivity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Throwable ex) {
            if (mIsOpen) {
                Log.e(TAG, "", ex);
            }
        }
        return false;
    }

    /**
     * Returns the explanation text of the first model in the batch with this permission, or null
     * when none matches.
     */
    private String findPermissionExplain(String permission) {
        if (mPermissionModels != null) {
            for (PermissionModel permissionModel : mPermissionModels) {
                if (permissionModel != null && permissionModel.permission != null
                        && permissionModel.permission.equals(permission)) {
                    return permissionModel.explain;
                }
            }
        }
        return null;
    }

    /**
     * Returns the display name of the first model in the batch with this permission, or null when
     * none matches.
     */
    private String findPermissionName(String permission) {
        if (mPermissionModels != null) {
            for (PermissionModel permissionModel : mPermissionModels) {
                if (permissionModel != null && permissionModel.permission != null
                        && permissionModel.permission.equals(permission)) {
                    return permissionModel.name;
                }
            }
        }
        return null;
    }

    /**
     * Ready-made models with distinct request codes 100 to 106, so each result maps back to a
     * single model. Code 106 belongs to the overlay model, which both onActivityResult and
     * requestPermission check for.
     */
    public static class PermissionModelFactory {

        public static final PermissionModel PERMISSION_MODE_CONTACTS = new PermissionModel("通讯录",
                Manifest.permission.READ_CONTACTS, "我们需要读取你的通讯录，以方便我们为你提供网络电话功能", 100);

        public static final PermissionModel PERMISSION_MODE_PHONE = new PermissionModel("电话",
                Manifest.permission.CALL_PHONE, "我们需要你的手机拨打电话功能，以方便我们使用网络电话功能", 101);

        public static final PermissionModel PERMISSION_MODE_CAMERA = new PermissionModel("相机",
                Manifest.permission.CAMERA, "我们需要你的手机相机功能，以方便我们使用拍照功能", 102);

        public static final PermissionModel PERMISSION_MODE_AUDIO = new PermissionModel("麦克风",
                Manifest.permission.RECORD_AUDIO, "我们需要你的手机麦克风功能，以方便我们使用视频通话功能", 103);

        public static final PermissionModel PERMISSION_MODE_SHORTCUT = new PermissionModel("创建桌面快捷方式",
                "com.android.launcher.permission.INSTALL_SHORTCUT", "我们需要你的手机创建桌面快捷方式功能，以方便我们提供更好的应用体验", 104);

        public static final PermissionModel PERMISSION_MODE_STORAGE = new PermissionModel("sd卡存储",
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要你读取写入sd卡权限，以便数据存储", 105);

        public static final PermissionModel PERMISSION_MODE_FLOAT = new PermissionModel("悬浮窗",
                Manifest.permission.SYSTEM_ALERT_WINDOW, "我们需要你的手机悬浮窗功能，以方便我们提供更好的应用体验", 106);
    }

    /**
     * One requested permission. Its name and explain fields hold user-facing text, and its
     * requestCode must be unique within a batch, because the result handlers take the first model
     * with a matching code.
     */
    public static class PermissionModel {
        public String name;
        public String permission;
        public String explain;
        public int requestCode;

        public PermissionModel(String name, String permission, String explain, int requestCode) {
            this.name = name;
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }
    }

    /**
     * Called when every permission in the batch is granted, or straight away below API 23.
     */
    public interface OnApplyPermissionListener {

        void onAfterApplyAllPermission();
    }

}
