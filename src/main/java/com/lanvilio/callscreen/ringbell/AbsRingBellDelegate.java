/*
 * Holds what the ring-bell delegates share: the IncomeOutgoFragment, the CallManager singleton, an
 * inflater from the fragment's activity, and whether the call is video and incoming. Each action
 * stops the fragment's feedback before it calls CallManager. The orientation and destroy hooks are
 * empty, so subclasses override only what they need.
 */
package com.lanvilio.callscreen.ringbell;

import android.view.LayoutInflater;

import com.lanvilio.common.CallManager;

/**
 * Base of the ring-bell overlays: the answer, audio-only answer and hang-up actions.
 */
public abstract class AbsRingBellDelegate implements IRingBellDelegate {

    protected IncomeOutgoFragment mFragment;
    protected CallManager mCallManager;
    protected LayoutInflater mInflater;
    /**
     * Read once in the constructor; later changes of the call state do not update it.
     */
    protected boolean mIsIncome;
    protected boolean mIsVideo;

    public AbsRingBellDelegate(IncomeOutgoFragment fragment, boolean isVideo) {
        mFragment = fragment;
        mIsVideo = isVideo;
        mCallManager = CallManager.getInstance();
        // The fragment must already be attached to an activity when a delegate is built.
        mInflater = LayoutInflater.from(fragment.getActivity());
        // 来电时通话状态为振铃
        mIsIncome = mCallManager.isIncoming();
    }

    /**
     * Video call, and for an incoming call one the caller offers video on.
     */
    protected boolean isNeedShowVideoLayer() {
        // An outgoing video call gives true; an incoming video call that the caller offers without
        // video gives false; an audio call always gives false.
        return mIsVideo && (!mIsIncome || mCallManager.isVideoIncoming());
    }

    protected void pickup() {
        // The feedback is stopped before the call is answered, so the ring does not go on into the
        // call.
        mFragment.stopFeedback();
        mCallManager.answer();
    }

    protected void audioPickup() {
        mFragment.stopFeedback();
        mCallManager.audioPickup();
    }

    protected void hangup() {
        mFragment.stopFeedback();
        // An incoming call is refused rather than hung up, and an outgoing one is hung up.
        if (mIsIncome) {
            mCallManager.refuse();
        } else {
            mCallManager.hangUp();
        }
    }

    @Override
    public void onScreenOrientationChanged(int orientation) {
    }

    @Override
    public void onDestory() {
    }
}
