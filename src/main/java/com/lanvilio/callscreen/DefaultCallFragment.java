/*
 * Shows the local camera preview for a call, with a back button, a camera-switch button and a
 * checkbox that turns local video off. The fragment registers with the CallManager singleton as a
 * camera-state listener in onCreate and unregisters in onDestroy. It posts every camera callback
 * through a Handler so the view changes run on the thread that created the fragment. The preview
 * view is created only when needed and placed under the other children of the root layout. Resume
 * and pause set CallManager's foreground flag and enable or disable the preview.
 */
package com.lanvilio.callscreen;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.view.LocalVideoView;
import com.lanvilio.common.CallManager;

public class DefaultCallFragment extends BaseCallFragment implements CallManager.CameraStateListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final String TAG = "DefaultCallFragment";

	@Override
	protected void println(String content) {
		TalkManager.getInstance().print(Log.VERBOSE, TAG, content);
	}

	private ViewGroup mLayout;
	private LocalVideoView mVideoView; //自己的预览画面
	private CallManager mCallManager;
	private View mMuteView;
	private View mLayoutBottom;
	private CheckBox mBtnMute;
	/**
	 * Created in onCreate, so it is bound to that thread's looper; onCameraStateChanged uses it to
	 * move UI work off the callback's thread.
	 */
	private Handler mHandler;
	private View mTitleView;
	private View mRightBtn;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCallManager = CallManager.getInstance();
		mCallManager.registerCameraStateListener(this);
		mHandler = new Handler();
	}

	@Override
	protected int getLayoutResID() {
		// The layout is inflated directly in onCreateView rather than through this resource id.
		return 0;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment system adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.tk_default_call_screen_fragment, container, false);

	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	protected void initView(View view) {
		// The root must be a ViewGroup, because showVideo and hideVideo add the preview to it and
		// remove it from it.
		mLayout = (ViewGroup) view;
		mMuteView = view.findViewById(R.id.iv_camera);

		mTitleView = view.findViewById(R.id.title_bar);

		mTitleView.findViewById(R.id.title_rl_left).setOnClickListener(this);
		((ImageView)mTitleView.findViewById(R.id.right_btn)).setImageResource(R.drawable.tk_icon_camera_switch_selector);
		mRightBtn = mTitleView.findViewById(R.id.title_rl_right);
		mRightBtn.setOnClickListener(this);
		mLayoutBottom = view.findViewById(R.id.layout_bottom);
		mLayoutBottom.setOnClickListener(this);
		mBtnMute = mLayoutBottom.findViewById(R.id.btn_camera_mute);
		mBtnMute.setOnCheckedChangeListener(this);
		mBtnMute.setText(R.string.tk_camera);

		// The camera gets one reset attempt before the code decides between showing the preview
		// and warning the user.
		mCallManager.setApplicationForeground(true);
		if (!mCallManager.isCameraAvailable()) {
			mCallManager.resetCamera();
		}

		if (mCallManager.isCameraAvailable()) {
			showVideo();
		} else {
			// The occupied-camera toast appears only when the user has not muted video; a muted
			// camera being unavailable is expected.
			if (!mCallManager.getCameraMuteState()) {
				ToastUtil.toast(getActivity(), R.string.tk_camera_occupy_error);
			}
		}

		if (mCallManager.getCameraMuteState()) { //开启静音，就显示默认图片
			mRightBtn.setEnabled(false);
			mBtnMute.setChecked(true);
			mMuteView.setVisibility(View.VISIBLE);
		} else {
			mRightBtn.setEnabled(true);
			mBtnMute.setChecked(false);
			mMuteView.setVisibility(View.GONE);
		}
	}

	//是否显示本地预览画面，由是否有摄像头决定
	public void showOrHideVideo() {
		if (mCallManager.isCameraAvailable()) {
			showVideo();
		} else {
			hideVideo();
		}
	}

	public void showVideo() {
		// The mute placeholder is hidden, and a preview is created, only while video is not muted;
		// the null check stops repeat calls from adding a second preview.
		if (mMuteView != null && !CallManager.getInstance().getCameraMuteState())
			mMuteView.setVisibility(View.GONE);
		if (mVideoView == null && !CallManager.getInstance().getCameraMuteState()) {
			YLog.i(TAG, "showVideo");
			mVideoView = new LocalVideoView(getContext(), null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Index 0 puts the preview beneath the title bar, bottom bar and mute image, which
			// stay on top.
			mLayout.addView(mVideoView, 0, params);
		}
	}

	public void hideVideo() {
		if (mMuteView != null)
			mMuteView.setVisibility(View.VISIBLE);
		if (mVideoView != null) {
			YLog.i(TAG, "hideVideo");
			mLayout.removeView(mVideoView);
			// Clearing the reference lets a later showVideo build a fresh preview.
			mVideoView = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mCallManager.setApplicationForeground(true);
		if (mVideoView != null) {
			// Keeps the preview's enabled state in step with the fragment being visible.
			mVideoView.setEnabled(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mCallManager.setApplicationForeground(false);
		if (mVideoView != null) {
			mVideoView.setEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mCallManager.unregisterCameraStateListener(this);
		if (mLayout != null) {
			mLayout.removeAllViews();
		}
	}

	public void switchCamera() {
		YLog.i(TAG, "switchCamera");
		// The button stays unclickable until onCameraStateChanged makes it clickable again, so a
		// second switch can't start while one is in progress.
		mRightBtn.setClickable(false);
		mCallManager.switchCamera();
	}

	@Override
	public void onCameraStateChanged(final boolean openSuccess) {
		YLog.i(TAG, "onCameraStateChanged " + openSuccess);
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					YLog.i(TAG, "onCameraStateChanged run " + openSuccess);
					// While CallManager reports busy, the preview is left as it is, but the switch
					// button is still re-enabled below.
					if (!mCallManager.isBusy()) {
						showOrHideVideo();
					}
					// mRightBtn is null if initView has not run yet, so the orientation update and
					// re-enable are skipped.
					if (mRightBtn == null) {
						return;
					}
					CallManager.getInstance().updateCameraOrientation();
					mRightBtn.setClickable(true);
				}
			});
		}
	}

	@Override
	public void onCompleteLocalVideoEnable(boolean enable) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_rl_left) {
			getActivity().finish();
		} else if (id == R.id.title_rl_right) {
			switchCamera();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked means video is muted: switching cameras is disabled and local video is turned
		// off; unchecking reverses both.
		if (isChecked) {
			mRightBtn.setEnabled(false);
			CallManager.getInstance().setLocalVideoEnabled2(false);
		} else {
			mRightBtn.setEnabled(true);
			CallManager.getInstance().setLocalVideoEnabled2(true);
		}
	}
}
