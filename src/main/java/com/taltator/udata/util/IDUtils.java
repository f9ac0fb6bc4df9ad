/*
 * Reads two device identifiers, the ANDROID_ID setting and the wlan0 hardware address. Each method
 * returns "" when the value is missing, instead of null.
 */
package com.taltator.udata.util;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;

public class IDUtils {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or "" when the system does not give it.
     */
    public static String getMacAddress(Context context) {
        try {
            // getByName gives null when no interface has that name; the null check below covers
            // that case.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // A colon goes before every byte except the first. %02x prints each byte as two
                // hex digits, negative bytes included, so bytes 0x0a and 0xff give "0a:ff".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
