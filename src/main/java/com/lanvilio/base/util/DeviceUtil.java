package com.lanvilio.base.util;

import android.os.Build;

/**
 * Facts about the device.
 */
public class DeviceUtil {

    /**
     * A Huawei (or Honor) phone, which uses Huawei's push service.
     */
    public static boolean isHuaWei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
