/*
 * Adds, edits, searches and deletes local contacts through the ContactManager singleton, and
 * checks which name getCachedName shows for a number. A local contact takes priority over the
 * cloud directory, whose names appear only after login. tearDown logs out so later tests start
 * without a cloud account.
 */
package com.lanvilio.common;

import com.lanvilio.common.data.Contact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Local contacts and the names shown for numbers, through ContactManager.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest extends CoreTestBase {

    private final ContactManager contacts = ContactManager.getInstance();

    @After
    public void tearDown() {
        CloudManager.getInstance().loginOut();
        idle();
    }

    /**
     * Builds an unsaved contact with a single number; it gets an id only from add, and delete
     * needs that id.
     */
    private static Contact contact(String name, String number) {
        Contact c = new Contact();
        c.setName(name);
        List<Contact.NumberItem> numbers = new ArrayList<>();
        numbers.add(new Contact.NumberItem(number, 1));
        c.setNumbers(numbers);
        return c;
    }

    @Test
    public void addEditDeleteAndNameLookup() {
        Contact zhao = contacts.add(contact("赵六", "13800000001"));
        // add returns the stored contact with a non-zero id, and the name cache reflects it
        // straight away.
        assertTrue(zhao.getId() != 0);
        assertEquals("赵六", contacts.getCachedName("13800000001"));
        assertEquals("13800000001", contacts.searchContactByName("赵六").getNumbers().get(0).number);

        zhao.setName("赵小六");
        assertTrue(contacts.edit(zhao));
        assertEquals("赵小六", contacts.getCachedName("13800000001"));
        // search finds the edited contact by a substring of its new name.
        List<Contact> found = contacts.search("小六", false, false);
        assertEquals(1, found.size());
        assertEquals(zhao.getId(), found.get(0).getId());

        assertTrue(contacts.delete(zhao));
        assertNull(contacts.searchLocalContactByNumber("13800000001"));
        // After deletion the cached name falls back to the number itself.
        assertEquals("13800000001", contacts.getCachedName("13800000001"));
    }

    @Test
    public void localNameComesBeforeTheDirectoryAndSortsByPinyin() {
        login();
        assertEquals("王强", contacts.getCachedName("60003"));
        // An unknown number gets an empty cloud name rather than the number.
        assertEquals("", contacts.getCloudCacheName("13999999999"));
        Contact mine = contacts.add(contact("老王", "60004"));
        Contact bob = contacts.add(contact("Bob", "13800000002"));
        assertEquals("老王", contacts.getCachedName("60004"));
        // A local contact overrides the directory name in getCachedName, while
        // getCloudNameByNumber still returns the directory name.
        assertEquals("刘洋", contacts.getCloudNameByNumber("60004"));
        List<Contact> all = contacts.getAllLocaleContact();
        // Sorted by pinyin, so the name starting with B comes before the local name, whose pinyin
        // starts with L.
        assertEquals("Bob", all.get(0).getName());
        assertEquals("老王", all.get(1).getName());
        // Deleting both contacts keeps them out of other tests.
        contacts.delete(mine);
        contacts.delete(bob);
    }

    @Test(expected = IllegalArgumentException.class)
    public void deleteNeedsAnId() {
        // A contact that was never added has no id, so delete throws IllegalArgumentException.
        contacts.delete(contact("无名", "1"));
    }
}
