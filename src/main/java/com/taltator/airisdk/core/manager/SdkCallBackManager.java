/*
 * Holds one process-wide SDK callback in a static field; getCallBack returns null until
 * setCallBack has run.
 */
package com.taltator.airisdk.core.manager;

import com.taltator.airisdk.core.TaltaTorSDK;

public class SdkCallBackManager {
    private static TaltaTorSDK.SdkCallBack sdkCallBack;

    public static TaltaTorSDK.SdkCallBack getCallBack() {
        return sdkCallBack;
    }

    public static void setCallBack(TaltaTorSDK.SdkCallBack callBack) {
        sdkCallBack = callBack;
    }
}
