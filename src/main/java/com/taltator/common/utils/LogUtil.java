/*
 * Wraps android.util.Log under one tag. d and the one-argument i print only while DEBUG or
 * OPEN_LOG is true. The two-argument i leaves the choice to the caller, and w and e always print.
 */
package com.taltator.common.utils;

import android.util.Log;

/**
 * SDK log. DEBUG follows the server's debug switch; OPEN_LOG also prints info and debug lines.
 */
public class LogUtil {

    private static final String TAG = "TaltaTorSDK";
    public static boolean DEBUG = false;
    public static boolean OPEN_LOG = false;

    private static boolean open() {
        return DEBUG || OPEN_LOG;
    }

    public static void d(String msg) {
        // String.valueOf prints a null message as the text null instead of passing null on to Log.
        if (open()) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (open()) Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String msg, boolean show) {
        if (show) Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
