/*
 * Base fragment generic over a delegate type D. On attach it requires the host to be a
 * YlCompatActivity and keeps it both as mActivity and as the delegate. Its view comes from
 * getLayoutResID; once the view exists, the fragment builds a keyboard helper, restores the
 * delegate cleared in onDestroyView, and then hands the view to initView. Lifecycle callbacks are
 * logged through println, isActive tracks resume and pause, and configuration changes are reduced
 * to orientation changes passed to onScreenOrientationChanged.
 */
package com.lanvilio.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class YlCompatFragment<D> extends Fragment {
	private static final String TAG = YlCompatFragment.class.getSimpleName();

	/**
	 * Set on attach and reassigned from mActivity in onViewCreated.
	 */
	protected D mDelegate;
	protected YlCompatActivity mActivity;
	protected AutoHideIMEHelper mAutoHideIMEHelper;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		println("onAttach context");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		println("onAttach activity");
		onAttachActivity(activity);
	}

	/**
	 * A null activity leaves both fields untouched; any host that is not a YlCompatActivity fails
	 * the attach with a ClassCastException naming this fragment's class.
	 */
	protected void onAttachActivity(Activity activity) {
		if (activity != null) {
			if (activity instanceof YlCompatActivity) {
				try {
					mActivity = (YlCompatActivity) activity;
					mDelegate = (D) activity;
				} catch (ClassCastException e) {
					throw new ClassCastException("activity must implements delegate" + " of " + this.getClass().toString());
				}
			} else {
				throw new ClassCastException("activity must extends " + YlCompatActivity.class.getSimpleName() + " of " + this.getClass().toString());
			}
		}
	}

	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);
		println("onAttachFragment");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		println("onActivityCreated " + this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		println("onCreate");
		// Baseline for orientationChanged, so only later real changes reach the hook.
		mScreenOrientation = getResources().getConfiguration().orientation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		println("onCreateView");
		// Zero means the subclass has no layout, and the base Fragment supplies the view.
		// Otherwise the layout is inflated with attachToRoot false, because the fragment manager
		// adds the view to the container.
		if (getLayoutResID() != 0) {
			return inflater.inflate(getLayoutResID(), container, false);
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		println("onViewCreated");
		// A new helper is bound to the host each time the view is created. initView runs last, so
		// subclasses see mDelegate and the helper already set.
		mAutoHideIMEHelper = new AutoHideIMEHelper(getActivity());
		mAutoHideIMEHelper.setEnabled(true);
		if (mDelegate == null && mActivity != null) {
			mDelegate = (D) mActivity;
		}
		initView(view);
	}

	@Override
	public void onStart() {
		super.onStart();
		println("onStart");
	}

	private boolean isActive = false;

	@Override
	public void onResume() {
		super.onResume();
		println("onResume");
		// isActive is true only between onResume and onPause.
		isActive = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		println("onPause");
		isActive = false;

	}

	@Override
	public void onStop() {
		super.onStop();
		println("onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		println("onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		println("onDestroyView");
		// mDelegate stays null from here until the view is created again, while mActivity stays
		// set. Do not use the delegate once the view is gone.
		mDelegate = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		println("onDetach");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		println("onHiddenChanged " + hidden);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		println("setUserVisibleHint " + isVisibleToUser);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		println("onLowMemory");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		println("onActivityResult");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		println("onSaveInstanceState");
	}

	@Override
	public boolean getUserVisibleHint() {
		return super.getUserVisibleHint();
	}

	/**
	 * The default answer is false; subclasses can override this to return true.
	 */
	public boolean onBackPressed() {
		println("onBackPressed");
		return false;
	}

	public boolean isActive() {
		return isActive;
	}

	@Override
	public String toString() {
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}

	protected abstract int getLayoutResID();

	protected abstract void initView(View view);

	protected abstract void println(String log);

	public <T extends View> T findViewById(int id) {
		// getView() is null before onCreateView and after onDestroyView, so calling this then
		// throws NullPointerException. The cast is unchecked, so a wrong T fails at the caller's
		// assignment.
		return (T) getView().findViewById(id);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i(TAG, "onConfigurationChanged");
		// Because this method is final, every configuration change goes through the orientation
		// filter below.
		orientationChanged(newConfig.orientation);
	}

	protected boolean isPortraitPhone() {
		// Uses the last recorded orientation, not a fresh query of the configuration.
		return mScreenOrientation == Configuration.ORIENTATION_PORTRAIT;
	}

	private int mScreenOrientation;

	private final void orientationChanged(int orientation) {
		// Example: a fragment created in portrait (1) that rotates to landscape (2) updates the
		// field and calls the hook once. A later change that keeps landscape, such as a keyboard
		// change, calls nothing.
		if (mScreenOrientation != orientation) {
			mScreenOrientation = orientation;
			onScreenOrientationChanged(orientation);
		}
	}

	protected void onScreenOrientationChanged(int newOrientation) {

	}

}
