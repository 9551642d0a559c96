package unicom.hand.redeagle.zhfy.utils;

import android.content.Context;

import unicom.hand.redeagle.zhfy.AppApplication;

public class UIUtils {

    public static Context getContext() {
        return AppApplication.getInstance();
    }

    /**
     * A subject as shown: without the "[type]" prefix that publishing a meeting puts in front of
     * it ("[2]学习" shows as "学习").
     */
    public static String getHyrcTitle(String subject) {
        if (subject != null && subject.startsWith("[") && subject.indexOf(']') > 0) {
            return subject.substring(subject.indexOf(']') + 1);
        }
        return subject;
    }
}
