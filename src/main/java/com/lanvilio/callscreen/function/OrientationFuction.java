/*
 * Keeps the call screen's orientation in step with how the device is held, and lets the user flip
 * it manually or freeze it. Once start enables the listener, each sensor reading is sorted into
 * one of four quarter-turn buckets. A change of bucket requests sensor portrait or sensor
 * landscape on the activity, unless the lock is set. The change button flips orientation by hand,
 * and is refused with a toast while locked. The lock button toggles the lock, swaps its icon and
 * notifies the subclass through onScreenLockChange. Each switch posts a full-screen event through
 * TalkManager, and doJob reports whether the menu needs refreshing.
 */
package com.lanvilio.callscreen.function;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class OrientationFuction extends BaseFunction<OrientationFuction.Condition, OrientationFuction.Elements, OrientationFuction.Result> implements View.OnClickListener {
    public abstract void onScreenLockChange(boolean isLock);

    /**
     * init reads both button fields, so they must be filled in before init runs; screenlockRes and
     * screenUnlockRes become the lock button's background.
     */
    public class Elements {
        public Activity context;
        public ImageView changeOrientationBtn;
        public ImageView lockOrientationBtn;
        public int jump2LandscapeRes;
        public int jump2PortraitRes;
        public int screenlockRes;
        public int screenUnlockRes;
    }

    public class Condition {
        public int orientation;
    }

    /**
     * doJob only sets needFreshMenu; orientation keeps its default of 0.
     */
    public class Result {
        public int orientation;
        public boolean needFreshMenu = false;
    }

    private static final String TAG = "OrientationFuction";
    /**
     * Bucket indices 0 to 3 for 0, 90, 180 and 270 degrees, not angles.
     */
    private final int ORIENTATION_0 = 0;
    private final int ORIENTATION_90 = 1;
    private final int ORIENTATION_180 = 2;
    private final int ORIENTATION_270 = 3;

    /**
     * Orientation last requested through changeOrientation; false, meaning portrait, until the
     * first switch.
     */
    private boolean isLandscape;
    private Activity mActivity;
    /**
     * Read by the sensor callback, the click handler and doJob; when set, both sensor switches and
     * manual flips are blocked.
     */
    private AtomicBoolean mIsLock = new AtomicBoolean(false);
    /**
     * Last bucket seen; it stays unchanged while locked or while readings fall between buckets.
     */
    private int mOrientation = ORIENTATION_0;

    public OrientationFuction(Activity activity) {
        super();
        mActivity = activity;
        if (mOrientationEventListener == null) {
            mOrientationEventListener = new OrientationEventListener(mActivity) {

                @Override
                public void onOrientationChanged(int orientation) {
                    orientationChange(orientation);
                }
            };
        }
    }

    private OrientationEventListener mOrientationEventListener;

    /**
     * Sensor callbacks arrive only between start and stop.
     */
    public void start() {
        mOrientationEventListener.enable();
    }

    public void stop() {
        mOrientationEventListener.disable();
    }

    public Boolean getIsLock() {
        return mIsLock.get();
    }

    @Override
    public void init() {
        mElements.changeOrientationBtn.setOnClickListener(this);
        mElements.lockOrientationBtn.setOnClickListener(this);
    }

    @Override
    public void doJob(int jobId, Callback<Result> callback) {
        Condition condition = getCondition();
        Result result = new Result();
        boolean landscape = false;
        // This value is used only for the log line below.
        if (condition.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }
        YLog.i(TAG, "doJob isLandscape : " + landscape);
        // Locked leaves needFreshMenu false; unlocked sets it true, so the menu is refreshed only
        // when orientation may change.
        if (mIsLock.get()) {
            callback.onResult(result);
        } else {
            result.needFreshMenu = true;
            callback.onResult(result);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mElements.changeOrientationBtn) {
            if (mIsLock.get()) {
                ToastUtil.toast(mActivity, R.string.tk_please_unlock);
            } else {
                // The flip is based on the last requested orientation, and changeOrientation
                // stores it again.
                isLandscape = !isLandscape;
                changeOrientation(isLandscape);
            }
        } else if (v == mElements.lockOrientationBtn) {
            toggleScreenLock();
        }
    }

    public void toggleScreenLock() {
        // The flag is flipped first, so the icon and the callback both see the new state.
        mIsLock.set(!mIsLock.get());

        if (mIsLock.get()) {
            mElements.lockOrientationBtn.setBackgroundResource(mElements.screenlockRes);
        } else {
            mElements.lockOrientationBtn.setBackgroundResource(mElements.screenUnlockRes);
        }
        onScreenLockChange(mIsLock.get());
    }

    private void orientationChange(int orientation) {
        // The listener reports ORIENTATION_UNKNOWN when no angle can be worked out, for example
        // when the device lies flat.
        if (OrientationEventListener.ORIENTATION_UNKNOWN == orientation) {
            return;
        }
        // Returning here also freezes mOrientation, so after unlocking the first reading is
        // compared with the bucket from before the lock.
        if (mIsLock.get()) {
            return;
        }
        int temp = mOrientation;
        // Only readings within 10 degrees of a quarter turn count: 355 gives bucket 0 and 95 gives
        // bucket 90, while 45 returns early and keeps the previous bucket. This keeps the screen
        // from switching while the device is held between positions.
        if (orientation > 350 || orientation < 10) {
            mOrientation = ORIENTATION_0;
        } else if (orientation > 80 && orientation < 100) {
            mOrientation = ORIENTATION_90;
        } else if (orientation > 170 && orientation < 190) {
            mOrientation = ORIENTATION_180;
        } else if (orientation > 260 && orientation < 280) {
            mOrientation = ORIENTATION_270;
        } else {
            return;
        }

        // Only a change of bucket acts, so repeated readings in the same bucket do nothing.
        if (temp != mOrientation) {
            onScreenOrientationChange();
        }
    }

    private void onScreenOrientationChange() {
        // Example: after a manual flip to landscape, turning the device to bucket 0 or 180
        // requests portrait. While the device stays in its current bucket, the manual choice is
        // left alone.
        switch (mOrientation) {
            case ORIENTATION_0:
            case ORIENTATION_180:
                if (isLandscape) {
                    // 竖屏
                    changeOrientation(false);
                    Log.i(TAG, "onScreenOrientationChange 0 / 180");
                }
                break;
            case ORIENTATION_90:
            case ORIENTATION_270:
                if (!isLandscape) {
                    // 横屏
                    changeOrientation(true);
                    Log.i(TAG, "onScreenOrientationChange 90 / 270");
                }
                break;
        }
    }

    private void changeOrientation(boolean isHoriztion) {
        if (isHoriztion) {
            // Landscape posts EVENT_EXIT_FULL_SCREEN and portrait posts EVENT_FULL_SCREEN, each
            // with a null bundle, delivered later on the main thread.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_EXIT_FULL_SCREEN, null);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            TalkManager.getInstance().postTalkEvent(ExternalInterface.EVENT_FULL_SCREEN, null);
        }
        // Stored after the request so later sensor and button checks compare against the new
        // state.
        isLandscape = isHoriztion;
        YLog.i(TAG, "changeOrientation isLandscape : " + isHoriztion);
    }
}
