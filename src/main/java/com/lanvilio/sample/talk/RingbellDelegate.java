/*
 * Drives the incoming and outgoing call screen: it inflates an overlay into the fragment's
 * container and wires the answer, hang-up, audio-only answer and camera-switch buttons to the base
 * class's call actions. The layout is adjusted for incoming versus outgoing and for video versus
 * audio calls. The delegate registers for camera state in the constructor and unregisters in
 * onDestory. A camera switch disables its button until onCameraStateChanged re-enables it on the
 * UI thread, and the first report of an unavailable camera triggers one camera reset.
 */
package com.lanvilio.sample.talk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hnhxqkj.mnsj.R;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.ringbell.AbsRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.common.CallManager;

public class RingbellDelegate extends AbsRingBellDelegate implements View.OnClickListener, CallManager.CameraStateListener {
    private ViewGroup mParentView;

    private Button mPickUpButn;
    private Button mHangupButn;
    private Button mAudioPickButn;
    private Button mSwitchCameraButn;

    private TextView mNameTv;
    private TextView mNumberTv;
    private TextView mCallTypeTv;

    /**
     * Limits the camera reset to once per created view; cleared in onCreateView.
     */
    private boolean mCameraResetOnce;

    public RingbellDelegate(IncomeOutgoFragment fragment, boolean isVideo) {
        super(fragment, isVideo);

        mCallManager.registerCameraStateListener(this);
    }

    @Override
    public void onCreateView(ViewGroup viewGroup) {
        mParentView = viewGroup;
        // The overlay is attached directly to the given container; the views looked up next come
        // from both the app and the SDK resource packages.
        mInflater.inflate(R.layout.talk_incomingoutgo_overlayer, mParentView);
        mPickUpButn = (Button) mParentView.findViewById(com.lanvilio.sdk.R.id.pickup);

        mHangupButn = (Button) mParentView.findViewById(com.lanvilio.sdk.R.id.hangup);

        mAudioPickButn = (Button) mParentView.findViewById(R.id.audio_pick);
        mSwitchCameraButn = (Button) mParentView.findViewById(R.id.switch_camera);

        mNameTv = (TextView) mParentView.findViewById(butterknife.R.id.title);
        mNumberTv = (TextView) mParentView.findViewById(R.id.subtitle);
        mCallTypeTv = (TextView) mParentView.findViewById(R.id.type);

        mPickUpButn.setOnClickListener(this);
        mAudioPickButn.setOnClickListener(this);
        mSwitchCameraButn.setOnClickListener(this);
        mHangupButn.setOnClickListener(this);

        mCameraResetOnce = false;

        // Incoming calls get the incoming label; outgoing calls get the outgoing label and no
        // answer button.
        if (mIsIncome) {
            mCallTypeTv.setText("来电");
        } else {
            mCallTypeTv.setText("去电");
            //去电的时候隐藏接听按钮
            if (mPickUpButn != null) {
                mPickUpButn.setVisibility(View.GONE);
            }
        }

        // Audio-only answer is offered only for incoming calls that show video; audio calls hide
        // it along with the camera switch.
        if (isNeedShowVideoLayer()) {
            showVideoOverlayer();
            //来电并且需要显示视频框的时候,显示仅接听按钮
            if (mAudioPickButn != null && mIsIncome) {
                mAudioPickButn.setVisibility(View.VISIBLE);
            } else {
                mAudioPickButn.setVisibility(View.GONE);
            }
        } else {
            hideVideoOverlayer();
            //不是视频通话的时候,屏蔽 仅接听 按钮
            if (mAudioPickButn != null) {
                mAudioPickButn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the local video surface and enables switching only while the camera is not muted; with
     * a muted camera the switch button is disabled, and calls without video hide the surface.
     */
    @Override
    public void showOrHideVideo() {
        if (isNeedShowVideoLayer()) {
            if ((mCallManager.getCameraMuteState() == false)) {
                mSwitchCameraButn.setEnabled(true);
                mFragment.showVideoSurface();
            } else {
                mSwitchCameraButn.setEnabled(false);
            }
        } else {
            mFragment.hideVideoSurface();
        }
    }

    public void showVideoOverlayer() {
        mParentView.setBackgroundResource(com.lanvilio.sdk.R.color.tk_default_camera_bg);
        mSwitchCameraButn.setVisibility(View.VISIBLE);
    }

    public void hideVideoOverlayer() {
        mParentView.setBackgroundResource(com.lanvilio.sdk.R.drawable.tk_default_bg);
        mSwitchCameraButn.setVisibility(View.GONE);
        mFragment.hideVideoSurface();
    }

    @Override
    public void setNameText(String text) {
        if (mNameTv != null) {
            mNameTv.setText(text);
        }
    }

    @Override
    public void setNumberText(String text) {
        if (mNumberTv != null) {
            mNumberTv.setText(text);
        }
    }

    @Override
    public void onDestory() {
        mCallManager.unregisterCameraStateListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.lanvilio.sdk.R.id.pickup:
                pickup();
                break;
            case com.lanvilio.sdk.R.id.hangup:
                hangup();
                break;
            case R.id.audio_pick:
                audioPickup();
                break;
            case R.id.switch_camera:
                switchCamera();
                break;
            default:
                break;
        }
    }

    /**
     * Disabled until onCameraStateChanged reports back, so repeated taps cannot queue several
     * switches.
     */
    private void switchCamera() {
        mSwitchCameraButn.setClickable(false);
        mCallManager.switchCamera();
    }

    @Override
    public void onCameraStateChanged(final boolean available) {
        YLog.i(IncomeOutgoFragment.TAG, "onCameraStateChanged " + available);
        if (mParentView != null) {
            mParentView.post(new Runnable() {
                @Override
                public void run() {
                    YLog.i(IncomeOutgoFragment.TAG, "onCameraStateChanged run " + available);
                    // Only the first unavailable report resets the camera; later reports just
                    // re-enable the switch button.
                    if (!available && !mCameraResetOnce) {
                        CallManager.getInstance().resetCamera();
                        mCameraResetOnce = true;
                    }
                    if (mSwitchCameraButn == null) {
                        return;
                    }
                    mFragment.resetOrientation();
                    mSwitchCameraButn.setClickable(true);
                }
            });
        }
    }

    @Override
    public void onCompleteLocalVideoEnable(boolean enable) {

    }

    @Override
    public void onScreenOrientationChanged(int degree) {

    }
}
