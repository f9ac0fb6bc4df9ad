/*
 * Converts objects to and from JSON through one shared Gson instance. A parse failure is logged
 * through LogUtil.e and returned as null, so every caller must check the result for null.
 */
package com.taltator.common.utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * JSON through Gson; a text that does not parse gives null.
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static String gsonToString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T gsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtil.e("gsonToBean " + e.getMessage());
            return null;
        }
    }

    /**
     * Keeps the null-on-failure rule of gsonToBean, because it goes through that method.
     */
    public static Map gsonToMaps(String json) {
        return gsonToBean(json, Map.class);
    }
}
