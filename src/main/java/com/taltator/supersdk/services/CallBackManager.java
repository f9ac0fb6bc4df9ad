/*
 * Holds one process-wide SDK callback in a static field that any caller can set or read; it is
 * null until setCallBack runs.
 */
package com.taltator.supersdk.services;

import com.taltator.supersdk.TaltaTorSDK;

/**
 * 回调管理类
 */
public class CallBackManager {

    private static TaltaTorSDK.SdkCallBack sdkCallBack;

    public static TaltaTorSDK.SdkCallBack getCallBack() {
        return sdkCallBack;
    }

    public static void setCallBack(TaltaTorSDK.SdkCallBack sdkCallBack) {
        CallBackManager.sdkCallBack = sdkCallBack;
    }
}
