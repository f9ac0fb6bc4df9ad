/*
 * Gathers the device, app and session properties attached to analytics events. init, called with
 * an Activity, records the screen size, creates a session id once per process and asks the OAID
 * component for an identifier, storing it and then firing the caller's callback. getPresetData
 * builds a new map on every call from these static fields plus values read at call time. Until
 * init has run, the map carries placeholders: screen sizes read "null", the session id is null and
 * the OAID is "".
 */
package com.taltator.udata.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.utils.SubChannelUtils;
import com.taltator.udata.component.OaidComponent;
import com.taltator.udata.component.SMComponent;
import com.taltator.udata.component.oaid.OaidChangelistener;
import com.taltator.udata.config.SdkConfig;

import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataFactory {

    /**
     * Shared mutable flag, written from outside this class and reported as the text "true" or
     * "false".
     */
    public static boolean isResumeBackground = false;
    /**
     * Starts as "" and is overwritten by each OAID listener result.
     */
    private static String oaid = "";

    /**
     * Created once and kept for the life of the process; later init calls reuse it.
     */
    private static String session_id;

    /**
     * Stored as text and left null until the Activity overload of init has run.
     */
    private static String screen_height;
    private static String screen_width;


    /**
     * A null delivered by the OAID listener is turned into "" here and stored back.
     */
    public static String getOaid() {
        if (TextUtils.isEmpty(oaid))
            oaid = "";
        return oaid;
    }
    /**
     * onFinish runs inside the OAID listener after the oaid field is updated, once for each value
     * the listener reports.
     */
    public interface OnInitCallBack{
        void onFinish();
    }
    /**
     * Measures the screen from the Activity, then continues with the application context.
     */
    public static void init(Activity context, OnInitCallBack callBack) {
        screen_height = "" + OtherUtils.getDeviceHeight(context);
        screen_width = "" + OtherUtils.getDeviceWidth(context);
        init(context.getApplicationContext(),callBack);
    }
    private static void init(Context context, OnInitCallBack callBack) {
        if (TextUtils.isEmpty(session_id)) {
            // Format is "s-", six random lowercase letters, "-", then epoch milliseconds, e.g.
            // "s-qkwmzd-" followed by the current millis.
            session_id = "s-" + generateRandomText(6) + "-" + System.currentTimeMillis();
        }
        OaidComponent.getInstance().getOaid(context, new OaidChangelistener() {
            @Override
            public void onChange(String oaid_) {
                oaid = oaid_;
                // callBack must be non-null, or this line throws inside the listener.
                callBack.onFinish();
            }
        });
    }
    /**
     * Draws n letters uniformly from the 26 lowercase ones; n of 0 yields "".
     */
    private static String generateRandomText(int n) {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        Random rd = new Random();
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(letters.charAt(rd.nextInt(letters.length())));
        }
        return sb.toString();
    }

    /**
     * 获取当前应用APP名(应用名称)
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A label that is not a String makes this cast throw, which the catch turns into "".
            return (String) pm.getApplicationLabel(appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前应用包名
     */
    public static String getCurrentAppPackage(Context context) {
        return context != null ? context.getPackageName() : "";
    }

    /**
     * 版本号
     *
     * @return 返回版本号
     */
    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        String versionCode = "";
        try {
            // String concatenation converts the int version code to text; any lookup failure
            // leaves "".
            versionCode += context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (versionCode == null) {
            versionCode = "";
        }
        return versionCode;
    }

    public static HashMap<String, Object> getPresetData(Context context) {
        // The timestamp is taken before any other work so the event time reflects the moment of
        // the call.
        long now = System.currentTimeMillis();
        // A null context gives an empty map rather than a partial one.
        if (context == null) return new HashMap<>();
        HashMap<String, Object> dateMap = new HashMap<>();
        dateMap.put("#event_time",SdkConfig.getServerTimestampEventTime(now));//事件发生的时间戳
        dateMap.put("#duration",DurationUtils.getDuration());//事件的持续时间，单位秒
        dateMap.put("#resume_from_background", "" + isResumeBackground);//（应用）是否从后台恢复
        dateMap.put("#crash_reason", "");//程序崩溃原因
        dateMap.put("#session_id", session_id);//程序单次启动标识
        dateMap.put("#device_id", SMComponent.getDeviceId());//设备唯一标识
        dateMap.put("#account_id", SdkConfig.getAccountId());//设置账号ID
        dateMap.put("#imei", "");//IMEI

        dateMap.put("#android_id", IDUtils.getAndroidId(context));//AndroidID
        dateMap.put("#oaid", getOaid()); //Android唯一标识
        dateMap.put("#gaid", getGaid());//google广告标识符

        dateMap.put("#mac", IDUtils.getMacAddress(context));//MAC地址
        dateMap.put("#idfa", "");//苹果广告标识符，应用程序用于唯一标识设备
        dateMap.put("#idfv", "");//应用开发商标识符(苹果)
        dateMap.put("#caid", "");//CAID

        dateMap.put("#language", OtherUtils.getDeviceDefaultLanguage());//系统语言
        dateMap.put("#manufacturer", DevicesUtils.getDeviceManufacturer());//设备制造商
        dateMap.put("#device_type", OtherUtils.isPad(context));//设备类型 如 Phone、Pad

        dateMap.put("#model", DevicesUtils.getDeviceModel());//设备机型 如 iPhoneXR
        dateMap.put("#os_type", "Android");//操作系统类型 如 iOS、Android
        dateMap.put("#os_version", DevicesUtils.getDeviceRelease());//操作系统版本

        dateMap.put("#carrier", OtherUtils.getNetworkOperatorName());//运营商名称
        // Concatenating with "" turns an uninitialised size into the text "null".
        dateMap.put("#screen_height", "" + screen_height);//屏幕高度
        dateMap.put("#screen_width", "" + screen_width);//屏幕宽度

        dateMap.put("#network_type", OtherUtils.getNetworkType(context));//网络类型
        dateMap.put("#timezone_offset", OtherUtils.getTimeZone());//当前时区
        // "1" only when SdkConfig reports a last start time of exactly 0.
        dateMap.put("#is_first_open", SdkConfig.getLastStartTime() == 0 ? "1" : "0");//是否首次打开
        // Milliseconds are divided down to whole seconds, e.g. 5000 becomes 5.
        dateMap.put("#first_open_time", SdkConfig.getFirstOpenTime() / 1000);//首次打开时间

        // A fresh random UUID per call, so each event map gets its own.
        dateMap.put("#uuid", getUUID());//随机UUID
        dateMap.put("#pid", SdkConfig.getPid());//项目ID
        dateMap.put("#app_name", getAppName(context));//应用名称
        dateMap.put("#package_name", getCurrentAppPackage(context));//应用程序包名
        dateMap.put("#channel_id", SdkConfig.getChannelId());//渠道ID
        dateMap.put("#app_version", getVersionCode(context));//应用版本
        dateMap.put("#lib", "Android");//SDK平台
        dateMap.put("#lib_version", "1.24.0");//sdk版本
        dateMap.put("#subpackage_id", SubChannelUtils.getSubChannelId(context, SdkConfig.getChannelId()));//子渠道ID
        // Also converted from milliseconds to whole seconds.
        dateMap.put("#last_start_time",SdkConfig.getLastStartTime()/1000);//上一次启动时间
        dateMap.put("#local_event_time",SdkConfig.getInitFailedTime());//本地事件时间
        return dateMap;
    }

    /**
     * 获取UUID
     */
    public static String getUUID() {
        String uuid = "";
        try {
            uuid = UUID.randomUUID().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }


    public static String getOaidAndroidKey(Context context) {
        // A missing asset becomes "", which fails to parse, so the result is null; a missing
        // "android" object also ends in null, while a missing key gives "" through optString.
        String data = FileUtils.getFromAssets(context, "SDKConfigSettings.json");
        String oaidCert = null;
        try {
            JSONObject jsonObject = new JSONObject(data == null ? "" : data);
            oaidCert = jsonObject.getJSONObject("android").optString("udata_oaidkey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(oaidCert)) {
            LogUtil.e("oaidCert is empty: " + oaidCert);
        }
        return oaidCert;
    }

    /**
     * Same lookup as getOaidAndroidKey with a different key, so callers may get null, "" or the
     * value.
     */
    public static String getRangeAppid(Context context) {
        String data = FileUtils.getFromAssets(context, "SDKConfigSettings.json");
        String rangeAppid = null;
        try {
            JSONObject jsonObject = new JSONObject(data == null ? "" : data);
            rangeAppid = jsonObject.getJSONObject("android").optString("udata_oeappid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(rangeAppid)) {
            LogUtil.e("rangeAppid is empty: " + rangeAppid);
        }
        return rangeAppid;
    }


    /**
     * 谷歌广告id，固定返回空字符串
     */
    public static String getGaid() {
        return "";
    }

}
