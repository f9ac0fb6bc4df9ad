/*
 * Reads and writes typed values in one app-private SharedPreferences file. getInstance builds a
 * new wrapper on every call, and SDKActivityManager must already hold the application when that
 * happens. Writes use apply, so they return before the disk write ends, but the next read in this
 * process already sees the new value.
 */
package com.taltator.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltator.common.services.SDKActivityManager;

/**
 * SharedPreferences of the application, by file name.
 */
public class SPUtils {

    private static final String DEFAULT_NAME = "taltator_sdk_sp";
    private final SharedPreferences sp;

    private SPUtils(String name) {
        // MODE_PRIVATE limits the file to this app.
        sp = SDKActivityManager.getInstance().getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as the empty string, never null.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning the default.
        return sp.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
