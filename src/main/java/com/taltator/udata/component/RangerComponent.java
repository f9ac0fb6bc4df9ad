/*
 * Reports game events to ByteDance AppLog according to a server-supplied strategy config held in
 * RangerFilterEntity. setRangerFilterEntity must run before init: it stores the config and
 * persists its window in days. init starts AppLog only when HumeSDK reports a non-empty channel,
 * the app id and channel are set, and a config exists. onEventTrack passes through the same
 * channel check, a time-window check and the init flag. It then merges the parameters into one
 * string map, and filterServer walks each strategy's events. Every event whose track_event equals
 * the incoming name and whose filters pass fires a register, purchase or custom event chosen by
 * channel_event. A SharedPreferences flag per event and strategy can suppress repeats.
 */
package com.taltator.udata.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.SPUtils;
import com.taltator.udata.UDataApplication;
import com.taltator.udata.config.SdkConfig;
import com.taltator.udata.entity.RangerFilterEntity;
import com.taltator.udata.util.DataFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RangerComponent {
    /**
     * SharedPreferences key for the window length in days; checkWindowsValid treats -1 as no
     * limit.
     */
    private static final String WINDOW_DAY = "WINDOW_DAY"; /// 有效期
    /**
     * The instance only carries the window accessors; the config, init flag and channel cache are
     * all static.
     */
    private static RangerComponent rangerComponent;
    /**
     * Shared config read by init and the event filters; while it is null init refuses to start and
     * filterServer does nothing.
     */
    private static RangerFilterEntity rangerFilterEntity;

    public static RangerComponent getInstance() {
        if (rangerComponent == null) {
            synchronized (RangerComponent.class) {
                if (rangerComponent == null) {
                    rangerComponent = new RangerComponent();
                }
            }
        }
        return rangerComponent;
    }

    public RangerFilterEntity getRangerFilterEntity() {
        return rangerFilterEntity;
    }

    /**
     * The window is persisted at once so checkWindowsValid sees it on later runs; passing null
     * keeps the previously stored window.
     */
    public void setRangerFilterEntity(RangerFilterEntity rangerFilterEntity) {
        RangerComponent.rangerFilterEntity = rangerFilterEntity;
        saveWindow();
    }

    /**
     * True only after a successful AppLog.init; every failing init call resets it to false.
     */
    private static boolean initFlag = false;

    /**
     * The context must be an Activity, because it is cast for AppLog.init, and
     * setRangerFilterEntity must already have been called.
     */
    public static void init(Context context) {
        if (context == null) {
            LogUtil.i("init: context null");
            return;
        }
        String appId = DataFactory.getRangeAppid(context);
        String channel = SdkConfig.getChannelId();
        boolean isDebug = SdkConfig.logEnable();
        LogUtil.i("init:" + appId);

        // An empty HumeSDK channel means the package is not a JuLiang build, so AppLog is never
        // started.
        if (!isJuLiangPackage()) {
            initFlag = false;
            return;
        }

        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(channel)) {
            LogUtil.i("init RangerComponent fail:" + appId + "  " + channel);
            initFlag = false;
            return;
        } else {
            if (rangerFilterEntity == null) {
                initFlag = false;
                LogUtil.i("init RangerComponent fail: rangerFilterEntity is null ");
                return;
            }
            InitConfig config = new InitConfig(appId, channel);
            config.setUriConfig(0);
            config.setAutoTrackEnabled(true);
            config.setLogEnable(isDebug);
            config.setEnablePlay(true);
            config.setAutoStart(true);
            AppLog.setEncryptAndCompress(true);
            AppLog.init(context, config, (Activity) context); //AppLog初始化
            initFlag = true;
        }
    }

    public static boolean isInit() {
        return initFlag;
    }

    /**
     * Sends the register event with an empty method name and success true.
     */
    private static void onEventRegister() {
        LogUtil.i("RangerComponent onEventRegister:");
        GameReportHelper.onEventRegister("", true);
    }

    private static void onEventPurchase(int amount) {
        //支付金额。 用户实际支付的金额，金额用清分值进行表示 1元=100个清分值
        double amount_double = amount / 100.0;
        LogUtil.i("RangerComponent onEventPurchase: " + (int) Math.round(amount_double));
        GameReportHelper.onEventPurchase("", "", "", 1, "", "\u00a5", true, (int) Math.round(amount_double));
    }

    private static void onEventV3(String eventName, HashMap<String, String> map) {
        LogUtil.i("RangerComponent onEventV3: " + map);
        // Only the string map is serialised; each entry becomes a JSON string property.
        AppLog.onEventV3(eventName, new JSONObject(map));
    }

    /**
     * Gate order is channel, then window, then init flag. Synchronized so the read-then-write of
     * the repeat flags for one event cannot interleave between threads. trackEvent must be
     * non-null because it is copied with putAll.
     */
    public static synchronized void onEventTrack(String eventName, HashMap<String, String> trackEvent, HashMap<String, Object> objectMap) {
        if (!isJuLiangPackage() || !checkWindowsValid()) {
            //非ranger 包
            LogUtil.i("juliang: " + isJuLiangPackage() + "  WindowsValid: " + checkWindowsValid());
            return;
        }
        if (!initFlag) {
            LogUtil.i("please init RangerComponent first");
            return;
        }
        // Values from objectMap are stringified and override trackEvent entries with the same key.
        // A null value becomes the text "null", so {level: 3} adds "level" -> "3". Only the
        // filters see these extras.
        HashMap<String, String> logicParms = new HashMap<>();
        logicParms.putAll(trackEvent);
        if (objectMap != null) {
            for (String key : objectMap.keySet()) {
                logicParms.put(key, "" + objectMap.get(key));
            }
        }
        //策略遍历
        filterServer(eventName, trackEvent, logicParms);
    }

    public static void filterServer(String eventId, HashMap<String, String> trackEvent, HashMap<String, String> logicParms) {
        if (rangerFilterEntity == null) {
            return;
        }
        ArrayList<RangerFilterEntity.Strategies> strategies = rangerFilterEntity.getStrategies();
        if (strategies == null || strategies.isEmpty()) {
            return;
        }
        // Strategies are independent: an exception in one is printed and the remaining strategies
        // still run.
        for (RangerFilterEntity.Strategies entity : strategies) {
            try {
                reportedDataForStrategies(eventId, trackEvent, entity, logicParms);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Several events in one strategy may match the same eventId, and each is handled separately.
     * The repeat key joins event id, event name and strategy id as text, so event 5, name pay and
     * strategy 12 give "5pay12".
     */
    private static void reportedDataForStrategies(String eventId, HashMap<String, String> trackEvent, RangerFilterEntity.Strategies entity, HashMap<String, String> logicParms) {
        if (entity == null) {
            return;
        }
        ArrayList<RangerFilterEntity.Event> events = entity.getEvents();
        if (events == null || events.isEmpty()) {
            return;
        }
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i) == null) {
                continue;
            }
            int frequency = events.get(i).getFrequency();
            int channel_event = events.get(i).getChannel_event();
            String eventName = events.get(i).getTrack_event(); //触发event
            if (TextUtils.isEmpty(eventName)) {
                continue;
            }
            if (!eventName.equals(eventId)) {
                continue;
            }
            if (!isReportData(channel_event, logicParms, events.get(i))) {
                continue;
            }
            String saveKey;

            if (channel_event == 1) {
                //保存事件触发次数
                saveKey = events.get(i).getId() + eventId + entity.getId() ;
                // A stored true suppresses the report. A missing key reads false, so the first
                // match always reports; saveFrequency then decides whether later matches are
                // suppressed.
                boolean isFrequency = getFrequency(saveKey);
                if (!isFrequency) {
                    onEventRegister();  /// 注册事件
                }
                saveFrequency(saveKey, frequency);
            } else if (channel_event == 2) {
                /**付费事件*/
                RangerFilterEntity.Amount_config amount_config = events.get(i).getAmount_config();
                if (amount_config == null) {
                    continue;
                }
                String attribute = amount_config.getAttribute();
                if (logicParms.containsKey(attribute)) {
                    String s = logicParms.get(attribute);
                    boolean numeric = isNumeric(s);
                    // A non-numeric or absent amount skips the event without reporting and without
                    // recording the flag.
                    if (numeric) {
                        //保存事件触发次数
                        saveKey = events.get(i).getId() + eventId + entity.getId() ;
                        boolean isFrequency = getFrequency(saveKey);
                        if (!isFrequency) {
                            // With the config enabled, the attribute value times the coefficient
                            // is truncated to int. "19.99" with coefficient 100 gives 1999, which
                            // onEventPurchase reports as 20. With it disabled, 0 is reported.
                            onEventPurchase(amount_config.isEnable() ? (int) (Float.parseFloat(Objects.requireNonNull(logicParms.get(attribute))) * amount_config.getCoefficient()) : 0);  /// 付费事件上报
                        }
                        saveFrequency(saveKey, frequency);
                    }
                }
            } else if (channel_event == 3) {
                //保存事件触发次数
                saveKey = events.get(i).getId() + eventId + entity.getId() ;
                boolean isFrequency = getFrequency(saveKey);
                if (!isFrequency) {
                    // Sends only the caller's trackEvent map; values merged from objectMap are not
                    // included.
                    onEventV3(eventId, trackEvent);  /// 自定义事件
                }
                saveFrequency(saveKey, frequency);
            }
        }
    }

    /**
     * 事件触发
     * 校验逻辑筛选
     *
     * @param logicParms 参数
     */
    public static boolean isReportData(int channel_event, HashMap<String, String> logicParms, RangerFilterEntity.Event entity) {
        // Filters are combined with AND. With no filters the result is true, even for payments,
        // whose amount attribute is then checked by the caller. A null filter, a missing attribute
        // or an empty operator fails the event.
        if (entity == null || logicParms == null) {
            return false;
        }
        ArrayList<RangerFilterEntity.Filter> filters = entity.getFilter();
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        if (channel_event == 2) {
            RangerFilterEntity.Amount_config config = entity.getAmount_config();
            if (config == null) {
                return false;
            }
            if (!logicParms.containsKey(config.getAttribute())) {
                return false;
            }
        }
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) == null) {
                return false;
            }
            String attribute = filters.get(i).getAttribute();
            if (!logicParms.containsKey(attribute)) {
                return false;
            }
            String comparison_operator = filters.get(i).getComparison_operator();
            String value = filters.get(i).getValue();
            if (TextUtils.isEmpty(comparison_operator)) {
                return false;
            }

            boolean compare = compare(comparison_operator, logicParms.get(attribute), value);
            if (!compare) {
                return false;
            }

        }
        return true;
    }

    /**
     * Unknown operators and any parse exception give false.
     */
    private static boolean compare(String comparison_operator, String parmFromDevice, String parmFromServer) {
        boolean isResult = false;
        try {
            if ("eq".equals(comparison_operator)) {
                if (!TextUtils.isEmpty(parmFromServer)) {
                    // The server value is a comma list matched if any entry equals the device
                    // value. Numbers compare as floats, so "1.0" matches "1". The -1 limit keeps
                    // trailing empty entries, so "a," also matches an empty device value.
                    String[] split = parmFromServer.split(",", -1);
                    for (String s : split) {
                        if (isNumeric(parmFromDevice) && isNumeric(s)) {
                            if (Float.parseFloat(parmFromDevice) == Float.parseFloat(s)) {
                                isResult = true;
                            } else {
                                isResult = false;
                            }
                        } else {
                            isResult = TextUtils.equals(parmFromDevice, s);
                        }
                        if (isResult) {
                            return isResult;
                        }
                    }
                } else {
                    // An empty server value matches only a device value that TextUtils.equals
                    // treats as equal to it.
                    isResult = TextUtils.equals(parmFromDevice, parmFromServer);
                }
            } else if ("ne".equals(comparison_operator)) {
                if (TextUtils.isEmpty(parmFromServer)) {
                    isResult = TextUtils.equals(parmFromDevice, parmFromServer);
                } else {
                    String[] split = parmFromServer.split(",", -1);
                    ArrayList<Boolean> booleans = new ArrayList<>();
                    for (String s : split) {
                        if (isNumeric(parmFromDevice) && isNumeric(s)) {
                            booleans.add(Float.parseFloat(parmFromDevice) != Float.parseFloat(s));
                        } else {
                            booleans.add(!TextUtils.equals(parmFromDevice, s));
                        }
                    }
                    // True here when some entry equals the device value; the negation below
                    // therefore passes only values that differ from every entry. Device "3"
                    // against "1,2" gives [true, true], no false, so the result is true.
                    isResult = booleans.contains(false);
                }
                isResult = !isResult;
            } else if ("gt".equals(comparison_operator)) {
                // Ordering operators need both sides numeric; otherwise the result stays false.
                if (isNumeric(parmFromDevice) && isNumeric(parmFromServer)) {
                    isResult = Float.parseFloat(parmFromDevice) > Float.parseFloat(parmFromServer);
                }
            } else if ("gte".equals(comparison_operator)) {
                if (isNumeric(parmFromDevice) && isNumeric(parmFromServer)) {
                    isResult = Float.parseFloat(parmFromDevice) >= Float.parseFloat(parmFromServer);
                }
            } else if ("lt".equals(comparison_operator)) {
                if (isNumeric(parmFromDevice) && isNumeric(parmFromServer)) {
                    isResult = Float.parseFloat(parmFromDevice) < Float.parseFloat(parmFromServer);
                }
            } else if ("lte".equals(comparison_operator)) {
                if (isNumeric(parmFromDevice) && isNumeric(parmFromServer)) {
                    isResult = Float.parseFloat(parmFromDevice) <= Float.parseFloat(parmFromServer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isResult;
    }

    /**
     * One preferences file holds both the per-event repeat flags and the window length.
     */
    public static final String FILE_NAME = "ranger_config_info";

    /***
     * 保存当前事件是否有注册
     */
    public static void saveFrequency(String textDesc, int isHaveRegister) {
        if (TextUtils.isEmpty(textDesc)) {
            return;
        }
        // The second argument is the event frequency. Only 2 stores true, meaning report once and
        // then suppress; any other value stores false, so every match reports.
        boolean b = (2 == isHaveRegister);
        SPUtils.getInstance(FILE_NAME).put(textDesc, b);
    }

    public static boolean getFrequency(String textDesc) {
        if (TextUtils.isEmpty(textDesc)) {
            return false;
        }
        return SPUtils.getInstance(FILE_NAME).getBoolean(textDesc, false);
    }

    public void saveWindow() {
        if (rangerComponent == null || rangerFilterEntity == null) {
            return;
        }
        // Whatever getWindow returns is persisted unchanged, including -1 for unlimited.
        int window = rangerFilterEntity.getWindow();
        SPUtils.getInstance(FILE_NAME).put(WINDOW_DAY, window);
    }

    public int getWindow() {
        // With no stored window the default 0 makes checkWindowsValid false, because no hour count
        // is below 0, so nothing is tracked.
        return SPUtils.getInstance(FILE_NAME).getInt(WINDOW_DAY, 0);
    }

    /**
     * The gap between the first open time and the server timestamp is taken as an absolute value,
     * so their order does not matter. The conversion to hours truncates.
     */
    public static boolean checkWindowsValid() {
        int window = getInstance().getWindow();
        if (window == -1) {
            return true;
        }
        try {
            long first_open_time = SdkConfig.getFirstOpenTime();
            Date date = new Date(first_open_time);
            long serverTimestamp = SdkConfig.getServerTimestamp();
            Date date1 = new Date(serverTimestamp);
            long different = Math.abs(date1.getTime() - date.getTime());
            long hours = TimeUnit.HOURS.convert(different, TimeUnit.MILLISECONDS);
            // Example: a window of 7 allows 168 hours, so 100 hours passes and exactly 168 fails.
            if (hours < (24L * getInstance().getWindow())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Cache of the HumeSDK channel shared by isJuLiangPackage and getJuLiangChannelId.
     */
    private static String juliang_channelId = "";

    public static boolean isJuLiangPackage() {
        /**如果是聚量包，开启事件上报*/
        try {
            juliang_channelId = getJuLiangChannelId();
            LogUtil.i("juliang_channelId  :" + juliang_channelId);
            // Any non-empty channel counts as a JuLiang package.
            return !TextUtils.isEmpty(juliang_channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /***
     * ^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$   至少一个数字，最多一个点
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Accepts "12", "-3.", ".5" and "+1.25"; rejects "1e3", "1,000", "." and surrounding
        // spaces. The pattern is recompiled on each call.
        Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
        return pattern.matcher(str).matches();
    }

    public static String getJuLiangChannelId() {
        try {
            if (!TextUtils.isEmpty("")) return "";
            // The channel is read from HumeSDK only while the cache is empty. A non-empty value is
            // therefore read once and reused, while an empty one is retried on every call.
            // UDataApplication.getInstance must already be available.
            if (TextUtils.isEmpty(juliang_channelId)) {
                juliang_channelId = HumeSDK.getChannel(UDataApplication.getInstance());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return juliang_channelId;

    }


}
