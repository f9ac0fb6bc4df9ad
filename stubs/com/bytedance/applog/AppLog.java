// Stand-in for ByteDance AppLog (not served by Maven Central). Nothing is uploaded: init makes a
// device id on this machine (random, kept in memory) and every event is kept in memory, in order,
// as {"event", "params", "device_id", "app_id", "channel", "time"}.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {
    private static final List<JSONObject> events = new ArrayList<>();
    private static volatile InitConfig config;
    private static volatile String deviceId = "";

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static synchronized void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
        }
    }

    public static void onEventV3(String event, JSONObject params) {
        InitConfig c = config;
        JSONObject record = new JSONObject();
        try {
            record.put("event", event).put("params", params == null ? new JSONObject() : new JSONObject(params.toString()))
                    .put("device_id", deviceId).put("app_id", c == null ? "" : c.appId)
                    .put("channel", c == null ? "" : c.channel).put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        synchronized (events) {
            events.add(record);
        }
        if (c != null && c.logEnable) {
            Log.d("AppLog", record.toString());
        }
    }

    /** The events kept so far. */
    public static List<JSONObject> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
