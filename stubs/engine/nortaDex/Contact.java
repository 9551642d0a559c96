package nortaDex;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the native phone book (JNI in the product): local contacts and recently used
 * contacts kept in memory, and the cloud book searched over the engine's org directory (while
 * an account is logged in). Each change raises OnPhoneBookEvent afterwards.
 */
public class Contact {
    static final Object LOCK = EngineStandIn.class;
    static final Map<Long, dataContact> sContacts = new LinkedHashMap<>();
    static final Map<Long, dataHistoryContact> sHistory = new LinkedHashMap<>();
    static long sNextId;

    static void reset() {
        synchronized (LOCK) {
            sContacts.clear();
            sHistory.clear();
            sNextId = 1;
        }
    }

    private static Transliterator sHanToLatin;

    /**
     * The phone book's short pinyin: each Chinese character becomes the upper-case initial of its
     * pinyin, other characters stay ("赵小六" gives "ZXL", "Bob" stays "Bob").
     */
    static synchronized String jianPin(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                if (sHanToLatin == null) {
                    sHanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                }
                String py = sHanToLatin.transliterate(new String(Character.toChars(cp))).trim();
                if (!py.isEmpty()) {
                    sb.append(Character.toUpperCase(py.charAt(0)));
                }
            } else {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    static boolean matches(String key, String name, String pinyin, String number) {
        if (key == null || key.isEmpty()) {
            return true;
        }
        String k = key.toUpperCase(Locale.ROOT);
        return (name != null && name.toUpperCase(Locale.ROOT).contains(k))
                || (pinyin != null && pinyin.toUpperCase(Locale.ROOT).contains(k))
                || (number != null && number.contains(key));
    }

    private static void changed() {
        EngineStandIn.post(new Runnable() {
            @Override
            public void run() {
                TalkListenerManager.OnPhoneBookEvent();
            }
        });
    }

    // ---------------------------------------------------------------- local contacts

    /** One hit (m_eType 4) per local contact whose name, initials or a number holds key. */
    public static PhoneBookData[] searchContact(String key) {
        List<PhoneBookData> out = new ArrayList<>();
        synchronized (LOCK) {
            for (dataContact c : sContacts.values()) {
                String number = c.m_listNumber != null && c.m_listNumber.length > 0 ? c.m_listNumber[0].m_strNum : "";
                boolean hit = matches(key, c.m_strDisplayName, c.m_strJianPin, number);
                for (int i = 1; !hit && c.m_listNumber != null && i < c.m_listNumber.length; i++) {
                    hit = matches(key, null, null, c.m_listNumber[i].m_strNum);
                }
                if (hit) {
                    PhoneBookData p = new PhoneBookData();
                    p.m_eType = 4;
                    p.m_nativeData = c.m_nativeData;
                    p.m_strUserName = c.m_strDisplayName;
                    p.m_strUserNumber = number;
                    p.m_strJianPin = c.m_strJianPin;
                    out.add(p);
                }
            }
        }
        return out.toArray(new PhoneBookData[0]);
    }

    /** The dialer's search of the local book: the same hits as searchContact. */
    public static PhoneBookData[] searchContactList(String key) {
        return searchContact(key);
    }

    public static dataContact toContactData(long id) {
        synchronized (LOCK) {
            dataContact c = sContacts.get(id);
            return c == null ? null : copy(c);
        }
    }

    public static dataContact searchContactByNumber(String number) {
        synchronized (LOCK) {
            for (dataContact c : sContacts.values()) {
                for (int i = 0; c.m_listNumber != null && i < c.m_listNumber.length; i++) {
                    if (c.m_listNumber[i].m_strNum != null && c.m_listNumber[i].m_strNum.equals(number)) {
                        return copy(c);
                    }
                }
            }
        }
        return null;
    }

    public static dataContact searchContactByName(String name) {
        synchronized (LOCK) {
            for (dataContact c : sContacts.values()) {
                if (c.m_strDisplayName != null && c.m_strDisplayName.equals(name)) {
                    return copy(c);
                }
            }
        }
        return null;
    }

    /** Stores the contact under a new id and returns it with that id and its initials. */
    public static dataContact addContact(dataContact data) {
        dataContact c = copy(data);
        synchronized (LOCK) {
            c.m_nativeData = sNextId++;
            c.m_strJianPin = jianPin(c.m_strDisplayName);
            sContacts.put(c.m_nativeData, c);
        }
        changed();
        return copy(c);
    }

    public static boolean deleteContact(long id) {
        boolean removed;
        synchronized (LOCK) {
            removed = sContacts.remove(id) != null;
        }
        if (removed) {
            changed();
        }
        return removed;
    }

    public static boolean updateContact(long id, dataContact data) {
        synchronized (LOCK) {
            if (!sContacts.containsKey(id)) {
                return false;
            }
            dataContact c = copy(data);
            c.m_nativeData = id;
            c.m_strJianPin = jianPin(c.m_strDisplayName);
            sContacts.put(id, c);
        }
        changed();
        return true;
    }

    private static dataContact copy(dataContact c) {
        dataContact d = new dataContact();
        d.m_nativeData = c.m_nativeData;
        d.m_mskGroup = c.m_mskGroup;
        d.m_strDisplayName = c.m_strDisplayName;
        d.m_strJianPin = c.m_strJianPin;
        if (c.m_listNumber != null) {
            d.m_listNumber = new PhoneNumPair[c.m_listNumber.length];
            for (int i = 0; i < c.m_listNumber.length; i++) {
                PhoneNumPair p = new PhoneNumPair();
                p.m_iType = c.m_listNumber[i].m_iType;
                p.m_strNum = c.m_listNumber[i].m_strNum;
                d.m_listNumber[i] = p;
            }
        }
        return d;
    }

    // ---------------------------------------------------------------- recently used contacts

    /** A contact with the same first number replaces the older entry; newest first. */
    public static long addHistoryContact(dataHistoryContact data) {
        synchronized (LOCK) {
            String first = data.m_listNumber != null && data.m_listNumber.length > 0 ? data.m_listNumber[0] : null;
            for (Map.Entry<Long, dataHistoryContact> e : new ArrayList<>(sHistory.entrySet())) {
                String[] n = e.getValue().m_listNumber;
                if (first != null && n != null && n.length > 0 && first.equals(n[0])) {
                    sHistory.remove(e.getKey());
                }
            }
            long id = sNextId++;
            sHistory.put(id, data);
            return id;
        }
    }

    public static void deleteHistoryContact(long id) {
        synchronized (LOCK) {
            sHistory.remove(id);
        }
    }

    /** The recently used contacts whose m_iType is in typeMask, newest first. */
    public static PhoneBookData[] getHistoryContactList(int typeMask) {
        List<PhoneBookData> out = new ArrayList<>();
        synchronized (LOCK) {
            for (Map.Entry<Long, dataHistoryContact> e : sHistory.entrySet()) {
                if ((e.getValue().m_iType & typeMask) == 0) {
                    continue;
                }
                PhoneBookData p = new PhoneBookData();
                p.m_nativeData = e.getKey();
                p.m_strUserName = e.getValue().m_strName;
                out.add(0, p);
            }
        }
        return out.toArray(new PhoneBookData[0]);
    }

    public static boolean deleteAllHistoryContact(int typeMask) {
        synchronized (LOCK) {
            sHistory.values().removeIf(h -> (h.m_iType & typeMask) != 0);
        }
        return true;
    }

    public static dataHistoryContact toHistoryContact(long id) {
        synchronized (LOCK) {
            return sHistory.get(id);
        }
    }

    // ---------------------------------------------------------------- cloud book

    /**
     * Directory entries with a number whose name, pinyin initials or number holds key: staff as
     * 512, meeting rooms, devices and others as 520. Empty while no account is logged in.
     */
    public static PhoneBookData[] searchCloudContact(String key) {
        List<PhoneBookData> out = new ArrayList<>();
        if (EngineStandIn.account() == null) {
            return new PhoneBookData[0];
        }
        for (EngineStandIn.Node n : EngineStandIn.directory()) {
            if (n.number == null || n.number.isEmpty() || !matches(key, n.name, n.pinyin, n.number)) {
                continue;
            }
            PhoneBookData p = new PhoneBookData();
            p.m_eType = "CC_NODE_STAFF".equals(n.type) ? 512 : 520;
            p.m_strUserName = n.name;
            p.m_strUserNumber = n.number;
            p.m_strJianPin = n.pinyin;
            out.add(p);
        }
        return out.toArray(new PhoneBookData[0]);
    }

    /**
     * The part of full that sub matches, ignoring case, or "" when full does not hold it. A sub
     * with digits matches only when matchNum is set.
     */
    public static String matchSubKey(String full, String sub, boolean matchNum) {
        if (full == null || sub == null || sub.isEmpty()) {
            return "";
        }
        int at = full.toUpperCase(Locale.ROOT).indexOf(sub.toUpperCase(Locale.ROOT));
        if (at >= 0 && (matchNum || !sub.matches(".*[0-9].*"))) {
            return full.substring(at, at + sub.length());
        }
        return "";
    }

    /** 2: the cloud book is an org tree. */
    public static int getCloudDirType() {
        return 2;
    }

    public static boolean isCloudContactAvaliable() {
        return EngineStandIn.account() != null;
    }
}
