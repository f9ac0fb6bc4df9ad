/*
 * Collects device facts for the preset event data: screen pixels, language, screen class, carrier,
 * network type and UTC offset. The lookups of system services catch any exception and fall back to
 * "" or "NONE". The carrier lookup uses UDataApplication's context, so it returns "" until
 * setContext has run.
 */
package com.taltator.udata.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.taltator.udata.UDataApplication;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device properties of the preset event data.
 */
public class OtherUtils {

    public static int getDeviceHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Pixels in the current orientation, so height and width swap when the device rotates.
        return metrics.heightPixels;
    }

    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static String getDeviceDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * "Pad" for a large or extra-large screen, otherwise "Phone".
     */
    public static String isPad(Context context) {
        // Only the size bits of screenLayout are compared; the other layout bits are masked off
        // first.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Pad" : "Phone";
    }

    public static String getNetworkOperatorName() {
        try {
            TelephonyManager tm = (TelephonyManager) UDataApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "WIFI", "MOBILE" and so on, or "NONE" without a connection.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected also gives NONE.
            return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
        } catch (Exception e) {
            return "NONE";
        }
    }

    /**
     * Hours from UTC now, e.g. 8.0 in China.
     */
    public static double getTimeZone() {
        // getOffset counts daylight saving at this moment. Dividing by 3600000.0 keeps fractions,
        // so an offset of -12600000 ms gives -3.5.
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }
}
