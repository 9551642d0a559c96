/*
 * Gives access to contact data from two sources: the local phone book and the cloud directory,
 * both reached through the native nortaDex.Contact layer. Native PhoneBookData, dataContact and
 * dataHistoryContact records are converted into Contact objects and back. A number-to-name cache
 * uses keys with an "L" or "C" prefix, and add, delete and edit clear the affected entries before
 * writing. Organisation-tree and favorites queries go through the AbsContactApi instance or
 * LogicManager. Most of these come as a synchronous method plus a wrapper that posts a Job to
 * ThreadPool and calls a CallBack only while its releasable is not released. The search methods
 * and getCloudDirType return an empty list, null or 0 until NativeInit reports the native layer
 * initialised.
 */
package com.lanvilio.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.contact.AbsContactApi;
import com.lanvilio.common.contact.AbsContactManager;
import com.lanvilio.common.contact.ContactApiV2;
import com.lanvilio.common.contact.ContactCacheMgr;
import com.lanvilio.common.contact.IContactCache;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.OrgNodeData;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.PinYinUtils;
import com.lanvilio.utils.ThreadPool;
import com.lanvilio.vcm.logic.response.AddFavoriteGroupResponse;
import com.lanvilio.vcm.logic.response.Cc_getSubNodeIDVectorWithTypeResponse;
import com.lanvilio.vcm.logic.response.Cc_isCloudContactAvaliableResponse;
import com.lanvilio.vcm.logic.response.DeleteFavoriteContactsResponse;
import com.lanvilio.vcm.logic.response.EditFavoriteGroupResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteChildrenByIdsResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteInfoByIdsResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteRootIdResponse;
import com.lanvilio.vcm.logic.response.GetTreeNodeInfoByIdsResponse;
import com.lanvilio.vcm.logic.response.IsFavoriteAvailableResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import nortaDex.PhoneBookData;
import nortaDex.PhoneNumPair;
import nortaDex.dataContact;
import nortaDex.dataHistoryContact;

/**
 * 通讯录数据获取实现类。
 */
public class ContactManager extends AbsContactManager {
    public static final String TAG = "ContactManager";
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first callers all receive
     * the same instance.
     */
    private static ContactManager sInstance;
    /**
     * Maps prefixed numbers to display names, so one number can hold two entries at once, for
     * example "L1001" for the local name and "C1001" for the cloud name. releaseCache removes both
     * together.
     */
    private IContactCache mCacheMgr = new ContactCacheMgr();
    /**
     * Holds the id returned by syncGetMyId. The empty string means not fetched yet: getMyId
     * fetches again while it is empty, and clearMyId puts it back to empty.
     */
    private String sMyId = "";
    private static final String CONTACT_LOCAL_PREFIX = "L";
    private static final String CONTACT_CLOUD_PREFIX = "C";
    private static final boolean ENABLE_LARGE_ENTERPRISES = true;


    /**
     * Built with this manager passed in. Cloud name lookup, the user's own info and id, and the
     * organisation-tree queries go through it. Each use is guarded by a null check that falls back
     * to null or "".
     */
    private AbsContactApi mApi = new ContactApiV2(this);

    /**
     * Private, so instances come only from getInstance.
     */
    private ContactManager() {
    }

    public static synchronized ContactManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContactManager();
        }
        return sInstance;
    }

    /**
     * Runs search with an empty filter and cloud off, timing the call. The result is the sorted
     * list that search builds, which is empty when the native layer is not initialised.
     */
    public List<Contact> getAllLocaleContact() {
        PerformanceTrack.startTrack("search contact local");
        List<Contact> result = search("", false, false);
        PerformanceTrack.endTrackWithWarning("search contact local");
        return result;
    }

    public List<Contact> getAllCloudContact() {
        PerformanceTrack.startTrack("search contact cloud");
        List<Contact> result = search("", true, false);
        // The size can be logged without a null check because search always returns a list, never
        // null.
        YLog.i(TAG, "cloud contact size " + result.size());
        PerformanceTrack.endTrackWithWarning("search contact cloud");
        return result;
    }

    /**
     * Drops both cached names for every number on the contact. add, delete and edit call it before
     * changing the native record, so later lookups of those numbers rebuild their names instead of
     * returning stale ones.
     */
    private void refreshContactNameCache(Contact contact) {
        if (contact == null) {
            return;
        }

        List<Contact.NumberItem> phoneNumber = contact.getNumbers();
        for (Contact.NumberItem item : phoneNumber) {
            releaseCache(item.number);
        }
    }


    /**
     * Lookup order is: cloud cache (only when searchCloud is true), local cache, native local
     * lookup by number (stored under "L"), then the cloud API (stored under "C"). If all miss, the
     * number itself is returned. Example: for "1001" with no local contact and a cloud name "Room
     * A", the cloud branch stores "C1001" and returns "Room A". With searchCloud false, the same
     * call returns "1001".
     */
    private String getCachedName(String number, boolean searchCloud) {
        if (number == null) {
            YLog.e(TAG, "getCachedName number is null");
            return "";
        }
        if (searchCloud) {
            // Checked before the local cache, so when both entries exist the cloud name wins for
            // callers that search the cloud.
            String cloudName = mCacheMgr.getNumberCache(CONTACT_CLOUD_PREFIX + number);
            if (!TextUtils.isEmpty(cloudName)) {
                return cloudName;
            }
        }

        String localName = mCacheMgr.getNumberCache(CONTACT_LOCAL_PREFIX + number);
        if (!TextUtils.isEmpty(localName)) {
            return localName;
        } else {
            if (TextUtils.isEmpty(localName)) {
                // The native lookup runs only on a local cache miss. A found contact is cached
                // even if its name is empty, but an empty cached value still counts as a miss next
                // time.
                Contact contact = searchLocalContactByNumber(number);
                if (contact != null) {
                    String name = contact.getName();
                    mCacheMgr.putNumberCache(CONTACT_LOCAL_PREFIX + number, name);
                    YLog.i(TAG, "build cache " + CONTACT_LOCAL_PREFIX + number + " " + name);
                    return name;
                } else if (searchCloud) {
                    String name = getCloudNameByNumber(number);
                    if (!TextUtils.isEmpty(name)) {
                        mCacheMgr.putNumberCache(CONTACT_CLOUD_PREFIX + number, name);
                        YLog.i(TAG, "build cache " + CONTACT_CLOUD_PREFIX + number + " " + name);
                        return name;
                    }
                }
            }
        }
        // Falling back to the input number means callers always get displayable text for a
        // non-null number; a null number gets "" earlier.
        return number;
    }

    /**
     * Looks in the cloud as well as locally; the result is the cached name or the number itself.
     */
    public String getCachedName(String number) {
        return getCachedName(number, true);
    }

    /**
     * Looks only at the local cache and the native local lookup, returning the number itself when
     * nothing matches.
     */
    public String getLocalCacheName(String number) {
        return getCachedName(number, false);
    }

    /**
     * Differs from getCachedName in two ways: it never does a native local lookup, and it returns
     * "" instead of the number on a miss. The order is "C" cache, "L" cache, then the cloud API,
     * and only a non-empty cloud answer is cached.
     */
    public String getCloudCacheName(String number) {
        if (number == null) {
            YLog.e(TAG, "getCloudCacheName number is null");
            return "";
        }
        String cloudName = mCacheMgr.getNumberCache(CONTACT_CLOUD_PREFIX + number);
        if (!TextUtils.isEmpty(cloudName)) {
            return cloudName;
        }

        String localName = mCacheMgr.getNumberCache(CONTACT_LOCAL_PREFIX + number);
        if (!TextUtils.isEmpty(localName)) {
            return localName;
        } else {
            if (TextUtils.isEmpty(localName)) {
                String name = getCloudNameByNumber(number);
                if (!TextUtils.isEmpty(name)) {
                    mCacheMgr.putNumberCache(CONTACT_CLOUD_PREFIX + number, name);
                    YLog.i(TAG, "build cache " + CONTACT_CLOUD_PREFIX + number + " " + name);
                    return name;
                }
            }
        }
        return "";
    }

    /**
     * Null or empty numbers are ignored. Otherwise both the cloud and local entries for the number
     * are removed, so the next name lookup goes back to its sources.
     */
    public void releaseCache(String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        mCacheMgr.removteNumberCache(CONTACT_CLOUD_PREFIX + number);
        mCacheMgr.removteNumberCache(CONTACT_LOCAL_PREFIX + number);
    }


    /**
     * Returns "" when mApi is null; otherwise whatever the API returns.
     */
    public String getCloudNameByNumber(String number) {
        if (mApi != null) {
            return mApi.getCloudNameByNumber(number);
        }
        return "";
    }

    /**
     * Orders contacts for display. Names whose first letter is not "#" come before "#" names.
     * Within the same first letter, Chinese names come before non-Chinese ones, and otherwise
     * contacts are ordered by pinyin. Example: left "W" Chinese with pinyin "WL" and right "W"
     * non-Chinese with pinyin "WANG" gives -1 whatever the pinyin. Left "#" and right "A" gives 1.
     */
    public final static Comparator<Contact> COMPARATOR = new Comparator<Contact>() {
        @Override
        public int compare(Contact left, Contact right) {
            String leftFirstLetter = left.getFirstLetter();
            String rightFirstLetter = right.getFirstLetter();
            if (!leftFirstLetter.equals("#") && !rightFirstLetter.equals("#")) {
                if (leftFirstLetter.equals(rightFirstLetter)) {
                    if (left.isChinese() && !right.isChinese()) {
                        return -1;
                    } else if (!left.isChinese() && right.isChinese()) {
                        return 1;
                    }
                }
                // Reached when the first letters differ or both sides share the Chinese flag. This
                // is plain String.compareTo on pinyin, which the convertContact methods store
                // upper-cased.
                return left.getPinyin().compareTo(right.getPinyin());
            } else {
                // Contacts that both start with "#" fall back to plain pinyin order among
                // themselves.
                if (leftFirstLetter.equals("#") && rightFirstLetter.equals("#")) {
                    return left.getPinyin().compareTo(right.getPinyin());
                } else if (leftFirstLetter.equals("#")) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }
    };

    /**
     * Builds the result from one source only: the cloud directory when searchCloud is true,
     * otherwise the local phone book. Converted records are then sorted with COMPARATOR. The list
     * is never null, and it is empty when the native layer is not initialised or returns no data.
     */
    public List<Contact> search(String number, final boolean searchCloud, final boolean excludeStaff) {
        List<Contact> result = new ArrayList<Contact>();

        if (!NativeInit.isInited()) {
            YLog.e(TAG, "search Native not inited!");
            return result;
        }

        PerformanceTrack.startTrack("search contact");

        YLog.i(TAG, "search " + number);

        // A null filter is treated like the empty filter.
        number = number == null ? "" : number;

        // Read once before the loop, so every entry converted in one search gets the same type for
        // the 512 case.
        boolean usingYmsAccount = CloudManager.getInstance().isUsingYmsAccount();
        if (searchCloud) {
            PerformanceTrack.startTrack("SearchContactCloud");
            PhoneBookData[] data = nortaDex.Contact.searchCloudContact(number);
            if (data != null) {
                PerformanceTrack.startTrack("SearchContactCloudConvert");
                for (int i = 0; i < data.length; i++) {
                    PhoneBookData phoneBookData = data[i];
                    Contact item = new Contact();
                    // The id is the record's position in the native array plus one, e.g. the third
                    // record gets 3 even if earlier records were dropped. It is not a native id,
                    // so delete and edit must not use it.
                    item.setId(i + 1);
                    // Records with m_eType 512 become type 2 when isUsingYmsAccount is true, else
                    // 1. Records with 520 become type 3 unless excludeStaff is set. Every other
                    // record, including 520 records when excludeStaff is true, is logged as an
                    // error and dropped.
                    if (phoneBookData.m_eType == 512) {
                        item.setType(usingYmsAccount ? 2 : 1);
                        convertContact(phoneBookData, item);
                        result.add(item);
                    } else if (phoneBookData.m_eType == 520 && !excludeStaff) {
                        item.setType(3);
                        convertContact(phoneBookData, item);
                        result.add(item);
                    } else {
                        YLog.e(TAG, "search item type is error,type is : " + phoneBookData.m_eType
                                + ",userName is :" + phoneBookData.m_strUserName + ",userNumber is: " + phoneBookData.m_strUserNumber);
                    }
                }
                PerformanceTrack.endTrackWithWarning("SearchContactCloudConvert");
            }
            PerformanceTrack.endTrackWithWarning("SearchContactCloud");
        } else {
            PerformanceTrack.startTrack("SearchContactLocal");
            PhoneBookData[] data = nortaDex.Contact.searchContact(number);
            if (data != null) {
                PerformanceTrack.startTrack("SearchContactLocalConvert");
                for (PhoneBookData phoneBookData : data) {
                    // Only records with m_eType 4 are kept, and the others are skipped silently.
                    // Each kept record's full data is fetched with toContactData using its
                    // m_nativeData handle; a null result is logged and the record skipped.
                    if (phoneBookData.m_eType == 4) {
                        Contact item = new Contact();
                        item.setType(0);
                        dataContact cc = nortaDex.Contact.toContactData(phoneBookData.m_nativeData);
                        if (cc != null) {
                            convertContact(cc, item);
                            result.add(item);
                        } else {
                            YLog.e(TAG, "nativeContact is null!");
                        }
                    }
                }
                PerformanceTrack.endTrackWithWarning("SearchContactLocalConvert");
            }
            PerformanceTrack.endTrackWithWarning("SearchContactLocal");
        }

        // Sorts the list in place before it is returned, so callers receive display order for both
        // sources.
        Collections.sort(result, COMPARATOR);

        PerformanceTrack.endTrackWithWarning("search contact");
        return result;
    }

    /**
     * Returns null when the native layer is not initialised or no local contact matches. A match
     * is converted with the dataContact overload, so its id is the native handle and can be used
     * with delete and edit.
     */
    public Contact searchLocalContactByNumber(String number) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "searchByNumber Native not inited!");
            return null;
        }
        PerformanceTrack.startTrack("searchByNumber");

        YLog.i(TAG, "search " + number);

        number = number == null ? "" : number;
        Contact contact = null;
        dataContact data = nortaDex.Contact.searchContactByNumber(number);
        if (data != null) {
            contact = new Contact();
            convertContact(data, contact);
        }

        PerformanceTrack.endTrackWithWarning("searchByNumber");
        return contact;
    }

    /**
     * Same flow as searchLocalContactByNumber, but matches by name; a null name is searched as "".
     */
    public Contact searchContactByName(String name) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "searchContactByName Native not inited!");
            return null;
        }
        PerformanceTrack.startTrack("searchContactByName");

        name = name == null ? "" : name;
        Contact contact = null;
        dataContact data = nortaDex.Contact.searchContactByName(name);
        if (data != null) {
            contact = new Contact();
            convertContact(data, contact);
        }

        PerformanceTrack.endTrackWithWarning("searchContactByName");
        return contact;
    }

    /**
     * Clears the name cache for the contact's numbers, converts the contact to a dataContact and
     * adds it natively. The returned record is then copied back into the same Contact object,
     * which picks up its native id. The argument itself is returned.
     */
    public Contact add(Contact contact) {
        PerformanceTrack.startTrack("add contact");

        refreshContactNameCache(contact);

        dataContact data = new dataContact();
        convertContact(contact, data);
        data = nortaDex.Contact.addContact(data);

        convertContact(data, contact);
        PerformanceTrack.endTrackWithWarning("add contact");
        return contact;
    }

    /**
     * An id of 0 is rejected with IllegalArgumentException before any work. The cache for the
     * contact's numbers is cleared even if the native delete later returns false.
     */
    public boolean delete(Contact contact) {
        if (contact.getId() == 0) {
            throw new IllegalArgumentException("contact.id == 0");
        }

        PerformanceTrack.startTrack("delete contact");

        refreshContactNameCache(contact);

        YLog.i(TAG, "delete " + contact.getName());
        boolean result = nortaDex.Contact.deleteContact(contact.getId());
        PerformanceTrack.endTrackWithWarning("delete contact");
        return result;
    }

    public boolean edit(Contact contact) {
        if (contact.getId() == 0) {
            throw new IllegalArgumentException("contact.id == 0");
        }
        PerformanceTrack.startTrack("edit contact");

        // Clears the cache for both the stored version, reloaded by id through toContact, and the
        // new version. Example: if the stored contact had 1001 and the edit replaces it with 1002,
        // both numbers are released, so 1001 no longer resolves to the old name.
        refreshContactNameCache(toContact(contact.getId()));
        refreshContactNameCache(contact);

        YLog.i(TAG, "edit " + contact);
        dataContact data = new dataContact();
        convertContact(contact, data);
        boolean result = nortaDex.Contact.updateContact(contact.getId(), data);
        PerformanceTrack.endTrackWithWarning("edit contact");
        return result;
    }

    /**
     * Converts the contact with the Contact-to-dataHistoryContact overload and hands it to the
     * native history store; nothing is returned.
     */
    public void addHistoryContact(Contact contact) {
        dataHistoryContact data = new dataHistoryContact();
        convertHistoryContact(contact, data);
        nortaDex.Contact.addHistoryContact(data);
    }

    public void deleteHistoryContact(long nativeData) {
        nortaDex.Contact.deleteHistoryContact(nativeData);
    }

    /**
     * Passes the same argument 13 that deleteAllHistoryContact uses. Each entry is rebuilt through
     * toHistoryContact from its m_nativeData handle. A null native result gives an empty list.
     */
    public List<Contact> getHistoryContactList() {
        PhoneBookData[] result = nortaDex.Contact.getHistoryContactList(13);
        List<Contact> list = new ArrayList<Contact>();

        if (result != null) {
            for (PhoneBookData p : result) {
                list.add(toHistoryContact(p.m_nativeData));
            }
        }
        return list;
    }

    public boolean deleteAllHistoryContact() {
        return nortaDex.Contact.deleteAllHistoryContact(13);
    }

    /**
     * Timed pass-through to the native matcher; the result comes back unchanged.
     */
    public String matchSubKey(String fullPinyin, String subPinyin, boolean matchNum) {
        PerformanceTrack.startTrack("matchSubKey");
        String result = nortaDex.Contact.matchSubKey(fullPinyin, subPinyin, matchNum);
        PerformanceTrack.endTrackWithWarning("matchSubKey");
        return result;
    }

    /**
     * Maps contact type 0, 1, 2 and 3 to m_iType 1, 2, 4 and 8; any other type leaves m_iType
     * untouched. The numbers are copied into a new array, and a null number list gives an empty
     * array. A null contact leaves data unchanged.
     */
    public static void convertHistoryContact(Contact contact, dataHistoryContact data) {
        if (contact == null) {
            return;
        }
        switch (contact.getType()) {
            case 0:
                data.m_iType = 1;
                break;
            case 1:
                data.m_iType = 2;
                break;
            case 2:
                data.m_iType = 4;
                break;
            case 3:
                data.m_iType = 8;
                break;
        }

        int count = contact.getNumbers() == null ? 0 : contact.getNumbers().size();

        String[] number = new String[count];
        data.m_listNumber = number;
        for (int i = 0; i < count; i++) {
            Contact.NumberItem item = contact.getNumbers().get(i);
            number[i] = item.number;
        }

        data.m_strName = contact.getName();
    }

    /**
     * Reverses the type mapping: 1, 2, 4 and 8 become 0, 1, 2 and 3, and any other value leaves
     * the contact type as it was. Every number gets the record's m_iType as its number type. An
     * empty name falls back to the first number, e.g. no name with numbers ["1001"] gives the name
     * "1001".
     */
    public static void convertHistoryContact(dataHistoryContact data, Contact contact) {
        if (data.m_listNumber != null) {
            contact.setNumbers(new ArrayList<Contact.NumberItem>());
            for (String s : data.m_listNumber) {
                contact.getNumbers().add(new Contact.NumberItem(s, data.m_iType));
            }
        }
        switch (data.m_iType) {
            case 1:
                contact.setType(0);
                break;
            case 2:
                contact.setType(1);
                break;
            case 4:
                contact.setType(2);
                break;
            case 8:
                contact.setType(3);
                break;
        }

        if (!TextUtils.isEmpty(data.m_strName)) {
            contact.setName(data.m_strName);
        } else if (contact.getNumbers() != null && contact.getNumbers().size() > 0) {
            contact.setName(contact.getNumbers().get(0).number);
        }
    }

    /**
     * Copies the native handle as the id, plus the group mask and display name. Pinyin comes from
     * m_strJianPin when present, otherwise it is computed with PinYinUtils; both are upper-cased.
     * Numbers are replaced only when the native list is non-null.
     */
    public static void convertContact(dataContact data, Contact contact) {
        contact.setId(data.m_nativeData);
        contact.setGroup(data.m_mskGroup);
        contact.setName(data.m_strDisplayName);
        if (!TextUtils.isEmpty(data.m_strJianPin)) {
            contact.setPinyin(data.m_strJianPin.toUpperCase());
        } else {
            YLog.e(TAG, data.m_strDisplayName + "逻辑层简拼为空");
            contact.setPinyin(PinYinUtils.getPingYin(data.m_strDisplayName).toUpperCase());
        }
        // A contact counts as Chinese when its upper-cased name differs from its pinyin. Example:
        // name "Bob" with pinyin "BOB" gives false, while a Chinese name whose pinyin is its
        // initials gives true. COMPARATOR depends on this flag.
        contact.setChinese(!contact.getName().toUpperCase().equals(contact.getPinyin()));

        if (data.m_listNumber != null) {
            contact.setNumbers(new ArrayList<Contact.NumberItem>());
            convertPhoneNumberPair(data.m_listNumber, contact.getNumbers());
        }
    }

    /**
     * An empty user name falls back to the number for the display name. Pinyin, however, is still
     * computed from m_strUserName when m_strJianPin is empty. A non-empty number becomes the only
     * number item, typed with the record's m_eType.
     */
    private static void convertContact(PhoneBookData data, Contact contact) {
        if (TextUtils.isEmpty(data.m_strUserName)) {
            contact.setName(data.m_strUserNumber);
        } else {
            contact.setName(data.m_strUserName);
        }

        if (!TextUtils.isEmpty(data.m_strJianPin)) {
            contact.setPinyin(data.m_strJianPin.toUpperCase());
        } else {
            YLog.e(TAG, data.m_strUserName + "逻辑层简拼为空");
            contact.setPinyin(PinYinUtils.getPingYin(data.m_strUserName).toUpperCase());
        }
        contact.setChinese(!contact.getName().toUpperCase().equals(contact.getPinyin()));

        if (!TextUtils.isEmpty(data.m_strUserNumber)) {
            contact.setNumbers(new ArrayList<Contact.NumberItem>());
            contact.getNumbers().add(new Contact.NumberItem(data.m_strUserNumber, data.m_eType));
        }
    }

    /**
     * Writes the group mask, numbers, id and display name. Pinyin is not written back. A null
     * number list leaves m_listNumber as the new dataContact had it.
     */
    private static void convertContact(Contact contact, dataContact data) {
        data.m_mskGroup = contact.getGroup();
        if (contact.getNumbers() != null) {
            data.m_listNumber = new PhoneNumPair[contact.getNumbers().size()];
            convertPhoneNumberPair(contact.getNumbers(), data.m_listNumber);
        }
        data.m_nativeData = contact.getId();
        data.m_strDisplayName = contact.getName();
    }

    /**
     * Never returns null: when the native layer has no record for the id, the Contact is returned
     * empty.
     */
    public static Contact toContact(long id) {
        Contact contact = new Contact();
        dataContact data = nortaDex.Contact.toContactData(id);
        if (data != null) {
            convertContact(data, contact);
        }
        return contact;
    }

    /**
     * The id is set before the native lookup, so the contact keeps its id even when no history
     * record is found.
     */
    public static Contact toHistoryContact(long id) {
        Contact contact = new Contact();
        contact.setId(id);
        dataHistoryContact data = nortaDex.Contact.toHistoryContact(id);
        if (data != null) {
            convertHistoryContact(data, contact);
        }
        return contact;
    }

    /**
     * Appends one NumberItem per pair, keeping each pair's number and type; existing items in the
     * list are kept.
     */
    private static void convertPhoneNumberPair(PhoneNumPair[] data, List<Contact.NumberItem> numbers) {
        for (PhoneNumPair phoneNumberPair : data) {
            numbers.add(new Contact.NumberItem(phoneNumberPair.m_strNum, phoneNumberPair.m_iType));
        }
    }

    /**
     * Fills data by index, so the array must be at least as long as the list; the
     * Contact-to-dataContact converter sizes it exactly.
     */
    private static void convertPhoneNumberPair(List<Contact.NumberItem> numbers, PhoneNumPair[] data) {
        for (int i = 0; i < numbers.size(); i++) {
            Contact.NumberItem numberItem = numbers.get(i);
            PhoneNumPair pair = new PhoneNumPair();
            pair.m_iType = numberItem.type;
            pair.m_strNum = numberItem.number;
            data[i] = pair;
        }
    }

    /**
     * Fetches the user's own node in a Job. A null node, including when mApi is null, is reported
     * as onFailure(""). Nothing is reported when the callback is null or released.
     */
    public void getMyInfo(final CallBack<OrgNode, String> callBack) {
        Job<OrgNode> job = new Job<OrgNode>("getMyInfo") {
            @Override
            public OrgNode run() {
                OrgNode node = null;
                if (mApi != null) {
                    node = mApi.syncGetMyInfo();
                }
                return node;
            }

            @Override
            public void finish(OrgNode orgNode) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (orgNode != null) {
                        callBack.onSuccess(orgNode);
                    } else {
                        callBack.onFailure("");
                    }
                }
            }
        };
        ThreadPool.post(job);
    }

    /**
     * 同步方式获取用户自己的ID。
     */
    public String getMyId() {
        // Fetches only while sMyId is empty, so an empty answer is fetched again on the next call.
        // With mApi null the value stays "".
        PerformanceTrack.startTrack("ContactManager getMyId");
        if (TextUtils.isEmpty(sMyId)) {
            if (mApi != null) {
                sMyId = mApi.syncGetMyId();
            }
            YLog.d(TAG, "myId = " + sMyId);
        }
        PerformanceTrack.endTrackWithWarning("ContactManager getMyId");
        return sMyId;
    }

    /**
     * The next getMyId call will ask the API again.
     */
    public void clearMyId() {
        sMyId = "";
    }

    /**
     * Static, so it needs no instance. On success the callback gets the flag from the response
     * body; otherwise it gets onFailure(null).
     */
    public static void isCloudContactAvaileable(final CallBack<Boolean, Void> callBack) {
        ThreadPool.post(new Job<Cc_isCloudContactAvaliableResponse>("isCloudContactAvaileable") {
            @Override
            public Cc_isCloudContactAvaliableResponse run() {
                Cc_isCloudContactAvaliableResponse result = LogicManager.isCloudContactAvaliable();
                return result;
            }

            @Override
            public void finish(Cc_isCloudContactAvaliableResponse result) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (ModelUtil.isSuccess(result)) {
                        callBack.onSuccess(result.getBody().getIsCloudContactAvaliable());
                    } else {
                        callBack.onFailure(null);
                    }
                }
            }
        });
    }


    /**
     * 获取组织通讯录根节点数据。
     */
    public AsyncTask getOrgRoot(final boolean excludeVMR, final CallBack<OrgNode, Void> callBack) {
        // Returns the AsyncTask from ThreadPool.post so the caller can keep a handle on the job. A
        // null root is reported as onFailure(null).
        Job<OrgNode> job = new Job<OrgNode>("getOrgRoot") {
            @Override
            public OrgNode run() {
                OrgNode node = null;
                if (mApi != null) {
                    node = syncGetOrgRoot(excludeVMR);
                }
                return node;
            }

            @Override
            public void finish(OrgNode node) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (node != null) {
                        callBack.onSuccess(node);
                    } else {
                        callBack.onFailure(null);
                    }
                }
            }
        };
        return ThreadPool.post(job);
    }

    /**
     * 同步方式获取组织通讯录根节点数据。
     */
    public OrgNode syncGetOrgRoot(boolean excludeVMR) {
        // Returns null when mApi is null; otherwise the API's root node for the given excludeVMR
        // flag.
        if (mApi != null) {
            return mApi.syncGetOrgRoot(excludeVMR);
        }
        return null;
    }

    /**
     * 获取组织通讯录节点数据的子节点数据。
     *
     * @param orgId    组织ID
     */
    public AsyncTask getOrgChildIdList(final String orgId, final boolean excludeVMR, final CallBack<List<OrgNode>, Void> callBack) {
        // Delivers the child OrgNode list from syncGetOrgChildNodeList, not just ids. A null list
        // becomes onFailure(null), while an empty list is still a success.
        Job<List<OrgNode>> job = new Job<List<OrgNode>>("getOrgChildIdList") {
            @Override
            public List<OrgNode> run() {
                return syncGetOrgChildNodeList(orgId, excludeVMR);
            }

            @Override
            public void finish(List<OrgNode> childNodeList) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (childNodeList != null) {
                        callBack.onSuccess(childNodeList);
                    } else {
                        callBack.onFailure(null);
                    }
                }
            }
        };
        return ThreadPool.post(job);
    }

    /**
     * Returns null when mApi is null, which the async wrapper reports as a failure.
     */
    public List<OrgNode> syncGetOrgChildNodeList(String orgId, boolean excludeVMR) {
        if (mApi != null) {
            return mApi.syncGetOrgChildNodeList(orgId, excludeVMR);
        }
        return null;
    }

    /**
     * A null node is only logged and the method returns at once, so the callback is never called
     * in that case.
     */
    public void getOrgNodeData(final OrgNode orgNode, final boolean excludeVMR, final CallBack<OrgNode, Void> callBack) {
        if (orgNode == null) {
            YLog.i(TAG, "getOrgNodeData null ");
            return;
        } else {
            YLog.i(TAG, "getOrgNodeData " + orgNode.getNodeId());
        }
        Job<OrgNode> job = new Job<OrgNode>("syncGetOrgNodeData") {
            @Override
            public OrgNode run() {
                return syncGetOrgNodeData(orgNode, excludeVMR);
            }

            @Override
            public void finish(OrgNode orgNode) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (orgNode != null) {
                        callBack.onSuccess(orgNode);
                    } else {
                        callBack.onFailure(null);
                    }
                }
            }
        };
        ThreadPool.post(job);
    }

    /**
     * Returns null when mApi is null; otherwise the API's result for the node.
     */
    public OrgNode syncGetOrgNodeData(OrgNode orgNode, boolean excludeVMR) {
        if (mApi != null) {
            return mApi.syncGetOrgNodeData(orgNode, excludeVMR);
        }
        return null;
    }

    /**
     * Loads data for a batch of nodes in one Job. A null result, including when mApi is null, is
     * reported as onFailure(null).
     */
    public void getOrgNodeListData(final List<OrgNode> orgNodeList, final boolean excludeVMR, final CallBack<List<OrgNode>, Void> callBack) {
        ThreadPool.post(new Job<List<OrgNode>>("syncGetOrgNodeListData") {
            @Override
            public List<OrgNode> run() {
                if (mApi != null) {
                    return mApi.syncGetOrgNodeListData(orgNodeList, excludeVMR);
                }
                return null;
            }

            @Override
            public void finish(List<OrgNode> orgNodes) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (orgNodes != null) {
                        callBack.onSuccess(orgNodes);
                    } else {
                        callBack.onFailure(null);
                    }
                }
            }
        });
    }

    /**
     * Looks the user up through syncGetOrgNodeInfo. A null node is reported as onFailure(null).
     */
    public void getUserData(final String userId, final CallBack<OrgNode, Void> callBack) {
        ThreadPool.post(new Job<OrgNode>("getUserData") {
            @Override
            public OrgNode run() {
                return syncGetOrgNodeInfo(userId);
            }

            @Override
            public void finish(OrgNode orgNode) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (orgNode != null) {
                        callBack.onSuccess(orgNode);
                    } else {
                        callBack.onFailure(null);
                    }
                }
            }
        });
    }

    /**
     * 获取子节点（叶子节点）。
     *
     * @param nodeId，需要查询节点的ID
     * @param parentNode，递归创建节点的父节点
     * @param subList，子节点列表
     */
    @Deprecated
    public void syncGetLeafNode(String nodeId, OrgNode parentNode, List<OrgNode> subList) {
        // Fills subList through the API's v1 method. Nothing is returned, and nothing happens when
        // mApi is null.
        if (mApi != null) {
            mApi.v1_syncGetLeafNode(nodeId, parentNode, subList);
        }
    }

    /**
     * Lists the direct children of a node, but only for type 10 nodes with a non-empty id; other
     * input gives an empty list. Favorite parents and company departments are queried through
     * different LogicManager calls. Each child is created with dataLoadStatus 0, the same old and
     * node id, and the given parent.
     */
    public static List<OrgNode> syncGetLeafNode(OrgNode parentNode) {
        List<OrgNode> result = new ArrayList<>();
        if (parentNode == null) {
            return result;
        }

        if (parentNode.getType() != 10 || TextUtils.isEmpty(parentNode.getNodeId())) {
            return result;
        }

        // Favorite children whose type string is not in the switch are skipped by continue, unlike
        // the department branch below, which keeps unknown entries.
        if (parentNode.isFavorite()) {
            GetFavoriteChildrenByIdsResponse response = LogicManager.getFavoriteChildrenId(parentNode.getNodeId(), 10, false, 0, -1);
            if (ModelUtil.isSuccess(response)) {
                if (response.getBody().getListChildrenIds() != null && !response.getBody().getListChildrenIds().isEmpty()) {
                    List<GetFavoriteChildrenByIdsResponse.Body.ListChildrenIds> leafNodeInfos = response.getBody().getListChildrenIds();
                    for (GetFavoriteChildrenByIdsResponse.Body.ListChildrenIds listChildrenIds : leafNodeInfos) {
                        OrgNode node = new OrgNode();
                        node.setDataLoadStatus(0);
                        node.setOldId(listChildrenIds.getContactsId());
                        node.setNodeId(listChildrenIds.getContactsId());
                        node.setParent(parentNode);
                        node.setFavorite(true);
                        switch (listChildrenIds.getType()) {
                            case "FNT_VMR":
                                node.setType(3);
                                break;
                            case "FNT_THIRDPARTY":
                                node.setType(8);
                                break;
                            case "FNT_DEVICE":
                                node.setType(4);
                                break;
                            case "FNT_STAFF":
                                // The type is decided per child from isUsingYmsAccount: 2 when it
                                // is true, else 1, matching the cloud search mapping.
                                node.setType(CloudManager.getInstance().isUsingYmsAccount() ? 2 : 1);
                                break;
                            case "FNT_EXTERNAL_CONTACTS":
                                node.setType(9);
                                break;
                            default:
                                continue;
                        }
                        // Duplicates are judged by OrgNode.equals, so only the first matching
                        // child is kept.
                        if (!result.contains(node)) {
                            result.add(node);
                        }
                    }
                }
            }
        } else {
            // 获取普通部门
            Cc_getSubNodeIDVectorWithTypeResponse response = LogicManager.getCompanySubNodeID(parentNode.getNodeId(), 9, true, false);
            if (ModelUtil.isSuccess(response)) {
                if (response.getBody().getIdAndTypeVector() != null
                        && !response.getBody().getIdAndTypeVector().isEmpty()) {
                    List<Cc_getSubNodeIDVectorWithTypeResponse.Body.IdAndTypeVector> leafNodeInfos = response.getBody().getIdAndTypeVector();
                    for (Cc_getSubNodeIDVectorWithTypeResponse.Body.IdAndTypeVector leafNodeInfo : leafNodeInfos) {
                        OrgNode node = new OrgNode();
                        node.setDataLoadStatus(0);
                        node.setOldId(leafNodeInfo.getId());
                        node.setNodeId(leafNodeInfo.getId());
                        node.setParent(parentNode);
                        switch (leafNodeInfo.getType()) {
                            case "CC_NODE_DEVICE":
                                node.setType(4);
                                break;
                            case "CC_NODE_THIRDPARTY":
                                node.setType(8);
                                break;
                            case "CC_NODE_DEPARTMENT":
                                node.setType(10);
                                break;
                            case "CC_NODE_VMR":
                                node.setType(3);
                                break;
                            case "CC_NODE_STAFF":
                                node.setType(CloudManager.getInstance().isUsingYmsAccount() ? 2 : 1);
                                break;
                            default:
                                // Unrecognised department children are kept with type -1 rather
                                // than dropped.
                                node.setType(-1);
                                break;
                        }
                        if (!result.contains(node)) {
                            result.add(node);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取通讯录类型。
     *
     * @return 逻辑层返回的通讯录类型，未初始化时返回0
     */
    public static int getCloudDirType() {
        // The value is logged and returned as the native layer gives it, with no mapping.
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "getCloudDirType Native is not Init!");
            return 0;
        }
        PerformanceTrack.startTrack("ContactManager getCloudDirType");
        int type = nortaDex.Contact.getCloudDirType();
        PerformanceTrack.endTrackWithWarning("ContactManager getCloudDirType");
        YLog.d(TAG, "CloudDirType = " + type);
        return type;
    }

    /**
     * 本地化部门名称
     *
     * @param departName，云返回的部门名称
     * @param departKey，部门Key值
     * @return 本地化后名称
     */
    public static String localizeDepartName(String departName, String departKey) {
        // Delegates to TranslateUtils.translateRootOrgName with the name and key.
        return TranslateUtils.translateRootOrgName(departName, departKey);
    }


    /**
     * 搜索组织通讯录。
     *
     * @param filter     过滤关键字
     * @param startIndex 结果起始位置
     * @param length     结果数量
     */
    public List<OrgNode> syncSearchOrgTree(String filter, int startIndex, int length, boolean excludeVMR) {
        // Uses the API's v1 search and returns null when mApi is null.
        if (mApi != null) {
            return mApi.v1_syncSearchOrgTree(filter, startIndex, length, excludeVMR);
        }
        return null;
    }

    /**
     * Private; used by getUserData. Returns null when mApi is null.
     */
    private OrgNode syncGetOrgNodeInfo(String uid) {
        if (mApi != null) {
            return mApi.syncGetOrgNodeInfo(uid);
        }
        return null;
    }


    /**********************************************************************************/
    /**********************************Favorite Api************************************/
    /**********************************************************************************/
    public static void isFavoriteAvaileable(final CallBack<Boolean, Void> callBack) {
        // Static. On success the callback gets the availability flag from the body; otherwise it
        // gets onFailure(null).
        ThreadPool.post(new Job<IsFavoriteAvailableResponse>("isFavoriteAvaileable") {
            @Override
            public IsFavoriteAvailableResponse run() {
                IsFavoriteAvailableResponse response = LogicManager.isFavorateAvailable();
                return response;
            }

            @Override
            public void finish(IsFavoriteAvailableResponse result) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (ModelUtil.isSuccess(result)) {
                        callBack.onSuccess(result.getBody().getBFavoriteAvailable());
                    } else {
                        callBack.onFailure(null);
                    }
                }
            }
        });
    }


    /**
     * 获取最爱联系人根节点数据。
     */
    public static AsyncTask getFavoriteRoot(final boolean excludeVMR, final CallBack<OrgNode, Void> callBack) {
        // Static, and needs no mApi. A null root from syncGetFavoriteRoot is reported as
        // onFailure(null).
        Job<OrgNode> job = new Job<OrgNode>("getFavoriteRoot") {
            @Override
            public OrgNode run() {
                OrgNode node = null;
                node = syncGetFavoriteRoot(excludeVMR);
                return node;
            }

            @Override
            public void finish(OrgNode node) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (node != null) {
                        callBack.onSuccess(node);
                    } else {
                        callBack.onFailure(null);
                    }
                }
            }
        };
        return ThreadPool.post(job);
    }

    /**
     * 同步方式获取最爱联系人根节点数据。
     */
    public static OrgNode syncGetFavoriteRoot(boolean excludeVMR) {
        // Two round trips: first the root id and type, then the node info for that single id. A
        // missing id, an empty id, a type that converts to -1, or any failed response gives null.
        // The built root has no parent.
        GetFavoriteRootIdResponse rootIdResponse = LogicManager.getFavorateRootId();
        if (ModelUtil.isSuccess(rootIdResponse)) {
            if ((rootIdResponse.getBody().getStrRootId() == null) || TextUtils.isEmpty(rootIdResponse.getBody().getStrRootId().getContactsId())) {
                return null;
            }
            String rootId = rootIdResponse.getBody().getStrRootId().getContactsId();
            int rootType = com.lanvilio.vcm.logic.util.ModelUtil.convertFavoriteType(rootIdResponse.getBody().getStrRootId().getType());
            if (TextUtils.isEmpty(rootId) || rootType == -1) {
                return null;
            }

            LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
            map.put(rootId, rootType);
            GetFavoriteInfoByIdsResponse infoByIds = LogicManager.getFavoriteInfoByIds(map);
            if (ModelUtil.isSuccess(infoByIds)) {
                return convertFavoriteNode(infoByIds, excludeVMR, null);
            }
        }
        return null;
    }

    /**
     * Builds a node from the first entry of the response only, and null when the list is empty.
     * The name is localized with the node's i18n key, pinyin is set only for a non-empty name, and
     * the count comes from leavesNum. The node has dataLoadStatus 2, childLoadStatus 0 and an
     * empty children list.
     */
    public static OrgNode convertFavoriteNode(GetFavoriteInfoByIdsResponse response, boolean excludeVMR, OrgNode parent) {
        if (response.getBody().getListFavoriteNodes() == null || response.getBody().getListFavoriteNodes().size() <= 0) {
            return null;
        }
        GetFavoriteInfoByIdsResponse.Body.ListFavoriteNodes nodeInfo = response.getBody().getListFavoriteNodes().get(0);
        OrgNode orgNode = new OrgNode();
        orgNode.setFavorite(true);
        orgNode.setDataLoadStatus(2);
        orgNode.setParent(parent);
        orgNode.setNodeId(nodeInfo.getId().getContactsId());
        orgNode.setOldId(nodeInfo.getId().getContactsId());
        orgNode.setType(com.lanvilio.vcm.logic.util.ModelUtil.convertFavoriteType(nodeInfo.getId().getType()));
        orgNode.setI18nKey(nodeInfo.getData().getI18nKey());
        orgNode.setName(localizeDepartName(nodeInfo.getData().getName(), orgNode.getI18nKey()));
        OrgNodeData data = new OrgNodeData();
        data.setName(orgNode.getName());
        if (!TextUtils.isEmpty(data.getName())) {
            data.setNamePinyin(PinYinUtils.getPingYin(data.getName()));
        }
        data.setNumber(nodeInfo.getData().getNumber());
        data.setCount(nodeInfo.getLeavesNum());
        orgNode.setData(data);
        orgNode.setChildLoadStatus(0);
        orgNode.setChildren(new ArrayList<OrgNode>());
        return orgNode;
    }

    /**
     * 获取最爱联系人根节点数据的子节点数据。
     *
     * @param orgId    List<group:user、device...>
     */
    public static AsyncTask getFavoriteChildNodeList(final String orgId, final boolean excludeVMR, final CallBack<List<OrgNode>, Void> callBack) {
        // Static. Because syncGetFavoriteChildNodeList never returns null, the callback always
        // gets onSuccess, with an empty list when the query fails.
        Job<List<OrgNode>> job = new Job<List<OrgNode>>("getFavoriteChildNodeList") {
            @Override
            public List<OrgNode> run() {
                return syncGetFavoriteChildNodeList(orgId, excludeVMR);
            }

            @Override
            public void finish(List<OrgNode> childNodeList) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (childNodeList != null) {
                        callBack.onSuccess(childNodeList);
                    } else {
                        callBack.onFailure(null);
                    }
                }
            }
        };
        return ThreadPool.post(job);
    }

    /**
     * A failed response or no children gives an empty list. Each child is a stub with only id,
     * converted type, an empty OrgNodeData, dataLoadStatus 0 and the favorite flag, and no parent
     * is set.
     */
    public static List<OrgNode> syncGetFavoriteChildNodeList(String orgId, boolean excludeVMR) {
        List<OrgNode> list = new ArrayList<>();
        GetFavoriteChildrenByIdsResponse response = LogicManager.getFavoriteChildrenId(orgId, 10, true, 0, -1);
        if (ModelUtil.isSuccess(response)) {
            if (response.getBody().getListChildrenIds() == null || response.getBody().getListChildrenIds().isEmpty()) {
                return list;
            }

            List<GetFavoriteChildrenByIdsResponse.Body.ListChildrenIds> childrenIds = response.getBody().getListChildrenIds();
            for (GetFavoriteChildrenByIdsResponse.Body.ListChildrenIds listChildrenIds : childrenIds) {
                OrgNode node = new OrgNode();
                node.setDataLoadStatus(0);
                node.setNodeId(listChildrenIds.getContactsId());
                node.setType(com.lanvilio.vcm.logic.util.ModelUtil.convertFavoriteType(listChildrenIds.getType()));
                node.setData(new OrgNodeData());
                node.setFavorite(true);
                // Type 3 is the value syncGetLeafNode gives "FNT_VMR" children; these are dropped
                // only when excludeVMR is set.
                if (excludeVMR && node.getType() == 3) {
                    continue;
                }
                list.add(node);
            }
        }
        return list;
    }

    /**
     * 获取最爱联系人节点数据。
     */
    public static void getFavoriteNodeData(final OrgNode orgNode, final boolean excludeVMR, final CallBack<OrgNode, Void> callBack) {
        // Requests info for the node's id and type in a single-entry map, so the size check always
        // passes. The built node takes the given orgNode as its parent. A failed response is
        // reported as onFailure(null).
        Job<OrgNode> job = new Job<OrgNode>("getFavoriteNodeData") {
            @Override
            public OrgNode run() {
                LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
                map.put(orgNode.getNodeId(), orgNode.getType());
                if (map.size() > 0) {
                    GetFavoriteInfoByIdsResponse response = LogicManager.getFavoriteInfoByIds(map);
                    if (ModelUtil.isSuccess(response)) {
                        return convertFavoriteNode(response, excludeVMR, orgNode);
                    }
                }
                return null;
            }

            @Override
            public void finish(OrgNode node) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (node != null) {
                        callBack.onSuccess(node);
                    } else {
                        callBack.onFailure(null);
                    }
                }
            }
        };
        ThreadPool.post(job);
    }


    /**
     * 新建联系人分组
     *
     * @param groupName   分组名称。
     * @param contactList 即将加入组的联系人列表。
     */
    public static void addFavoriteGroup(final String groupName, final LinkedHashMap<String, Integer> contactList, final CallBack<Boolean, Integer> callBack) {
        // On failure the callback gets the error code from the response's result when present,
        // otherwise null.
        ThreadPool.post(new Job<AddFavoriteGroupResponse>("addFavoriteContact") {
            @Override
            public AddFavoriteGroupResponse run() {
                AddFavoriteGroupResponse response = LogicManager.addFavoriteGroup(groupName, contactList);
                return response;
            }

            @Override
            public void finish(AddFavoriteGroupResponse result) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (ModelUtil.isSuccess(result)) {
                        callBack.onSuccess(true);
                    } else {
                        if (result != null && result.getResult() != null) {
                            callBack.onFailure(result.getResult().getErrorCode());
                        } else {
                            callBack.onFailure(null);
                        }
                    }
                }
            }
        });
    }


    /**
     * 编辑联系人分组信息
     *
     * @param newGroupName 联系人名称
     * @param groupId      联系人ID
     * @param contactList  即将加入自定义分组的联系人列表
     */
    public static void editFavoriteGroup(final String newGroupName, final String groupId, final LinkedHashMap<String, Integer> contactList, final CallBack<Boolean, Integer> callBack) {
        // Same reporting as addFavoriteGroup: true on success, else the response's error code or
        // null.
        ThreadPool.post(new Job<EditFavoriteGroupResponse>("editFavoriteGroup") {
            @Override
            public EditFavoriteGroupResponse run() {
                EditFavoriteGroupResponse response = LogicManager.editFavoriteGroup(newGroupName, groupId, contactList);
                return response;
            }

            @Override
            public void finish(EditFavoriteGroupResponse result) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (ModelUtil.isSuccess(result)) {
                        callBack.onSuccess(true);
                    } else {
                        if (result != null && result.getResult() != null) {
                            callBack.onFailure(result.getResult().getErrorCode());
                        } else {
                            callBack.onFailure(null);
                        }
                    }
                }
            }
        });
    }


    /**
     * 删除相应的最爱联系人分组
     *
     * @param groupId     联系人分组Id
     * @param contactList 联系人列表
     */
    public static void deleteFavoriteGroup(final String groupId, final LinkedHashMap<String, Integer> contactList, final CallBack<Boolean, Void> callBack) {
        // Calls LogicManager.deleteFavoriteContacts with the group id. Success reports true;
        // failure reports null with no error code.
        ThreadPool.post(new Job<DeleteFavoriteContactsResponse>("deleteFavoriteGroup") {
            @Override
            public DeleteFavoriteContactsResponse run() {
                DeleteFavoriteContactsResponse response = LogicManager.deleteFavoriteContacts(groupId, new LinkedHashMap<String, Integer>());
                return response;
            }

            @Override
            public void finish(DeleteFavoriteContactsResponse result) {
                if (callBack != null && callBack.getReleasable() != null && !callBack.getReleasable().isRelease()) {
                    if (ModelUtil.isSuccess(result)) {
                        callBack.onSuccess(true);
                    } else {
                        callBack.onFailure(null);
                    }
                }
            }
        });
    }

    /**
     * 非用户界面触发清除通讯录缓存，非常谨慎的
     * 使用此方法。
     */
    public boolean syncClearCache() {
        // Only reports whether LogicManager.cleanCache succeeded. The number-to-name cache in
        // mCacheMgr is left untouched.
        return ModelUtil.isSuccess(LogicManager.cleanCache());
    }

    /**
     * 获取通讯录节点信息
     */
    public List<OrgNode> syncGetOrgNodeByUid(ArrayList<String> uid) {
        // Builds one node per non-null entry with ModelUtil.convertGetTreeNodeInfoByIdsResult. A
        // failed response or a missing body or list gives an empty list, never null.
        List<OrgNode> list = new ArrayList<>();
        GetTreeNodeInfoByIdsResponse response = LogicManager.getTreeNodeInfoByIds(uid);
        if (ModelUtil.isSuccess(response)) {
            if (response.getBody() != null && response.getBody().getListOrgTreeNode() != null) {
                for (GetTreeNodeInfoByIdsResponse.Body.ListOrgTreeNode info : response.getBody().getListOrgTreeNode()) {
                    if (info == null) {
                        continue;
                    }
                    OrgNode node = ModelUtil.convertGetTreeNodeInfoByIdsResult(info);
                    list.add(node);
                }
            }
        }
        return list;
    }
}
