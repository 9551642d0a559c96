/*
 * Runtime that hands out business managers by id, where the valid ids are 0 and 1. It caches each
 * manager in a lazily allocated array guarded by the static lock. Observers are registered with
 * every manager their deliveryByManager lists, and onDestroy calls onDestroy on each non-null
 * manager.
 */
package com.lanvilio.base.core;

import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

public class LanvilioRuntime extends AppRuntime {
	
	public static final ReentrantLock lock = new ReentrantLock();
	
	public static final int PROTOCOL_EVENT = 1;
	public static final int PROTOCOL_LOGIC = 0;
	
	private static final int MANAGER_START = -1;
	private static final int MANAGER_END = 2;
	
	@Override
	public void onDestroy() {
		// managers are created lazily; nothing to destroy yet
		if (arrManagers == null) {
			return;
		}
		// Errors from one manager are logged so the rest are still destroyed.
		for (int i = 0; i < MANAGER_END; i++) {
			BusinessManager mgr = arrManagers[i];
			if (null != mgr) {
				try {
					mgr.onDestroy();
				} catch (Throwable t) {
					Log.e("ElnRuntime", "", t);
				}
			}
		}
	}
	
	private BusinessManager createManager(int id) {
		BusinessManager result = null;
		return result;
	}
	
	private volatile BusinessManager[] arrManagers;

	
	@Override
	public BusinessManager getManager(int id) {
        // Example: id 2 fails here with the message "manager id=2 isn't valid[0,1]."
        if (id <= MANAGER_START || id >= MANAGER_END) {
            throw new IllegalArgumentException("manager id=" + id + " isn't valid[" + (MANAGER_START + 1) + "," + (MANAGER_START + 2) + "].");
        }
		// The array is allocated once under the lock and rechecked inside, since another thread
		// may have allocated it first.
		if (arrManagers == null) {
			lock.lock();
			try {
				if (arrManagers == null)
					arrManagers = new BusinessManager[MANAGER_END];
			} finally {
				lock.unlock();
			}
		}
		BusinessManager mgr;
		lock.lock();
		try {
			mgr = arrManagers[id];
		} finally {
			lock.unlock();
		}
		// The slot is rechecked under the lock so only one thread creates a manager. A failed or
		// null creation stores null, so the next call tries again.
		if (mgr == null) {
			lock.lock();
			try {
				mgr = arrManagers[id];
				if (mgr == null) {
					try {
						mgr = createManager(id);
					} catch (Throwable t) {
						Log.e("ElnRuntime", "getManager()", t);
					}
					arrManagers[id] = mgr;
				}
			} finally {
				lock.unlock();
			}
		}
		return mgr;
	}

    public void addObserver(BusinessObserver observer) {
        if (null == observer) {
            return;
        }
        int[] managers = observer.deliveryByManager();
        if (null == managers || 0 == managers.length) {
            return;
        }

        // An out-of-range id or a null manager ends the whole loop, so later ids are skipped. For
        // example, ids {0, 5, 1} reach manager 0 only.
        for (int manager : managers) {
            if (manager <= MANAGER_START || manager >= MANAGER_END) {
                return;
            }
            BusinessManager bm = getManager(manager);
            if (null == bm) {
                return;
            }
            bm.addObserver(observer);
        }
    }

    public void removeObserver(BusinessObserver observer) {
        if (null == observer) {
            return;
        }
        int[] managers = observer.deliveryByManager();
        if (null == managers || 0 == managers.length) {
            return;
        }

        // Same early exits as addObserver.
        for (int manager : managers) {
            if (manager <= MANAGER_START || manager >= MANAGER_END) {
                return;
            }
            BusinessManager bm = getManager(manager);
            if (null == bm) {
                return;
            }
            bm.removeObserver(observer);
        }
    }
}
