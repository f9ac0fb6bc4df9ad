// Stand-in for ByteDance's HumeSDK (not served by Maven Central): reads the ad channel written into
// the apk. No channel is written into this apk, so the answer is "".
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
