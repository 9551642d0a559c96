package com.lanvilio.utils;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese names, for sorting and searching contacts.
 */
public class PinYinUtils {

    private static Transliterator sHanToLatin;

    private static synchronized Transliterator hanToLatin() {
        if (sHanToLatin == null) {
            // Han to pinyin, then the tone marks dropped: "张" gives "zhang".
            sHanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sHanToLatin;
    }

    /**
     * Each Chinese character becomes its pinyin without tone marks, written together: "张三" gives
     * "zhangsan", "李a1" gives "lia1". Other characters stay as they are, so "Bob" gives "Bob".
     * Null gives "".
     */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                sb.append(hanToLatin().transliterate(ch).trim());
            } else {
                sb.append(ch);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }
}
