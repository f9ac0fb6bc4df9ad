// Stand-in for the MSA OAID SDK's MdidSdkHelper (not served by Maven Central). The OAID is made on
// this machine (random, kept in memory, the same for the whole process) and handed to the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    public static final int RESULT_OK = 0;
    private static String oaid;

    public static synchronized int InitSdk(Context context, boolean isLogOn, boolean isCertified, boolean isGetVAID,
                                           boolean isGetAAID, IIdentifierListener listener) {
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
        }
        if (listener != null) {
            listener.onIdentifiers(true, oaid);
        }
        return RESULT_OK;
    }
}
