// Stand-in for Adjust's OAID plugin (com.adjust.sdk.oaid, not served by Maven Central): reading the
// OAID is a no-op here (no MSA or HMS id service on this machine). The app sets isMsaSdkAvailable
// by reflection.
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    private static boolean isMsaSdkAvailable;

    public static void readOaid() {
    }

    public static void readOaid(Context context) {
    }
}
