/*
 * Keeps detection-address settings and two stored on/off switches, one for Aliyun logging and one
 * for the network setting. The detection address is kept in two forms: as JSON in a named
 * preferences file through getDetectionAddress and setDetectionAddress, and as an in-memory JSON
 * string set by initDetectionAddress. Both switches live in default preferences and read as true
 * when never written. isENABLE is a plain in-memory flag that ALiLogHelp.flushAliOpenLog copies
 * into the stored log switch.
 */
package com.taltator.alisdk;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltator.alisdk.bean.DetectionAddress;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.SPUtils;

public class AliManager {

    private static AliManager aliManager;

    private static final String DETECTION_ADDRESS = "detection_address";
    private static final String ALILOG_ISOPEN = "ALILOG_ISOPEN";
    private static final String NET_ISOPEN = "NET_ISOPEN";
    private String detectionAddressJson;

    private AliManager() {
    }

    public static AliManager getInstance() {
        if (aliManager == null) {
            synchronized (AliManager.class) {
                if (aliManager == null) {
                    aliManager = new AliManager();
                }
            }
        }
        return aliManager;
    }


    public DetectionAddress getDetectionAddress() {
        // Returns null when nothing is stored; otherwise Gson parses the stored JSON again on each
        // call.
        String detectionAddressJsonStr = SPUtils.getInstance("yostarsdk_config_info").getString(DETECTION_ADDRESS, "");
        if (TextUtils.isEmpty(detectionAddressJsonStr)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(detectionAddressJsonStr, DetectionAddress.class);
    }

    public void setDetectionAddress(String detectionAddressJson) {
        SPUtils.getInstance("yostarsdk_config_info").put(DETECTION_ADDRESS, detectionAddressJson);
    }


    public static boolean isOpenAliLog() {
        return   SPUtils.getInstance().getBoolean(ALILOG_ISOPEN, true);
    }

    public static void setOpenAliLog(boolean enable) {
         SPUtils.getInstance().put(ALILOG_ISOPEN, enable);
    }

    public static boolean isOpenNet() {
        return   SPUtils.getInstance().getBoolean(NET_ISOPEN, true);
    }

    public static void setOpenNet(boolean enable) {
        SPUtils.getInstance().put(NET_ISOPEN, enable);
    }

    public void initDetectionAddress(String detectionAddressJson) {
        this.detectionAddressJson = detectionAddressJson;
        // If the JSON is null or gsonToBean turns it into null, the stored network switch stays
        // unchanged, but the raw string is still kept for getInitDetectionAddress.
        if (detectionAddressJson == null   || GsonUtils.gsonToBean(detectionAddressJson, DetectionAddress.class) ==null){
            return;
        }
        AliManager.getInstance();
        // The stored switch takes the parsed isEnable value, so JSON whose isEnable() is false
        // turns isOpenNet off.
        AliManager.setOpenNet(GsonUtils.gsonToBean(detectionAddressJson, DetectionAddress.class).isEnable());
    }

    public DetectionAddress getInitDetectionAddress() {
        // Parses the string kept by initDetectionAddress; before that method runs, the field is
        // null.
        return    GsonUtils.gsonToBean(detectionAddressJson, DetectionAddress.class);
    }




    /**
     * Defaults to false and is never stored, so flushAliOpenLog switches the stored log switch off
     * unless setENABLE(true) ran earlier in this process.
     */
    private boolean isENABLE = false;

    public void setENABLE(boolean ENABLE) {
        isENABLE = ENABLE;
    }

    public boolean isENABLE() {
        return isENABLE;
    }






}
