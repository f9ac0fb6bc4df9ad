// Stand-in for ByteDance AppLog's GameReportHelper (not served by Maven Central): the game's register
// and purchase events, kept through AppLog.onEventV3 as "register" and "purchase".
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        try {
            AppLog.onEventV3("register", new JSONObject().put("method", method).put("is_success", success));
        } catch (JSONException ignored) {
        }
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean success, int amount) {
        try {
            AppLog.onEventV3("purchase", new JSONObject().put("content_type", contentType).put("content_name", contentName)
                    .put("content_id", contentId).put("content_num", contentNumber).put("payment_channel", paymentChannel)
                    .put("currency", currency).put("is_success", success).put("currency_amount", amount));
        } catch (JSONException ignored) {
        }
    }
}
