package com.lanvilio.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Local names of the root nodes of the directory, by their i18n key.
 */
public class TranslateUtils {

    private static final Map<String, String> ROOT_NAMES = new HashMap<>();

    static {
        ROOT_NAMES.put("ORG_ROOT", "组织架构");
        ROOT_NAMES.put("FAVORITE_ROOT", "常用联系人");
    }

    /**
     * Returns the local name for a known key, else the name the server gave.
     */
    public static String translateRootOrgName(String name, String i18nKey) {
        if (!TextUtils.isEmpty(i18nKey) && ROOT_NAMES.containsKey(i18nKey)) {
            return ROOT_NAMES.get(i18nKey);
        }
        return name;
    }
}
