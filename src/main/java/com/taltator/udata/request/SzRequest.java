package com.taltator.udata.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltator.common.config.SdkConfig;
import com.taltator.common.model.params.SDKConfigSettings;
import com.taltator.common.utils.CommonUtil;

import java.util.TreeMap;

public class SzRequest {
    private static final String DEFAULT_BASE_URL = "https://api.example/";
    private String mUrl;
    private String jsonString;
    private String head;

    public SzRequest(String url, TreeMap<String, Object> params) {
        this(url, params, "");
    }

    /**
     * url is a path appended to the base: udata_url of SDKConfigSettings.json, or the default when
     * the setting is absent. head is sent as the Authorization header and is "" when not given.
     */
    public SzRequest(String url, TreeMap<String, Object> params, String head) {
        this.mUrl = getBaseUrl() + url;
        this.jsonString = buildJsonParams(params);
        this.head = head;
    }


    private static String getBaseUrl() {
        SDKConfigSettings settings = SdkConfig.getInstance().getSdkConfigSettings();
        String base = settings == null ? null : settings.getUdata_url();
        return TextUtils.isEmpty(base) ? DEFAULT_BASE_URL : CommonUtil.ensureTrailingSlash(base);
    }

    public String getUrl() {
        return mUrl;
    }


    public String getJsonParams() {
        return jsonString;
    }


    public String getHead() {
        return head;
    }


    /**
     * Gson writes a TreeMap's keys in sorted order. Null params give "{}".
     */
    private String buildJsonParams(TreeMap<String, Object> params) {
        if (params == null) {
            return "{}";
        }
        return new Gson().toJson(params);
    }
}
