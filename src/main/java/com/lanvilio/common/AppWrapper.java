package com.lanvilio.common;

import android.app.Application;
import android.content.res.Resources;

/**
 * Holds the application for the SDK, and the host's outer interface (names and numbers shown for
 * a remote party).
 */
public class AppWrapper {

    private static AppWrapper sInstance = new AppWrapper();
    private static Application sApp;

    /**
     * The default outer interface: the host knows no extra names and shows numbers as they are.
     */
    private OutInterface mOutInterface = new OutInterface() {
        @Override
        public String findContactName(String number) {
            return null;
        }

        @Override
        public String matchRemoteNum(String number) {
            return number;
        }
    };

    public static AppWrapper getInstance() {
        return sInstance;
    }

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }

    public static Resources getResources() {
        return sApp.getResources();
    }

    public static String getString(int resId, Object... args) {
        return sApp.getString(resId, args);
    }

    public OutInterface getOutInterface() {
        return mOutInterface;
    }

    public interface OutInterface {
        String findContactName(String number);

        String matchRemoteNum(String number);
    }
}
