// Stand-in for Shumei's SmAntiFraud (not served by Maven Central). Nothing is collected or sent:
// create makes a device id on this machine (random, kept in memory), tells the registered server-id
// callback and getDeviceId returns it ("" before create).
package com.ishumei.smantifraud;

import android.content.Context;

import java.util.Set;
import java.util.UUID;

public class SmAntiFraud {
    private static volatile String deviceId = "";
    private static volatile IServerSmidCallback serverSmidCallback;

    public interface IServerSmidCallback {
        void onSuccess(String boxId);

        void onError(int errorCode);
    }

    /** The organisation, keys and collection limits; nothing is collected here, so none is needed. */
    public static class SmOption {
        public void setOrganization(String organization) {
        }

        public void setAppId(String appId) {
        }

        public void setPublicKey(String publicKey) {
        }

        public void setNotCollect(Set<String> notCollect) {
        }
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverSmidCallback = callback;
    }

    public static synchronized boolean create(Context context, SmOption option) {
        if (context == null || option == null) {
            return false;
        }
        if (deviceId.isEmpty()) {
            deviceId = "SM" + UUID.randomUUID().toString().replace("-", "");
        }
        IServerSmidCallback callback = serverSmidCallback;
        if (callback != null) {
            callback.onSuccess(deviceId);
        }
        return true;
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
