/*
 * Default ring-bell overlay. onCreateView inflates the overlay layout into the ringing screen's
 * root and keeps the name, number and switch-camera views. Every button click goes through onClick
 * to the base class's pickup, audioPickup or hangup, or to the call manager's camera switch. Which
 * buttons show depends on mIsIncome and isNeedShowVideoLayer from the base class. setNameText and
 * setNumberText do nothing until onCreateView has run.
 */
package com.lanvilio.callscreen.ringbell;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilio.callscreen.R;

/**
 * The ring-bell overlay used when the host supplies none: name and number, answer (incoming only),
 * audio-only answer (incoming video), hang up and switch camera.
 */
public class DefaultRingBellDelegate extends AbsRingBellDelegate implements View.OnClickListener {

    private TextView mNameTv;
    private TextView mNumberTv;
    private View mSwitchCamera;

    public DefaultRingBellDelegate(IncomeOutgoFragment fragment, boolean isVideo) {
        super(fragment, isVideo);
    }

    @Override
    public void onCreateView(ViewGroup root) {
        mInflater.inflate(R.layout.talk_incomingoutgo_overlayer, root);
        mNameTv = (TextView) root.findViewById(R.id.title);
        mNumberTv = (TextView) root.findViewById(R.id.subtitle);
        View pickup = root.findViewById(R.id.pickup);
        View audioPick = root.findViewById(R.id.audio_pick);
        mSwitchCamera = root.findViewById(R.id.switch_camera);
        pickup.setOnClickListener(this);
        audioPick.setOnClickListener(this);
        mSwitchCamera.setOnClickListener(this);
        root.findViewById(R.id.hangup).setOnClickListener(this);

        // Pickup shows only for incoming calls, and audio-only answer only for an incoming call
        // that needs the video layer; for example, an incoming audio call shows pickup and hides
        // both audio pick and switch camera.
        pickup.setVisibility(mIsIncome ? View.VISIBLE : View.GONE);
        audioPick.setVisibility(mIsIncome && isNeedShowVideoLayer() ? View.VISIBLE : View.GONE);
        mSwitchCamera.setVisibility(isNeedShowVideoLayer() ? View.VISIBLE : View.GONE);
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
    public void showOrHideVideo() {
        // The preview is shown only when the video layer is needed and the camera is not muted; if
        // either is false, it is hidden.
        if (isNeedShowVideoLayer() && !mCallManager.getCameraMuteState()) {
            mFragment.showVideoSurface();
        } else {
            mFragment.hideVideoSurface();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pickup) {
            pickup();
        } else if (id == R.id.audio_pick) {
            audioPickup();
        } else if (id == R.id.hangup) {
            hangup();
        } else if (id == R.id.switch_camera) {
            mCallManager.switchCamera();
        }
    }
}
