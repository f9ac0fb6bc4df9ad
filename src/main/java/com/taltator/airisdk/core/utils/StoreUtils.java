/*
 * Thin static wrappers over one private SharedPreferences file named after the package plus a
 * _preferences suffix, opened on first use and cached in a static field for every later call.
 * Writes go through apply, so they return at once and are saved to disk asynchronously.
 */
package com.taltator.airisdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class StoreUtils {

    private static SharedPreferences sharedPreferences = null;

    /**
     * The first context passed decides which file is cached; later contexts are ignored, so all
     * callers share the same instance.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (null == sharedPreferences) {
            sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                    Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Empty or null keys are skipped for booleans, while putInt writes without this guard.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sp = getSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = getSharedPreferences(context);
        return sp.getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        // An empty or null value is not written, so putString(ctx, key, "") leaves any earlier
        // value in place; getString returns an empty string for a missing key.
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            SharedPreferences sp = getSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

}
