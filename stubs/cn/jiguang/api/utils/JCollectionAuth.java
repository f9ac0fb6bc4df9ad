// Stand-in for JCore's JCollectionAuth (not served by Maven Central): the data-collection and
// auto-wakeup switches, kept in memory (the stand-in collects and wakes nothing).
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static volatile boolean auth;
    private static volatile boolean autoWakeup = true;

    public static void setAuth(Context context, boolean isAuth) {
        auth = isAuth;
    }

    public static void enableAutoWakeup(Context context, boolean enable) {
        autoWakeup = enable;
    }
}
