package com.taltator.udata.util;

import android.content.Context;
import android.os.Build;

public class NetUtils {

    /**
     * For example "UdataSdk/1.24.0 (Android 14; Pixel 8; com.example.game)". OkHttp refuses header
     * values outside printable ASCII, so any other character becomes '?'.
     */
    public static String getUserAgent(Context context) {
        String ua = "UdataSdk/1.24.0 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; "
                + (context == null ? "" : context.getPackageName()) + ")";
        StringBuilder sb = new StringBuilder();
        for (char c : ua.toCharArray()) {
            sb.append(c >= 0x20 && c < 0x7f ? c : '?');
        }
        return sb.toString();
    }
}
