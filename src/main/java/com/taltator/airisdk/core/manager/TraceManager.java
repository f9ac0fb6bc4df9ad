/*
 * Builds analytics events for SDK actions such as login, account binding, payment stages, sharing,
 * surveys and errors, each as a map of string fields, and passes every one to userEventUpload.
 * Each event method merges helper maps: addCommonFiled gives the SDK version, addUserCommonFiled
 * reads the logged-in user and UserManager's role, and addPayCommonFiled reads PayManager's
 * current pay and order. The StartGame variants take the same user and pay fields from an
 * OrderAllInfo passed in instead. Upload waits for nothing: events sent before TaltaTorSDKManager
 * reports init are dropped, and the rest are logged and tracked on a pool thread.
 */
package com.taltator.airisdk.core.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.adjust.AdjustHelp;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.model.GameRole;
import com.taltator.airisdk.core.model.OrderAllInfo;
import com.taltator.common.listener.ISDKLogListener;
import com.taltator.common.model.bean.OrderInfo;
import com.taltator.common.model.bean.PayInfo;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.services.SDKLogManager;
import com.taltator.common.utils.ThreadUtils;
import com.taltator.udata.UdataHelp;

import java.util.HashMap;

public class TraceManager {

    private static TraceManager instance;

    /**
     * Double-checked creation: the unlocked null test skips the lock once the instance exists, and
     * the second test inside the lock keeps two threads that both saw null from each building one.
     */
    public static TraceManager getInstance() {
        if (instance == null) {
            synchronized (TraceManager.class) {
                if (instance == null) {
                    instance = new TraceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Same fields as eventShare except ysdk_share_type. Unlike eventShare there is no null guard,
     * so shareInfo must be non-null because it is dereferenced directly.
     */
    public void eventUserShareIntention(ShareInfo shareInfo){
        HashMap<String, String> properties = new HashMap<>();
        properties.putAll(addUserCommonFiled());
        properties.putAll(addCommonFiled());
        properties.put("ysdk_open_type", "click");
        properties.put("ysdk_content_type", ShareManager.getInstance().convertType(shareInfo.getType()));
        properties.put("ysdk_link", shareInfo.getWebUrl());
        // Interface type is "game" when ShareManager reports native sharing, otherwise "web".
        properties.put("ysdk_interface_type", ShareManager.getInstance().isNativeShare() ? "game" : "web");
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_share_intention", properties);
    }


    public void eventClearCache() {
        HashMap<String, String> properties = new HashMap<>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_clear_cache", properties);
    }


    public void eventUserSwitchAccount() {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_switch_account", properties);
    }


    public void eventUserOpenSurvey(String surveyId) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        properties.put("ysdk_survey_id", surveyId);
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_open_survey", properties);
    }


    /**
     * Carries only the version field, with no user or role fields.
     */
    public void eventInit() {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.putAll(addCommonFiled());
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_init", properties);
    }

    public void eventErr(String errMsg) {
        HashMap<String, String> properties = new HashMap<String, String>();
        // Concatenating with "" turns a null message into the text "null", so the value put is
        // never null.
        properties.put("ysdk_err_msg", errMsg + "");
        properties.putAll(addCommonFiled());
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_err", properties);
    }


    /**
     * The role fields are read from UserManager at call time, so this reports whatever role is set
     * when it is called.
     */
    public void eventRoleInfoUpload() {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());

        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_role_info_upload", properties);
    }


    /**
     * An empty type or "mobile" is reported as "phonecode".
     */
    public void eventUserLogin(String type) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.putAll(addUserCommonFiled());
        properties.putAll(addCommonFiled());
        properties.put("ysdk_login_type", TextUtils.isEmpty(type) || "mobile".equals(type) ? "phonecode" : type);
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_login", properties);
    }


    public void eventUserPayCheckout() {
        HashMap<String, String> properties = new HashMap<>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        // The three helper maps use disjoint keys, so the order of these putAll calls does not
        // change the result.
        properties.putAll(addPayCommonFiled());

        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_pay_checkout", properties);
    }


    /**
     * An empty type or "mobile" is reported as "phone", "email" as "recovery_email".
     */
    public void eventUserBindAccount(String type) {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        // Any other type passes through unchanged, e.g. "google" is sent as "google".
        String bindType = type;
        if (TextUtils.isEmpty(type) || "mobile".equals(type)) {
            bindType = "phone";
        } else if ("email".equals(type)) {
            bindType = "recovery_email";
        }
        properties.put("ysdk_bind_type", bindType);

        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_account_bind", properties);
    }

    /**
     * Sends the same event name as eventUserPayCheckout, but user and pay fields come from the
     * given order snapshot rather than the current login and PayManager. A null order sends
     * nothing.
     */
    public void eventUserPayCheckoutStartGame(OrderAllInfo mOrderAllInfo) {
        if (mOrderAllInfo == null) {
            return;
        }
        HashMap<String, String> properties = new HashMap<>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiledStarGame(mOrderAllInfo));
        properties.putAll(addPayCommonFiledStartGame(mOrderAllInfo));
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_pay_checkout", properties);
    }


    public void eventUserPaidLevelStartGame(String level, OrderAllInfo mOrderAllInfo) {
        // Both a non-empty level and an order are required; otherwise no event is sent.
        if (TextUtils.isEmpty(level) || mOrderAllInfo == null) {
            return;
        }
        HashMap<String, String> properties = new HashMap<>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiledStarGame(mOrderAllInfo));
        properties.put("ysdk_paid_level", level);
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_paid_level", properties);
    }


    public void eventUserPayFailed() {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        properties.putAll(addPayCommonFiled());

        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_pay_failed", properties);
    }

    public void eventUserPayCancel() {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        properties.putAll(addPayCommonFiled());

        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_pay_canceled", properties);
    }

    public void eventShare(ShareInfo shareInfo, String type) {
        if (shareInfo == null) {
            return;
        }
        HashMap<String, String> properties = new HashMap<>();
        properties.putAll(addUserCommonFiled());
        properties.putAll(addCommonFiled());
        properties.put("ysdk_open_type", "click");
        // The share type is put as given, so a null type is stored as a null value, which HashMap
        // permits.
        properties.put("ysdk_share_type", type);
        properties.put("ysdk_content_type", ShareManager.getInstance().convertType(shareInfo.getType()));
        properties.put("ysdk_link", shareInfo.getWebUrl());
        properties.put("ysdk_interface_type", ShareManager.getInstance().isNativeShare() ? "game" : "web");

        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_share", properties);
    }

    public void eventDelAccount(){
        HashMap<String, String> properties = new HashMap<>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_del_account", properties);
    }

    /**
     * An empty type or "mobile" is reported as "phonecode".
     */
    public void eventAccountCreate(String type){
        HashMap<String, String> properties = new HashMap<>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        properties.put("ysdk_create_type", TextUtils.isEmpty(type) || "mobile".equals(type) ? "phonecode" : type);
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_account_create", properties);
    }

    public void eventDelAccountIntention(){
        HashMap<String, String> properties = new HashMap<>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_del_account_intention", properties);
    }

    public void eventUserPayIntention() {
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        properties.putAll(addPayCommonFiled());

        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_pay_intention", properties);
    }

    public void eventUserPaidLevel(String level) {
        if (TextUtils.isEmpty(level)) {
            return;
        }
        HashMap<String, String> properties = new HashMap<>();
        properties.putAll(addCommonFiled());
        properties.putAll(addUserCommonFiled());
        properties.put("ysdk_paid_level", level);
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_user_paid_level", properties);
    }


    /**
     * Reports the event to udata and adjust on a background thread, once the SDK is initialized.
     */
    public void userEventUpload(final Activity activity, final String eventName, final HashMap<String, String> properties) {
        // Calls made before init are discarded, not queued for later.
        if (!TaltaTorSDKManager.getInstance().isInit()) {
            return;
        }
        // The map is captured by reference and read later on the pool thread, so a caller that
        // changes it after this call may change what is sent.
        ThreadUtils.getNewFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Logging runs before tracking, so the log entry is made even when a tracker
                // throws.
                addSDKLog(eventName, properties);
                // Both trackers share one try block, so an exception from the UdataHelp call skips
                // the AdjustHelp call; it is printed, not rethrown.
                try {
                    UdataHelp.getInstance().track(activity, eventName, properties == null ? new HashMap<String, String>() : properties);
                    AdjustHelp.getInstance().track(activity, eventName, properties == null ? new HashMap<String, String>() : properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Every trace event is also an SDK log entry, handed to the listener a channel sets (the
     * official one sends it to the SLS log). The listener adds to the map, so it gets a copy.
     */
    private void addSDKLog(String eventName, HashMap<String, String> properties) {
        ISDKLogListener listener = SDKLogManager.getInstance().getIsdkLogListener();
        if (listener == null) {
            return;
        }
        try {
            // The copy keeps "event_name" out of the map the trackers receive afterwards on the
            // same thread.
            HashMap<String, String> sdkLog = properties == null ? new HashMap<String, String>() : new HashMap<>(properties);
            sdkLog.put("event_name", eventName);
            listener.addSDKLog(sdkLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, String> addCommonFiled() {
        HashMap<String, String> map = new HashMap<>();
        // The version is a fixed string in code, not read at runtime.
        map.put("ysdk_sdk_version", "1.10.0");
        return map;
    }


    /**
     * orderAllInfo is dereferenced without a check; both callers return early on null. IDs are
     * turned into text by concatenation, e.g. an sdkuid of 0 becomes "0".
     */
    public HashMap<String, String> addUserCommonFiledStarGame(OrderAllInfo orderAllInfo) {
        HashMap<String, String> map = new HashMap<>();
        GameRole gameRole = orderAllInfo.getGameRole();
        long sdkuid = orderAllInfo.getSdkuid();
        long yostarid = orderAllInfo.getYostarid();


        map.put("ysdk_sdk_uid", "" + sdkuid);
        map.put("ysdk_taltator_id", "" + yostarid);
        // A missing role gives empty strings, but a role whose name is null gives the text "null".
        map.put("ysdk_role_id", gameRole == null ? "" : (gameRole.getRoleID() + ""));
        map.put("ysdk_role_name", gameRole == null ? "" : (gameRole.getRoleName() + ""));
        return map;
    }


    /**
     * Unlike addPayCommonFiled, the amount comes from the order rather than the pay info, and with
     * no pay info the amount is "" rather than "0".
     */
    public HashMap<String, String> addPayCommonFiledStartGame(OrderAllInfo orderAllInfo) {
        HashMap<String, String> map = new HashMap<>();
        PayInfo payInfo = orderAllInfo.getPayInfo();
        OrderInfo orderInfo = orderAllInfo.getOrderInfo();
        if (orderInfo != null) {
            // These getters' results are put as returned, with no "" concatenation, so a null
            // order number, amount or pay type is stored as null.
            map.put("ysdk_order_no", orderInfo.getOrderNo());
            map.put("ysdk_amount", orderInfo.getAmount());
            map.put("ysdk_partner", orderInfo.getPayType());
        } else {
            map.put("ysdk_order_no", "");
            map.put("ysdk_amount", "");
            map.put("ysdk_partner", "");

        }

        if (payInfo != null) {
            map.put("ysdk_product_id", payInfo.getGameProductID() + "");
            // An empty or null description is sent as "".
            map.put("ysdk_product_name", TextUtils.isEmpty(payInfo.getProductDesc()) ? "" : payInfo.getProductDesc());
        } else {
            map.put("ysdk_product_id", "");
            map.put("ysdk_product_name", "");
        }
        // The currency is always "CNY", whatever the order holds.
        map.put("ysdk_currency", "CNY");
        return map;
    }


    public HashMap<String, String> addUserCommonFiled() {
        HashMap<String, String> map = new HashMap<>();
        UserConfig users = DataManager.getInstance().getCurrLoginedUser();
        // With a logged-in user the role fields come from UserManager, not from the user config.
        if (users != null) {
            map.put("ysdk_sdk_uid", "" + users.getLoginUid());
            map.put("ysdk_taltator_id", "" + users.getTaltatorID());

            GameRole gameRole = UserManager.getInstance().getGameRole();
            if (gameRole != null) {
                map.put("ysdk_role_id", gameRole.getRoleID() + "");
                map.put("ysdk_role_name", gameRole.getRoleName() + "");
            } else {
                map.put("ysdk_role_id", "");
                map.put("ysdk_role_name", "");
            }
        } else {
            // Without a logged-in user the uid falls back to UserManager.getUserId and the other
            // user fields are empty.
            map.put("ysdk_sdk_uid", UserManager.getInstance().getUserId());
            map.put("ysdk_taltator_id", "");
            map.put("ysdk_role_id", "");
            map.put("ysdk_role_name", "");
        }

        return map;
    }

    public HashMap<String, String> addPayCommonFiled() {
        HashMap<String, String> map = new HashMap<>();
        PayInfo payInfo = PayManager.getInstance().getPayInfo();
        OrderInfo orderInfo = PayManager.getInstance().getOrderInfo();
        if (orderInfo != null) {
            // Concatenation turns a null order number into the text "null".
            map.put("ysdk_order_no", "" + orderInfo.getOrderNo());
        } else {
            map.put("ysdk_order_no", "");
        }

        if (payInfo != null) {
            map.put("ysdk_product_id", "" + payInfo.getGameProductID());
            map.put("ysdk_product_name", TextUtils.isEmpty(payInfo.getProductDesc()) ? "" : payInfo.getProductDesc());
            // The amount here is the pay info price turned into text, not the order amount.
            map.put("ysdk_amount", "" + payInfo.getPrice());
        } else {
            map.put("ysdk_product_id", "");
            map.put("ysdk_product_name", "");
            // With no pay info the amount is "0", while the product fields are "".
            map.put("ysdk_amount", "0");
        }
        // The partner is read from PayManager even when there is no order, and is put without
        // conversion, so it may be null.
        map.put("ysdk_partner", PayManager.getInstance().getPayType());
        map.put("ysdk_currency", "CNY");
        return map;
    }
}
