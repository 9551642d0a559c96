/*
 * Shows short toasts from a string or a string resource, always through the application context.
 */
package com.lanvilio.base.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastUtil {

    public static void toast(Context context, int resId) {
        toast(context, context.getString(resId));
    }

    public static void toast(Context context, String msg) {
        // The application context keeps the toast from holding on to an activity that may close.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
