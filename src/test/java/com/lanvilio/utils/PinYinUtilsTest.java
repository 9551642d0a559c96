package com.lanvilio.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PinYinUtilsTest {

    /**
     * Contacts sort by this pinyin and count as Chinese when it differs from the upper-cased name.
     */
    @Test
    public void chineseBecomesPinyinAndTheRestStays() {
        assertEquals("zhangsan", PinYinUtils.getPingYin("张三"));
        assertEquals("lia1", PinYinUtils.getPingYin("李a1"));
        assertEquals("Bob Smith", PinYinUtils.getPingYin("Bob Smith"));
        assertEquals("", PinYinUtils.getPingYin(null));
    }
}
