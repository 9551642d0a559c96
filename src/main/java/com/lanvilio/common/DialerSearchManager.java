/*
 * Runs dialer searches in the background and groups the matches by source: call history, local
 * contacts, and cloud contacts or org-tree nodes. Each call builds its own AsyncTask, turns the
 * records from each source into SearchResult items, and hands an array of lists to the caller's
 * CallBack on the main thread. The cloud group is filled only for a non-empty key while a cloud
 * profile is logged in, and the cloud directory type chooses whether flat cloud contacts or the
 * org tree is searched.
 */
package com.lanvilio.common;

import android.os.AsyncTask;
import android.os.Process;
import android.text.TextUtils;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CallLogGroup;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import nortaDex.Contact;
import nortaDex.PhoneBookData;

public class DialerSearchManager {

    public interface CallBack<Result> {
        void onSuccess(Result result);
    }

    private final static String TAG = "DialerSearchManager";
    private static DialerSearchManager sInstance;
    /**
     * A shared cached pool of background-priority threads, so searches run in parallel instead of
     * on AsyncTask's default serial executor.
     */
    private final static Executor sExecutor = Executors.newCachedThreadPool(
            new PriorityThreadFactory("Logic-Job", Process.THREAD_PRIORITY_BACKGROUND));

    public static synchronized DialerSearchManager getInstance() {
        if (sInstance == null) {
            sInstance = new DialerSearchManager();
        }
        return sInstance;
    }

    public List<SearchResult> search(String key) {
        return null;
    }

    /**
     * search key : return search result group by call history, local contact, org contact
     */
    public AsyncTask search(final String searchKey, final int offset, final int limit, final CallBack<List[]> callBack) {
        // Before the native layer is initialized, returns null without a callback, so callers must
        // handle a null task.
        if (!NativeInit.isInited()){
            YLog.e(TAG,"search Native not inited!");
            return null;
        }
        AsyncTask<Void, Integer, Object> task = new AsyncTask<Void, Integer, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                YLog.i(TAG, "search " + searchKey);
                PerformanceTrack.startTrack("dialer search");
                String keyword = searchKey == null ? "" : searchKey;
                // Slots 0 to 2 hold call history, local contacts and cloud results, and slot 3 is
                // never filled, so it stays null.
                List[] result = new List[4];
                List<SearchResult> callHisResultList = new ArrayList<>();
                List<SearchResult> localContcactResultList = new ArrayList<>();
                List<SearchResult> orgNodeResultList = new ArrayList<>();
                try {
                    List<CallLogGroup> groups = CalllogManager.getInstance().searchCallLog(15, keyword);
                    if (groups != null) {
                        for (CallLogGroup group : groups) {
                            SearchResult item = new SearchResult();
                            item.name = group.getName();
                            item.number = group.getNumber();
                            item.type = 1;
                            item.setCallLogGroup(group);
                            callHisResultList.add(item);
                        }
                    }
                    PhoneBookData[] contactData = Contact.searchContactList(keyword);
                    if(contactData != null) {
                        for (PhoneBookData phoneBookData : contactData) {
                            SearchResult item = new SearchResult();
                            item.name = phoneBookData.m_strUserName;
                            item.number = phoneBookData.m_strUserNumber;
                            item.type = phoneBookData.m_eType;
                            item.mId = phoneBookData.m_nativeData;
                            localContcactResultList.add(item);
                        }
                    }
                    CloudProfile cloudProfile = SettingsManager.getInstance().getCloudProfile();
                    // The gate checks the raw searchKey, so both null and "" skip the cloud part
                    // even though keyword is normalized.
                    if(!TextUtils.isEmpty(searchKey) && cloudProfile != null && cloudProfile.isLoged()) {
                        int type = ContactManager.getCloudDirType();
                        if(type == 1) {
                            PhoneBookData[] cloudPhoneBookData = Contact.searchCloudContact(keyword);
                            if(cloudPhoneBookData != null) {
                                for(PhoneBookData phoneBookData : cloudPhoneBookData) {
                                    SearchResult item = new SearchResult();
                                    // Cloud entries without a name show their number as the name.
                                    if (TextUtils.isEmpty(phoneBookData.m_strUserName)) {
                                        item.name = phoneBookData.m_strUserNumber;
                                    } else {
                                        item.name = phoneBookData.m_strUserName;
                                    }
                                    item.number = phoneBookData.m_strUserNumber;
                                    item.type = phoneBookData.m_eType;
                                    item.mId = phoneBookData.m_nativeData;

                                    orgNodeResultList.add(item);
                                }
                            }
                        } else if(type == 2) {
                            // offset and limit are used only by this org-tree branch; each node is
                            // stored as the item's cloudContact with type 512.
                            for (OrgNode orgNode : ContactManager.getInstance().syncSearchOrgTree(keyword, offset, limit, true)) {
                                SearchResult item = new SearchResult();
                                item.name = orgNode.getName();
                                item.number = orgNode.getDisplayNumber();
                                item.type = 512;
                                item.cloudContact = orgNode;
                                orgNodeResultList.add(item);
                            }
                        }
                    }
                    // Slots are assigned only after every source has been searched, so an
                    // exception anywhere leaves all three null.
                    result[0] = callHisResultList;
                    result[1] = localContcactResultList;
                    result[2] = orgNodeResultList;
                } catch (Exception e) {
                    e.printStackTrace();
                    YLog.e(TAG, "search exception:" + e.getLocalizedMessage());
                }
                PerformanceTrack.endTrackWithWarning("dialer search");
                return result;
            }

            @Override
            protected void onPostExecute(Object o) {
                // The background step always returns an array, so any non-null callback runs, on
                // the main thread as AsyncTask requires.
                if(callBack != null && o != null) {
                    callBack.onSuccess((List[]) o);
                }
            }
        };
        task.executeOnExecutor(sExecutor);
        return task;
    }


}
