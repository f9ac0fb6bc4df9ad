/*
 * Returns the Build maker, model and release strings as they are, with no null checks.
 */
package com.taltator.udata.util;

import android.os.Build;

public class DevicesUtils {

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceRelease() {
        return Build.VERSION.RELEASE;
    }
}
