/*
 * Holds a lazily created list of observers and notifies them on the main thread, newest first.
 */
package com.lanvilio.base.core;

import android.os.Looper;
import android.util.AndroidRuntimeException;

import java.util.LinkedList;

abstract public class BusinessManager {
	private LinkedList<BusinessObserver> listObserver;
	protected void notifyObserver(boolean success, String reason, Object data) {
		// On any other thread this throws an AndroidRuntimeException before any observer is
		// called.
		if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
			throw new AndroidRuntimeException("Observer must run UI Thread");
		}
		if (listObserver == null || listObserver.size() == 0)
			return;
		// Walking backwards from the end lets an observer remove itself during its callback
		// without making the loop skip the rest.
		for (int i = listObserver.size() - 1; i >= 0; i--) {
			BusinessObserver observer = listObserver.get(i);
			if (observer != null) {
				observer.onResponse(success, reason, data);
			}
		}
	}

	/**
	 * 添加观察者。
	 * 
	 * @param observer
	 *            观察者
	 */
	void addObserver(BusinessObserver observer) {
		// The list is created on the first add, and an observer already present by equals is not
		// added twice.
		if (listObserver == null) {
			listObserver = new LinkedList<BusinessObserver>();
		}
		if (listObserver.contains(observer))
			return;
		if (!listObserver.contains(observer)) {
			listObserver.add(observer);
		}
	}

	/**
	 * 移除观察者。
	 * 
	 * @param observer
	 *            观察对象
	 */
	void removeObserver(BusinessObserver observer) {
		if (listObserver == null || !listObserver.contains(observer))
			return;
		if (listObserver.contains(observer)) {
			listObserver.remove(observer);
		}
	}

	/**
	 * 销毁Manager
	 */
	public void onDestroy() {
	}
}
