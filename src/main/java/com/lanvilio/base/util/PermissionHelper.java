package com.lanvilio.base.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * The sample's permission helper, asking for one permission after another, which can also be told
 * not to close the activity when the user refuses a permission for good.
 */
public class PermissionHelper extends com.lanvilio.sample.utils.PermissionHelper {

    private final Activity mActivity;

    private boolean mFinishActivityIfApplyFail = true;

    public PermissionHelper(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void setFinishActivityIfApplyFail(boolean finish) {
        mFinishActivityIfApplyFail = finish;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean denied = grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED;
        // Refused with no rationale left to show: the base class would finish the activity.
        if (!mFinishActivityIfApplyFail && denied && permissions.length > 0
                && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[0])) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
