/*
 * Base activity that logs each lifecycle callback through the subclass's println, keeps a static
 * registry of live instances keyed by toString, and hides the soft keyboard through an
 * AutoHideIMEHelper fed from dispatchTouchEvent. onCreate is final and runs three steps in order:
 * beforeCreate, the framework's onCreate, then onCreateCustom. onCreateCustom registers the
 * instance and builds the helper, and onDestroy drops the registry entry. The static helpers
 * finishAll, moveToBackAll and getInstanceCount walk the registry and skip instances whose weak
 * reference has been cleared.
 */
package com.lanvilio.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class YlCompatActivity extends AppCompatActivity {

	/**
	 * Custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
	 */
	public static final int RESULT_ERROR = -200;

	private static final String TAG = YlCompatActivity.class.getSimpleName();

	/**
	 * True only between onResume and onPause; read through isVisible().
	 */
	private boolean isVisible = false;
	/**
	 * Shared by every subclass instance. Keys come from toString, and values are weak so the map
	 * never keeps a destroyed activity alive. Entries are added in onCreateCustom and removed in
	 * onDestroy.
	 */
	protected static Map<String, WeakReference<Activity>> mActivityStack = new HashMap<String, WeakReference<Activity>>();
	protected AutoHideIMEHelper mAutoHideIMEHelper;

	@Override
	public String toString() {
		// This string is also the registry key, so onCreateCustom and onDestroy must compute it
		// the same way: class name plus the hex hashCode.
		return getClass().getName() + "@" + Integer.toHexString(hashCode());
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		println("onAttachFragment");
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// beforeCreate runs before super.onCreate and onCreateCustom runs after it. A subclass
		// that overrides onCreateCustom must call super, or the instance is neither registered nor
		// given the keyboard helper.
		beforeCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		println("onCreate:" + this);
		onCreateCustom(savedInstanceState);
	}

	
	protected boolean checkNativeInit() {
		return true;
	}

	protected void beforeCreate(Bundle savedInstanceState){
		
	}
	
	protected void onCreateCustom(Bundle savedInstanceState) {
		mActivityStack.put(toString(), new WeakReference<Activity>(this));

		mAutoHideIMEHelper = new AutoHideIMEHelper(this);
		mAutoHideIMEHelper.setEnabled(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		println("onStart:" + this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		println("onResume:" + this);
		isVisible = true;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		println("onAttachedToWindow:" + this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		println("onPause:" + this);
		isVisible = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		println("onStop:" + this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivityStack.remove(toString());
		println("ActivityStack : " + mActivityStack.size());
		println("onDestroy:" + this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		println("onDetachedFromWindow:" + this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		println("onRestart:" + this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		println("onActivityResult:" + this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		println("onNewIntent:" + this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		println("onSaveInstanceState:" + this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		println("onRestoreInstanceState:" + this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		println("onConfigurationChanged:" + this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
        println("onLowMemory:" + this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		println("onBackPressed:" + this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The helper is null until onCreateCustom runs. It sees every touch before normal
		// dispatch, and its result does not change what this method returns.
		if(mAutoHideIMEHelper != null)
			mAutoHideIMEHelper.dispatchTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	protected abstract void println(String log);

	public static void finishAll() {
		// Entries are removed only in onDestroy, so this loop does not edit the map itself;
		// cleared weak references are skipped.
		Set<String> keySet = mActivityStack.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			WeakReference<Activity> ref = mActivityStack.get(key);
			if (ref != null && ref.get() != null) {
				ref.get().finish();
			}
		}
	}

	public static void moveToBackAll() {
		Set<String> keySet = mActivityStack.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			WeakReference<Activity> ref = mActivityStack.get(key);
			if (ref != null && ref.get() != null) {
				ref.get().moveTaskToBack(true);
			}
		}
	}

	/**
	 * Counts registered, still-reachable activities whose runtime class equals the argument's. For
	 * example, with two MainActivity instances and one other activity alive, passing either
	 * MainActivity gives 2, itself included.
	 */
	public static int getInstanceCount(YlCompatActivity clazz) {
		int count = 0;
		Set<String> keySet = mActivityStack.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			WeakReference<Activity> ref = mActivityStack.get(key);
			if (ref != null && ref.get() != null) {
				Activity object = ref.get();
				if (object != null && object.getClass().equals(clazz.getClass())) {
					count++;
				}
			}
		}
		return count;
	}

	public static void closeInputMethod(YlCompatActivity context) {
		// Does nothing when there is no activity or no focused view, since the focused view
		// supplies the window token.
		if (context == null || context.getCurrentFocus() == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method manager reports it is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(context.getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	public boolean isVisible() {
		return isVisible;
	}
	
	public void openActivity(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}

	public void openActivity(Class<?> clazz, Bundle extras) {
		Intent intent = new Intent(this, clazz);
		// Null extras start the activity with a plain intent.
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}
	
}
