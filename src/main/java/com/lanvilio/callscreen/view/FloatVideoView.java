/*
 * Builds the floating video-call tile as stacked layers: screen-share video, remote video and
 * local video. Above them sit an outgoing banner at the bottom, a far-end mute icon at the top
 * right and a border over everything. No layer is removed. A layer is hidden by shrinking it to
 * MINIMIZE_SIZE pixels and shown by matching the parent, so the share and local-video show/hide
 * methods just swap sizes. updateUI applies the call state to every layer, then resize picks the
 * tile's shape: tall while the call is incoming or outgoing, wide otherwise. A call listener,
 * registered while attached, drives the mute icon, the share swaps and a full refresh on
 * establishment.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;

public class FloatVideoView extends BaseFloatView {
    private static final String TAG = "FloatTalkingView";

    private LocalVideoView mLocalVideoView;
    private RemoteVideoView mRemoteVideoView;
    private RemoteVideoView mShareVideoView;
    private ImageView mSmallMuteIcon;
    private TextView mMessageView;
    private BoarderView mSmallBoarderView;

    private int mWidth, mHeight;
    /**
     * Edge length in pixels of a collapsed video layer; at 2 by 2 the view stays in the layout
     * while it is nearly invisible.
     */
    private static final int MINIMIZE_SIZE = 2;

    public FloatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setOnFloatViewLsnr(OnFloatViewLsnr lsnr) {
        super.setOnFloatViewLsnr(lsnr);
    }

    private void init() {
        // Children draw in the order they are added: the share layer at the bottom, then remote,
        // then local, with the banner, mute icon and border above.
        mShareVideoView = new RemoteVideoView(getContext(), null);
        LayoutParams shareVideoLayoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        shareVideoLayoutParam.addRule(CENTER_VERTICAL, TRUE);
        // Starts collapsed; the MATCH_PARENT passed above is overwritten here, and showShareScreen
        // restores it.
        shareVideoLayoutParam.width = MINIMIZE_SIZE;
        shareVideoLayoutParam.height = MINIMIZE_SIZE;
        addView(mShareVideoView, shareVideoLayoutParam);
        mShareVideoView.setVideoType(4);

        mRemoteVideoView = new RemoteVideoView(getContext(), null);
        LayoutParams remoteVideoLayoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        remoteVideoLayoutParam.addRule(CENTER_VERTICAL, TRUE);
        // Remote video starts full size and is what the tile shows when no other layer is
        // expanded.
        addView(mRemoteVideoView, remoteVideoLayoutParam);
        mRemoteVideoView.setVideoType(2);

        mLocalVideoView = new LocalVideoView(getContext(), null);
        LayoutParams localVideoLayoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Local video starts collapsed; showLocalVideo expands it while the call is incoming or
        // outgoing.
        localVideoLayoutParam.height = MINIMIZE_SIZE;
        localVideoLayoutParam.width = MINIMIZE_SIZE;
        addView(mLocalVideoView, localVideoLayoutParam);

        // Full-width banner at a fixed height from resources, pinned to the bottom; it starts
        // hidden and carries the outgoing text.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = getResources().getDimensionPixelOffset(R.dimen.tk_video_float_win_text_height);
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        params.addRule(CENTER_HORIZONTAL, TRUE);
        mMessageView = new TextView(getContext(), null);
        mMessageView.setTextColor(getResources().getColor(R.color.bs_text_white_normal));
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tk_float_win_text_size));
        mMessageView.setGravity(Gravity.CENTER);
        mMessageView.setText(R.string.tk_outgoing);
        mMessageView.setBackgroundColor(getResources().getColor(R.color.tk_menu_background));
        mMessageView.setVisibility(GONE);
        addView(mMessageView, params);

        mSmallMuteIcon = new ImageView(getContext());
        mSmallMuteIcon.setImageResource(R.drawable.tk_mute_small);
        mSmallMuteIcon.setVisibility(GONE);
        LayoutParams shareParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top-right corner; its visibility follows whether the far end has muted.
        shareParams.addRule(ALIGN_PARENT_RIGHT);
        shareParams.addRule(ALIGN_PARENT_TOP);
        addView(mSmallMuteIcon, shareParams);

        mSmallBoarderView = new BoarderView(getContext());
        LayoutParams boarderParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mSmallBoarderView, boarderParams);
        setBackgroundResource(R.color.bs_text_black);
        // Applies the current call state at construction; the resize inside reports nothing until
        // a listener is set.
        updateUI();
    }

    public void updateUI() {
        updateIconStatus();
        // The banner shows only while dialling out; incoming and talking calls hide it.
        if (mCallManager.isOutgoing() && mMessageView != null) {
            mMessageView.setVisibility(VISIBLE);
        } else {
            mMessageView.setVisibility(GONE);
        }
        // While incoming or outgoing, local video fills the tile above remote video and the remote
        // view gets setMinimize(true); otherwise local video collapses and the remote view gets
        // setMinimize(false).
        if (mCallManager.isIncoming() || mCallManager.isOutgoing()) {
            showLocalVideo();
        } else {
            hideLocalVideo();
        }
        // While a share is active, the share layer takes the full tile and remote video collapses
        // beneath it; otherwise the roles reverse.
        if (mCallManager.hasScreenShare()) {
            showShareScreen();
        } else {
            hideShareScreen();
        }
        // showLocalVideo and hideLocalVideo already resize; this final call also covers the share
        // swap, which does not resize.
        resize();
    }

    public void updateIconStatus() {
        if (mSmallMuteIcon != null) {
            mSmallMuteIcon.setVisibility(mCallManager.isMuteByHim() ? VISIBLE : GONE);
        }
    }

    public void showShareScreen() {
        if (mShareVideoView != null && mRemoteVideoView != null) {
            // Layout params are edited in place and set back, so the layout is requested again
            // with the new sizes.
            RelativeLayout.LayoutParams shareVideoLayoutParam = (RelativeLayout.LayoutParams) mShareVideoView.getLayoutParams();
            shareVideoLayoutParam.width = LayoutParams.MATCH_PARENT;
            shareVideoLayoutParam.height = LayoutParams.MATCH_PARENT;
            mShareVideoView.setLayoutParams(shareVideoLayoutParam);

            RelativeLayout.LayoutParams remoteVideoLayoutParam = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            remoteVideoLayoutParam.width = MINIMIZE_SIZE;
            remoteVideoLayoutParam.height = MINIMIZE_SIZE;
            mRemoteVideoView.setLayoutParams(remoteVideoLayoutParam);
        }
    }

    public void hideShareScreen() {
        if (mShareVideoView != null && mRemoteVideoView != null) {
            RelativeLayout.LayoutParams shareVideoLayoutParam = (RelativeLayout.LayoutParams) mShareVideoView.getLayoutParams();
            shareVideoLayoutParam.width = MINIMIZE_SIZE;
            shareVideoLayoutParam.height = MINIMIZE_SIZE;
            mShareVideoView.setLayoutParams(shareVideoLayoutParam);

            RelativeLayout.LayoutParams remoteVideoLayoutParam = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
            remoteVideoLayoutParam.width = LayoutParams.MATCH_PARENT;
            remoteVideoLayoutParam.height = LayoutParams.MATCH_PARENT;
            mRemoteVideoView.setLayoutParams(remoteVideoLayoutParam);
        }
    }

    public void showLocalVideo() {
        if (mLocalVideoView != null && mRemoteVideoView != null) {
            YLog.i(TAG, "showLocalVideo");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mLocalVideoView.setLayoutParams(params);
            mRemoteVideoView.setMinimize(true);
            resize();
        }
    }

    public void hideLocalVideo() {
        if (mLocalVideoView != null && mRemoteVideoView != null) {
            YLog.i(TAG, "hideLocalVideo");
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
            params.width = MINIMIZE_SIZE;
            params.height = MINIMIZE_SIZE;
            mLocalVideoView.setLayoutParams(params);
            mRemoteVideoView.setMinimize(false);
            resize();
        }
    }

    @Override
    public void resize() {
        YLog.i(TAG, "resize");
        if (mLsnr != null) {
            // Incoming and outgoing tiles are portrait: the width comes from the dimension
            // resource, and the height is scaled by the screen's long-to-short ratio whichever way
            // the screen is turned. Multiplying before dividing keeps integer precision; a 200 px
            // dimension on a 1080 x 2340 screen gives 200 * 2340 / 1080 = 433, so the tile is 200
            // x 433.
            if (mCallManager.isIncoming() || mCallManager.isOutgoing()) {
                mWidth = getResources().getDimensionPixelSize(R.dimen.tk_video_float_win_height);
                Point screenSize = DisplayUtils.getScreenSize(getContext());
                if (screenSize.y > screenSize.x) {
                    mHeight = mWidth * screenSize.y / screenSize.x;
                } else {
                    mHeight = mWidth * screenSize.x / screenSize.y;
                }
                mLsnr.onViewRestSize(mWidth, mHeight);
            } else {
                // Otherwise the same box is turned landscape: the resource value becomes the
                // height and the width is scaled, so the example above gives 433 x 200.
                mHeight = getResources().getDimensionPixelSize(R.dimen.tk_video_float_win_height);
                Point screenSize = DisplayUtils.getScreenSize(getContext());
                if (screenSize.y > screenSize.x) {
                    mWidth = mHeight * screenSize.y / screenSize.x;
                } else {
                    mWidth = mHeight * screenSize.x / screenSize.y;
                }
                mLsnr.onViewRestSize(mWidth, mHeight);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCallManager != null) {
            // Registered only while attached and unregistered on detach, so a tile out of a window
            // stops reacting to call events.
            mCallManager.registerCallListener(mCallAdapter, mHandler);
        } else {
            YLog.e(TAG, "onAttachedToWindow CallManager is null!");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCallManager != null) {
            mCallManager.unregisterCallListener(mCallAdapter);
        } else {
            YLog.e(TAG, "onDetachedFromWindow CallManager is null!");
        }
    }

    /**
     * Mute changes touch only the icon; share events swap the share and remote layers without
     * resizing; establishment reruns updateUI.
     */
    private CallManager.CallAdapter mCallAdapter = new CallManager.CallAdapter() {
        @Override
        public void onMuteByHim(boolean mute) {
            updateIconStatus();
        }

        @Override
        public void onScreenShare(boolean isSharing) {
            if (isSharing) {
                showShareScreen();
            } else {
                hideShareScreen();
            }
        }

        @Override
        public void onScreenShareReset() {
            // A share reset expands the share layer again, as if sharing had just started.
            showShareScreen();
        }

        @Override
        public void onCallEstablished(CallSession session) {
            super.onCallEstablished(session);
            // Once the manager no longer reports the call as incoming or outgoing, updateUI
            // collapses local video, hides the banner and switches the tile to its landscape size.
            updateUI();
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // No message code is handled here; every message returns false.
        return false;
    }
}
