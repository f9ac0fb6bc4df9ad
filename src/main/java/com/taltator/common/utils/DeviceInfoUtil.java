package com.taltator.common.utils;

import android.content.Context;
import android.os.Build;

/**
 * The device's name as sold: its maker and model.
 */
public class DeviceInfoUtil {

    public static String getMarketName(Context context) {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        return model.toLowerCase().startsWith(maker.toLowerCase()) ? model : (maker + " " + model).trim();
    }
}
