package com.lanvilio.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes and the system bars.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The size of the screen the app can use, without the navigation bar.
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        getDisplay(context).getSize(point);
        return point;
    }

    /**
     * The whole screen, system bars included.
     */
    public static Point getRealScreenSize(Context context) {
        Point point = new Point();
        getDisplay(context).getRealSize(point);
        return point;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    /**
     * The navigation bar's height at the bottom of a portrait screen, or its width at the side of a
     * landscape screen; 0 when the device has none.
     */
    public static int getNavigationBarHeight(Context context, boolean isPortrait) {
        if (!hasNavigationBar(context)) {
            return 0;
        }
        return getSystemDimension(context, isPortrait ? "navigation_bar_height" : "navigation_bar_width");
    }

    /**
     * Whether the navigation bar takes space from the window, so the bottom of a panel must keep
     * clear of it.
     */
    public static boolean isNeedShowBottom(Activity activity) {
        if (!hasNavigationBar(activity)) {
            return false;
        }
        Point size = getScreenSize(activity);
        Point real = getRealScreenSize(activity);
        return size.x != real.x || size.y != real.y;
    }

    private static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    private static int getSystemDimension(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }
}
