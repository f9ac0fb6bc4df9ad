// Stand-in for VasDolly's ChannelReaderUtil (not served by Maven Central): reads the channel written
// into the apk. No channel is written into this apk, so the answer is null.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        return null;
    }
}
