/*
 * An eagerly created process-wide singleton: pid starts as "" and the settings start null.
 * getSDKConfigSettings(Context) only parses the asset and returns it without storing it, so
 * getSdkConfigSettings sees the settings only after the caller passes that result to
 * setSdkConfigSettings.
 */
package com.taltator.common.config;

import android.content.Context;

import com.taltator.common.model.params.SDKConfigSettings;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.GsonUtils;

/**
 * Holds the game's pid and the settings read from assets/SDKConfigSettings.json.
 */
public class SdkConfig {

    private static final SdkConfig instance = new SdkConfig();

    private String pid = "";
    private SDKConfigSettings sdkConfigSettings;

    public static SdkConfig getInstance() {
        return instance;
    }

    public String getPID() {
        return pid;
    }

    public void setPID(String pid) {
        this.pid = pid;
    }

    public SDKConfigSettings getSdkConfigSettings() {
        return sdkConfigSettings;
    }

    public void setSdkConfigSettings(SDKConfigSettings sdkConfigSettings) {
        this.sdkConfigSettings = sdkConfigSettings;
    }

    /**
     * Reads and parses assets/SDKConfigSettings.json; null when it is missing or not valid.
     */
    public SDKConfigSettings getSDKConfigSettings(Context context) {
        // A failed asset read hands null to the parser.
        return GsonUtils.gsonToBean(CommonUtil.readStringFromAssets(context, "SDKConfigSettings.json"), SDKConfigSettings.class);
    }
}
