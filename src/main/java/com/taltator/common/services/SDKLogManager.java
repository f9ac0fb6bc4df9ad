/*
 * Lazily created singleton that holds one log listener. The setter replaces any earlier listener,
 * and the getter returns null until one is set, so callers must check before forwarding log maps.
 */
package com.taltator.common.services;

import com.taltator.common.listener.ISDKLogListener;

/**
 * 日志服务
 */
public class SDKLogManager {
    private static volatile SDKLogManager sdkLogManager;

    private ISDKLogListener isdkLogListener;


    /**
     * Double-checked locking on the class, with the volatile field making the built instance
     * visible to other threads.
     */
    public static SDKLogManager getInstance() {
        if (sdkLogManager == null) {
            synchronized (SDKLogManager.class) {
                if (sdkLogManager == null) {
                    sdkLogManager = new SDKLogManager();
                }
            }
        }
        return sdkLogManager;
    }

    public ISDKLogListener getIsdkLogListener() {
        return isdkLogListener;
    }

    public void setIsdkLogListener(ISDKLogListener isdkLogListener) {
        this.isdkLogListener = isdkLogListener;
    }


}
