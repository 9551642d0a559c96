/*
 * Walks an activity through Android runtime permission requests one at a time and calls
 * OnApplyPermissionListener once every listed permission is granted. applyPermission stores the
 * list in mPermissionModels, requests the first missing permission and returns. The activity must
 * forward onRequestPermissionsResult and onActivityResult here; these request the next missing
 * permission, report success, or finish the activity when the user refused and no rationale can be
 * shown. The overlay permission goes through its settings page instead of a dialog. Below API 23
 * the listener is called at once.
 */
package unicom.hand.redeagle.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

/**
 * 权限申请专用的辅助类
 *
 */
public class PermissionHelper {

    private static final String TAG = "PermissionHelper";

    private static final boolean mIsOpen = true;//是否开启动态权限申请
    /**
     * Request code that onActivityResult treats as a return from the app-details settings page,
     * where it rechecks every listed permission.
     */
    private static final int REQUEST_OPEN_APPLICATION_SETTINGS_CODE = 12345;
    //用来放置要管理的权限集的列表
    private List<PermissionModel> mPermissionModels = new ArrayList<>();
    /**
     * Owns the dialogs and result callbacks, and is finished when a refusal cannot be asked about
     * again.
     */
    private Activity mActivity;
    private OnApplyPermissionListener mOnApplyPermissionListener;

    public PermissionHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 设置权限集所有处理完毕监听器
     * @param l
     */
    public void setOnApplyPermissionListener(OnApplyPermissionListener l) {
        this.mOnApplyPermissionListener = l;
    }

    /**
     * Continues the walk after a result: it requests the first permission still missing, in list
     * order, or reports success if none is missing. A Throwable here is logged, not thrown.
     */
    private void applyPermissions(){
        try {
            for (PermissionModel permissionModel : mPermissionModels) {
                int isGranted = getGranted(permissionModel.permission);
                if(isGranted != PackageManager.PERMISSION_GRANTED){
                    requestPermission(permissionModel);
                    return;
                }
            }
            //以下是所有权限已经申请全部授权的逻辑
            if(mOnApplyPermissionListener != null){
                mOnApplyPermissionListener.onAfterApplyAllPermission();
            }
        }catch (Throwable e){
            Log.e(TAG, "", e);
        }
    }

    public void applyPermission(List<PermissionModel> list){
        // Runtime permission requests exist from API 23 on; on older versions the listener is
        // called directly, without checking the list.
        if (Build.VERSION.SDK_INT >= 23) {
            // Replaces any earlier set, so later results are matched only against request codes
            // from this call.
            mPermissionModels.clear();
            mPermissionModels.addAll(list);
            for (PermissionModel permissionModel : mPermissionModels) {
                int isGranted = getGranted(permissionModel.permission);
                if(isGranted != PackageManager.PERMISSION_GRANTED){
                    requestPermission(permissionModel);
                    // Only one request is in flight at a time; the rest follow from
                    // onRequestPermissionsResult.
                    return;
                }
            }
        }
        //以下是所有权限已经申请全部授权的逻辑
        if(mOnApplyPermissionListener != null){
            mOnApplyPermissionListener.onAfterApplyAllPermission();
        }
    }

    /**
     * Single-permission form of the method above; mPermissionModels then holds just this model.
     */
    public void applyPermission(PermissionModel permissionModel){
        if (Build.VERSION.SDK_INT >= 23) {
            mPermissionModels.clear();
            mPermissionModels.add(permissionModel);
            int isGranted = getGranted(permissionModel.permission);
            if(isGranted != PackageManager.PERMISSION_GRANTED){
                requestPermission(permissionModel);
                return;
            }
        }
        //以下是所有权限已经申请全部授权的逻辑
        if(mOnApplyPermissionListener != null){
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
            // The request code comes back in onRequestPermissionsResult and picks the matching
            // model there.
            ActivityCompat.requestPermissions(mActivity, new String[]{permissionModel.permission}, permissionModel.requestCode);
        }
    }

    /**
     * Reads this app's targetSdkVersion and falls back to 23 if the package lookup fails.
     */
    private static int getTargetSdkCode(Context context){
        int applicationTarget = 23;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            applicationTarget = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationTarget;
    }

    private static int getGranted(String permission) {
        // The overlay permission is granted on its settings page only, and only that page's switch
        // tells whether it is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionModelFactory.PERMISSION_MODE_FLOAT.permission.equals(permission)) {
            return Settings.canDrawOverlays(AppApplication.getInstance()) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Which check runs depends on the app's target SDK, not the device: targets of 23 or
        // higher ask the package manager, and older targets go through PermissionChecker.
        return getTargetSdkCode(AppApplication.getInstance()) >= Build.VERSION_CODES.M ? AppApplication.getInstance().getPackageManager().
                checkPermission(permission, AppApplication.getInstance().getPackageName()) : PermissionChecker.checkSelfPermission(AppApplication.getInstance(),permission);
    }

    /**
     * Static, so a permission can be tested without an instance; it follows the same rules as the
     * request flow, including the overlay case.
     */
    public static boolean isGranted(String permission){
        return getGranted(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 检测权限是否成功激活的结果解析，这里默认按一个一个的申请
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the model whose requestCode matches is handled; a code not in the current list is
        // ignored.
        for (PermissionModel permissionModel : mPermissionModels) {
            if(permissionModel.requestCode == requestCode){
                // An empty result array, as when the request is interrupted, counts as a refusal.
                if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    //如果应用之前请求过此权限但用户拒绝了请求，此方法将返回 true。
                    //如果用户在过去拒绝了权限请求，并在权限请求系统对话框中选择了 Don't ask again 选项，此方法将返回 false。
                    //如果设备规范禁止应用具有该权限，此方法也会返回 false。
                    boolean hasAlwaysDenied = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissionModel.permission);
                    // Restarting the walk asks again for the first permission still missing,
                    // normally this one.
                    if(hasAlwaysDenied){
                        //重新申请尚未授权的权限
                        applyPermissions();
                    }else{
                        //不再询问时直接关闭当前界面
                        mActivity.finish();
                    }
                }else{
                    //说明申请成功了此权限
                    if(isAllRequestedPermissionGranted()){
                        if(mOnApplyPermissionListener != null){
                            mOnApplyPermissionListener.onAfterApplyAllPermission();
                        }
                    }else{
                        // Another permission in the list is still missing, so the next request
                        // goes out.
                        applyPermissions();
                    }
                }
                //此处是遍历匹配到的申请权限后执行相应的逻辑，此处break;跳出
                break;
            }
        }
    }

    /**
     * 从应用设置页返回后，检查权限是否已全部授予，否则关闭当前界面
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the settings pages must be forwarded here by the activity. The overlay
        // page's answer goes on as a permission result; any other request code is ignored.
        if(requestCode == PermissionModelFactory.PERMISSION_MODE_FLOAT.requestCode){
            // The settings page returns no grant array, so one is built from the current overlay
            // state; permissions is passed as null, which onRequestPermissionsResult does not
            // read.
            onRequestPermissionsResult(requestCode, null, new int[]{getGranted(PermissionModelFactory.PERMISSION_MODE_FLOAT.permission)});
        }
        // On return from the app-details page the flow goes on only if every listed permission is
        // now granted; otherwise the activity is finished.
        if(requestCode == REQUEST_OPEN_APPLICATION_SETTINGS_CODE){
            if(isAllRequestedPermissionGranted()){
                if(mOnApplyPermissionListener != null){
                    mOnApplyPermissionListener.onAfterApplyAllPermission();
                }
            }else{
                mActivity.finish();
            }
        }
    }

    /**
     * Checks each model in the current list; an empty list counts as all granted.
     */
    private boolean isAllRequestedPermissionGranted(){
        for (PermissionModel permissionModel : mPermissionModels) {
            int isGranted = getGranted(permissionModel.permission);
            if(isGranted != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's details page in system settings under the given request code, and logs and
     * returns false if the activity cannot be started. onActivityResult acts on the return only
     * when that code is REQUEST_OPEN_APPLICATION_SETTINGS_CODE.
     */
    private boolean openApplicationSettings(int reqCode){
        try{
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                    Uri.parse("package:" + mActivity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            mActivity.startActivityForResult(intent,reqCode);
            return true;
        }catch (Throwable e){
            Log.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Finds the explanation text for a permission string in the current list, or null when no
     * model matches.
     */
    private String findPermissionExplain(String permission){
        if(mPermissionModels != null){
            for (PermissionModel permissionModel : mPermissionModels) {
                if(permissionModel != null && permissionModel.permission != null && permissionModel.permission.equals(permission)){
                    return permissionModel.explain;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as findPermissionExplain, returning the model's display name.
     */
    private String findPermissionName(String permission){
        if(mPermissionModels != null){
            for (PermissionModel permissionModel : mPermissionModels) {
                if(permissionModel != null && permissionModel.permission != null && permissionModel.permission.equals(permission)){
                    return permissionModel.name;
                }
            }
        }
        return null;
    }

    public interface OnApplyPermissionListener{
        /**
         * 能处理到这件事，说明所有的权限都已经同意了，请继续后面的逻辑
         */
        void onAfterApplyAllPermission();
    }

    /**
     * permission：权限名称
     * explain：当没有该权限，提示用户体验的遗憾
     * requestCode：请求码
     */
    public static class PermissionModel{
        public String name;
        public String permission;
        public String explain;
        /**
         * Must differ between models in one list, because results are matched by this code alone;
         * the factory uses 100 through 106.
         */
        public int requestCode;

        public PermissionModel(String name, String permission, String explain, int requestCode) {
            this.name = name;
            this.permission = permission;
            this.explain = explain;
            this.requestCode = requestCode;
        }
    }

    /**
     * Predefined models, each with its own request code, for callers to pass to applyPermission.
     */
    public static class PermissionModelFactory {//后续要加权限，请往这面加

        public static final PermissionModel PERMISSION_MODE_CONTACTS = new PermissionModel("通讯录","android.permission.READ_CONTACTS","我们需要读取你的通讯录，以方便我们为你提供网络电话功能",100);
        public static final PermissionModel PERMISSION_MODE_PHONE = new PermissionModel("电话","android.permission.CALL_PHONE","我们需要你的手机拨打电话功能，以方便我们使用网络电话功能",101);
        public static final PermissionModel PERMISSION_MODE_CAMERA = new PermissionModel("相机","android.permission.CAMERA","我们需要你的手机相机功能，以方便我们使用拍照功能",102);
        public static final PermissionModel PERMISSION_MODE_AUDIO = new PermissionModel("麦克风","android.permission.RECORD_AUDIO","我们需要你的手机麦克风功能，以方便我们使用视频通话功能",103);
        public static final PermissionModel PERMISSION_MODE_SHORTCUT = new PermissionModel("创建桌面快捷方式","com.android.launcher.permission.INSTALL_SHORTCUT","我们需要你的手机创建桌面快捷方式功能，以方便我们提供更好的应用体验",104);
        public static final PermissionModel PERMISSION_MODE_STORAGE = new PermissionModel("SD卡存储","android.permission.WRITE_EXTERNAL_STORAGE","我们需要你读取写入sd卡权限，以便数据存储",105);
        /**
         * requestPermission and getGranted match this model by its permission string, and
         * onActivityResult matches it by its code, 106.
         */
        public static final PermissionModel PERMISSION_MODE_FLOAT = new PermissionModel("悬浮窗","android.permission.SYSTEM_ALERT_WINDOW","我们需要你的手机悬浮窗功能，以方便我们提供更好的应用体验",106);

    }
}
