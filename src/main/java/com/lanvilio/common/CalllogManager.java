/*
 * Call log access. searchCallLog asks LogicInterface for matching records and folds them into one
 * CallLogGroup per number, converting each record with toCalllog. Listeners are kept in a
 * copy-on-write list, so one may add or remove itself while being notified. notifyCalllogChanged
 * calls them on the main thread, whichever thread reports the change, and simulateUnreadAndNotify
 * only logs the call id and notifies.
 */
package com.lanvilio.common;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.Calllog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import nortaDex.CallLogData;
import nortaDex.LogicInterface;

/**
 * The call log, as the engine records it, grouped by number; and the listeners told when it
 * changes.
 */
public class CalllogManager {

    public static final String TAG = "CalllogManager";

    private static CalllogManager sInstance;

    private final List<CalllogChangeListener> mLsnrs = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface CalllogChangeListener {
        void onCalllogChanged();
    }

    public static synchronized CalllogManager getInstance() {
        if (sInstance == null) {
            sInstance = new CalllogManager();
        }
        return sInstance;
    }

    public void addCalllogListener(CalllogChangeListener lsnr) {
        // The contains check keeps a listener from being added twice, so each change reaches it
        // once.
        if (!mLsnrs.contains(lsnr)) {
            mLsnrs.add(lsnr);
        }
    }

    public void removeCalllogListener(CalllogChangeListener lsnr) {
        mLsnrs.remove(lsnr);
    }

    /**
     * Calls of the kinds in typeMask (Calllog.TYPE_*; 15 = all) whose name or number contains
     * key, one group per number, the group of the latest call first. Never null.
     */
    public List<CallLogGroup> searchCallLog(int typeMask, String key) {
        CallLogData[] records = LogicInterface.getCallLogList(typeMask, key == null ? "" : key);
        // Insertion order keeps the first appearance of each number, so the groups follow the
        // order of the engine's records.
        Map<String, CallLogGroup> groups = new LinkedHashMap<>();
        for (CallLogData data : records) {
            CallLogGroup group = groups.get(data.m_strNumber);
            if (group == null) {
                group = new CallLogGroup();
                // The group takes the name of its first record, or the number when that name is
                // empty; later records for the same number do not change it.
                group.setName(TextUtils.isEmpty(data.m_strName) ? data.m_strNumber : data.m_strName);
                group.setCallLogList(new ArrayList<Calllog>());
                group.setNumberList(new ArrayList<String>());
                // Each group holds exactly one number, which is also its key.
                group.getNumberList().add(data.m_strNumber);
                groups.put(data.m_strNumber, group);
            }
            group.getCallLogList().add(toCalllog(data));
        }
        return new ArrayList<>(groups.values());
    }

    private static Calllog toCalllog(CallLogData data) {
        Calllog log = new Calllog();
        log.number = data.m_strNumber;
        log.type = data.m_iType;
        log.protocol = data.m_iProtocol;
        log.accountId = data.m_iAccountID;
        log.server = data.m_strServer;
        log.isVideo = data.m_bVideo;
        log.time = data.m_lTime;
        log.setCloudDisplayName(TextUtils.isEmpty(data.m_strName) ? data.m_strNumber : data.m_strName);
        return log;
    }

    public void notifyCalllogChanged() {
        // The call is posted rather than made directly, so listeners run on the main looper even
        // when the change is reported from another thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CalllogChangeListener lsnr : mLsnrs) {
                    lsnr.onCalllogChanged();
                }
            }
        });
    }

    /**
     * A call was missed: its record is new in the log.
     */
    public void simulateUnreadAndNotify(int callId) {
        YLog.i(TAG, "missed call " + callId);
        notifyCalllogChanged();
    }
}
