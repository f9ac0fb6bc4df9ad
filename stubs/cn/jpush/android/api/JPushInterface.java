// Stand-in for JPush's JPushInterface (not served by Maven Central). There is no push server here:
// init makes a registration id on this machine (random, kept in memory) and alias operations
// succeed locally. Both are answered through the app's JPushMessageReceiver subclass, found by the
// broadcast action ACTION_MESSAGE that its manifest entry declares.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.data.JPushConfig;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_MESSAGE = "cn.jpush.android.standin.MESSAGE";
    public static final String EXTRA_KIND = "kind";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_SEQUENCE = "sequence";
    public static final String EXTRA_ALIAS = "alias";
    public static final String EXTRA_ERROR_CODE = "error_code";
    /** errorCode of an alias operation made before init. */
    public static final int ERROR_NOT_REGISTERED = -1;

    private static volatile String registrationId;
    private static volatile boolean stopped;
    private static volatile boolean debug;
    private static volatile String channel;

    public static synchronized void init(Context context, JPushConfig config) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
        if (debug) {
            Log.d("JPush", "init appKey=" + config.getjAppKey() + " channel=" + channel + " rid=" + registrationId);
        }
        send(context, new Intent(ACTION_MESSAGE).putExtra(EXTRA_KIND, "register")
                .putExtra(EXTRA_REGISTRATION_ID, registrationId));
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void setChannel(Context context, String channelName) {
        channel = channelName;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        int code = registrationId == null ? ERROR_NOT_REGISTERED : 0;
        send(context, new Intent(ACTION_MESSAGE).putExtra(EXTRA_KIND, "alias").putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ALIAS, alias).putExtra(EXTRA_ERROR_CODE, code));
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /** The id made by init, "" before it. */
    public static String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    private static void send(Context context, Intent intent) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }
}
