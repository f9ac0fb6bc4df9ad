/*
 * Keeps the Adjust config as a raw JSON string and turns it into an Adjust bean when asked.
 * Separately, it saves and loads an event-token map as JSON in shared preferences. Until
 * initAdjust has been called, getAdjustBean can only fall back to defaults.
 */
package com.taltator.adjust;

import com.google.gson.Gson;
import com.taltator.adjust.bean.Adjust;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.SPUtils;

import java.util.HashMap;

public class AdjustManager {
    private static AdjustManager adjustManager;
    private String adjustJsonString;

    private AdjustManager() {

    }

    public static AdjustManager getInstance() {
        if (adjustManager == null) {
            synchronized (AdjustManager.class) {
                if (adjustManager == null) {
                    adjustManager = new AdjustManager();
                }
            }
        }
        return adjustManager;
    }

    public void initAdjust(String adjustJsonString) {
        this.adjustJsonString = adjustJsonString;
    }

    /**
     * Parses on every call, so each caller gets a new object and changes to it are not kept. A
     * null parse result gives a default bean with everything off.
     */
    public Adjust getAdjustBean() {
        Adjust adjust = GsonUtils.gsonToBean(adjustJsonString, Adjust.class);
        if (adjust != null) {
            return adjust;
        } else {
            return new Adjust();
        }
    }

    /**
     * 保存adjust的eventTokens
     */
    public void setAdjustEventtokens(HashMap<String, String> eventTokens) {
        if (eventTokens == null) {
            return;
        }
        Gson gson = new Gson();
        String temp = gson.toJson(eventTokens);
        SPUtils.getInstance("yostarsdk_config_info").put("app_adjust", temp);
    }

    /**
     * 获取adjust的eventTokens
     */
    public HashMap<String, String> getAdjustEventtokens() {
        // Missing or unparsable stored JSON gives an empty map, never null.
        String temp = SPUtils.getInstance("yostarsdk_config_info").getString("app_adjust", "");
        Gson gson = new Gson();
        HashMap eventTokens = null;
        try {
            eventTokens = gson.fromJson(temp, HashMap.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (eventTokens == null) {
            eventTokens = new HashMap();
        }
        return eventTokens;
    }
}
