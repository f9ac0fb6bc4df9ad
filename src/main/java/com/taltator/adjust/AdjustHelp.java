/*
 * Sets up Adjust attribution and event tracking, and reports second-day and seventh-day retention
 * events. init starts Adjust in the main process, then stores the first-open time and checks
 * retention. Retention and custom events go through userEventUpload, which runs track on a pool
 * thread. The on/off switch, the debug flag and the event-name-to-token map are read from
 * AdjustManager's JSON on every call. The first-open time and two reported flags persist in shared
 * preferences, so each retention event is queued at most once while that data is kept.
 */
package com.taltator.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.oaid.AdjustOaid;
import com.taltator.common.config.SdkConfig;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.DeviceUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.SPUtils;
import com.taltator.common.utils.ThreadUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AdjustHelp {
    /**
     * Created once by getInstance using a check, a class lock and a second check.
     */
    private static AdjustHelp adjustHelp;
    /**
     * Set only after Adjust.initSdk returns without throwing, so a failed start can be retried by
     * a later init call.
     */
    private boolean isInit = false;

    public static AdjustHelp getInstance() {
        if (adjustHelp == null) {
            synchronized (AdjustHelp.class) {
                if (adjustHelp == null) {
                    adjustHelp = new AdjustHelp();
                }
            }
        }
        return adjustHelp;
    }

    private AdjustHelp() {

    }

    /**
     * Uses reflection to set the field isMsaSdkAvailable of AdjustOaid to true, passing a new
     * instance from its no-arg constructor. Any failure, such as a missing class or field, is
     * printed and ignored. init calls it only on the official channel on non-x86 devices, right
     * after readOaid().
     */
    public void invokeAdjustOaid() {
        try {
            Class<?> clazType = Class.forName("com.adjust.sdk.oaid.AdjustOaid");
            Field field = clazType.getDeclaredField("isMsaSdkAvailable");
            field.setAccessible(true);
            field.set(clazType.newInstance(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * adjust SDK 初始化
     */
    public void init(final Activity context, final String adjustToken, final boolean isOpenLog) {
        // These guards return before saveFirstOpenTime and trackActive, so retention is checked
        // only on the first init call per process, and only when Adjust is enabled.
        if (context == null) {
            return;
        }
        if (isInit) {
            LogUtil.d("adjust 已经初始化了");
            return;
        }
        LogUtil.i("adjust init isOpenAdjust=" + isOpenAdjust() + "   isMainProcess=" + CommonUtil.isMainProcess(context));
        if (!isOpenAdjust()) {
            return;
        }
        // Adjust itself is started only in the main process; other processes go straight to the
        // first-open and retention steps below.
        if (CommonUtil.isMainProcess(context)) {
            try {
                String environment = "production";
                if (AdjustManager.getInstance().getAdjustBean().isDebug()) {
                    environment = "sandbox";
                }
                // The channel is compared ignoring case. On the official channel, OAID is read
                // without a context and then forced on by reflection, and x86 devices skip both
                // steps. Every other channel reads OAID with the application context.
                boolean isOfficial = "official".equalsIgnoreCase(SdkConfig.getInstance().getSdkConfigSettings().getChannel());
                if (isOfficial) {
                    if (!DeviceUtils.isX86()) {
                        AdjustOaid.readOaid();
                        invokeAdjustOaid();
                    }
                } else {
                    AdjustOaid.readOaid(SDKActivityManager.getInstance().getApplicationContext());
                }
                AdjustConfig config = new AdjustConfig(context.getApplication(), adjustToken, environment);
                config.setUrlStrategy(Arrays.asList("adjust.cn"), true, false);
                // WARN when isOpenLog is true, fully suppressed otherwise; background sending lets
                // queued events go out while the app is paused.
                config.setLogLevel(isOpenLog ? LogLevel.WARN : LogLevel.SUPPRESS);
                config.enableSendingInBackground();
                config.setOnEventTrackingSucceededListener(eventSuccess ->
                        LogUtil.d("onFinishedEventTrackingSucceeded: " + eventSuccess)
                );
                config.setOnEventTrackingFailedListener(eventFailure ->
                        LogUtil.d("onFinishedEventTrackingFailed:" + eventFailure)
                );
                com.adjust.sdk.Adjust.initSdk(config);
                // After 50 ms, hops to the game activity's UI thread to send one manual onResume
                // for the activity already in front, then registers callbacks for later resumes
                // and pauses. isInit is set before this task runs.
                ThreadUtils.getScheduledSingleThreadPool().schedule(() ->
                        SDKActivityManager.getInstance().getGameActivity().runOnUiThread(() -> {
                            com.adjust.sdk.Adjust.onResume();
                            context.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
                        }
                ), 50, TimeUnit.MILLISECONDS);
                isInit = true;
                LogUtil.w("adjust init method execute complete...");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("adjust init error:" + e.getMessage());
            }
        }
        //记录首次打开时间，并检查留存事件
        saveFirstOpenTime();
        // Runs even when the Adjust start above threw or the process is not the main one.
        trackActive();
    }

    /**
     * Keeps Adjust's session state in step with the foreground by forwarding every activity resume
     * and pause in the application; the other callbacks do nothing.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * 根据首次打开时间上报第二日、第七日留存事件
     */
    public void trackActive() {
        try {
            String firstOpenTime = getFirstOpenTime();
            // An empty stored time makes parseLong throw; the catch swallows it and nothing is
            // reported.
            Date date = new Date(Long.parseLong(firstOpenTime));
            // Day 1 sends the second-day event and day 7 the seventh. Days 2 to 6 and later days
            // send nothing, so without an init on exactly day 7 that event is never sent. Each
            // flag is written once the upload is queued, before it is sent.
            int days = getHowLongDays(date);
            if (days == 1 && !getSecondReported()) {
                eventSecondRetentionForAdjust();
                secondReported();
            } else if (days == 7 && !getSeventhReported()) {
                eventSeventhRetentionForAdjust();
                seventhReported();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存第二日留存埋点已上报
     */
    public void secondReported() {
        SPUtils.getInstance("yostarsdk_config_info").put(SECOND_REPORTED, true);
    }

    /**
     * 获取第二日留存埋点是否已上报 true 已上报 false 未上报
     */
    public boolean getSecondReported() {
        return SPUtils.getInstance("yostarsdk_config_info").getBoolean(SECOND_REPORTED, false);
    }

    /**
     * 保存第七日留存埋点已上报
     */
    public void seventhReported() {
        SPUtils.getInstance("yostarsdk_config_info").put(SEVENTH_REPORTED, true);
    }

    /**
     * 获取第七日留存埋点是否已上报 true 已上报 false 未上报
     */
    public boolean getSeventhReported() {
        return SPUtils.getInstance("yostarsdk_config_info").getBoolean(SEVENTH_REPORTED, false);
    }

    /**
     * 用户自定义事件埋点
     *
     * @param event        自定义事件名
     * @param customParams 其他自定义的参数
     */
    public void track(Activity activity, String event, HashMap<String, String> customParams) {
        try {
            if (!isOpenAdjust()) {
                return;
            }
            //adjust 的 null ， 防止报错
            HashMap<String, String> eventTokens = AdjustManager.getInstance().getAdjustBean().getEventTokens();
            if (eventTokens == null) {
                return;
            }
            if (eventTokens.containsKey(event)) {
                if (customParams == null) {
                    customParams = new HashMap<>();
                }
                customParams.put("ysdk_sdk_pid", SdkConfig.getInstance().getPID());
                customParams.put("ysdk_sdk_channel_id", SdkConfig.getInstance().getSdkConfigSettings().getChannel());
                String eventToken = eventTokens.get(event);
                com.adjust.sdk.AdjustEvent adjustEvent = new com.adjust.sdk.AdjustEvent(eventToken);
                if (!customParams.isEmpty()) {
                    for (String key : customParams.keySet()) {
                        // Null keys and null values become empty strings, so every entry can be
                        // added as a callback parameter.
                        String paramKey = key == null ? "" : key;
                        String value = "";
                        if (customParams.get(key) != null) {
                            value = customParams.get(key);
                        }
                        adjustEvent.addCallbackParameter(paramKey, value);
                    }
                    if ("ysdk_user_pay_checkout".equals(event)) {
                        // For the checkout event, ysdk_amount must exist and parse as a double:
                        // "6.00" gives revenue 6.0 in CNY. If it is missing or not numeric, the
                        // exception skips trackEvent. ysdk_order_no becomes the order id.
                        adjustEvent.setRevenue(Double.parseDouble(Objects.requireNonNull(customParams.get("ysdk_amount"))), "CNY");
                        adjustEvent.setOrderId(customParams.get("ysdk_order_no"));
                    }
                    Adjust.trackEvent(adjustEvent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the common fields; the event goes out only if the config maps its name to a
     * token.
     */
    public void eventSecondRetentionForAdjust() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_second_retention", hashMap);
    }

    public void eventSeventhRetentionForAdjust() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        userEventUpload(SDKActivityManager.getInstance().getGameActivity(), "ysdk_seventh_retention", hashMap);
    }

    /**
     * 上报事件详情
     *
     * @param info 其他参数
     */
    public void userEventUpload(final Activity activity, final String eventName, final HashMap<String, String> info) {
        // Returns at once, and track runs later on a pool thread. A null info map is replaced with
        // an empty one.
        ThreadUtils.getNewFixedThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    AdjustHelp.getInstance().track(activity, eventName, info == null ? new HashMap<>() : info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Preference keys in one shared store; renaming them loses the saved first-open time and
     * flags, so retention could be reported again.
     */
    private static final String FIRST_OPEN = "first_open";
    private static final String SECOND_REPORTED = "secondReported";
    private static final String SEVENTH_REPORTED = "seventhReported";

    /**
     * 保存首次打开app时间
     */
    public void saveFirstOpenTime() {
        String firstOpenTime = getFirstOpenTime();
        // Only the first call ever writes. The time is stored as epoch milliseconds in a string.
        if (!TextUtils.isEmpty(firstOpenTime)) {
            return;
        }
        SPUtils.getInstance("yostarsdk_config_info").put(FIRST_OPEN, System.currentTimeMillis() + "");
    }

    /**
     * 获取首次打开时间
     */
    public String getFirstOpenTime() {
        return SPUtils.getInstance("yostarsdk_config_info").getString(FIRST_OPEN, "");
    }

    /**
     * Both dates are cut to midnight in the default time zone, and the gap is divided by
     * 86,400,000 ms and rounded. First open at 23:50 and now 00:10 the next day gives 1. A parse failure
     * returns 0. A first-open time later than now gives a negative count.
     */
    public static int getHowLongDays(Date oldTime) {
        int days;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            oldTime = dateFormat.parse(dateFormat.format(oldTime));
            Date nowTime = dateFormat.parse(dateFormat.format(new Date()));
            long oldMills = oldTime.getTime();
            long newMills = nowTime.getTime();
            // Rounding handles days that are not 24 h long: a 23-hour day across a clock change
            // gives 23/24 ≈ 0.96, which rounds to 1.
            days = (int) Math.round((newMills - oldMills) / (1000.0 * 60 * 60 * 24));
        } catch (Exception e) {
            return 0;
        }
        return days;
    }

    /**
     * 添加埋点公共参数
     */
    public HashMap<String, String> addCommonFiled() {
        HashMap<String, String> params = new HashMap<>();
        // Returns a new map on each call holding only the fixed SDK version string.
        params.put("ysdk_sdk_version", "1.10.0");
        return params;
    }

    /**
     * 要不要打开adjust
     */
    public boolean isOpenAdjust() {
        // Parses the config JSON again on each call; with no config or unparsable JSON the default
        // bean has Enable false, so Adjust stays off.
        return AdjustManager.getInstance().getAdjustBean().isEnable();
    }
}
