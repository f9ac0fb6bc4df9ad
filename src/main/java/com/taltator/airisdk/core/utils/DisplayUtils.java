package com.taltator.airisdk.core.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * dp/px conversion with the screen's density, and the masked form of a phone number.
 */
public class DisplayUtils {

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * "13812345678" becomes "138****5678". Anything that is not an 11-digit number is returned
     * unchanged.
     */
    public static String formatPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone) || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
