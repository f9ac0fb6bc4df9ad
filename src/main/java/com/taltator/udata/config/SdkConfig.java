package com.taltator.udata.config;

import com.taltator.common.utils.SPUtils;

/**
 * Settings of the udata engine: pid, channel and log switch from init, the first-open and
 * last-start times (kept in preferences), and the gap between the server clock and this device,
 * taken from the ts of daq/init/v2 and daq/track/v2. All times are epoch milliseconds.
 */
public class SdkConfig {

    private static final String FILE_NAME = "udata_config_info";
    private static final String FIRST_OPEN_TIME = "first_open_time";
    private static final String START_TIME = "start_time";

    private static String pid = "";
    private static String channelId = "";
    private static boolean logEnable;
    private static long firstOpenTime;
    private static long lastStartTime;
    private static long serverTimeOffset;
    private static long initFailedTime;

    /**
     * Reads the previous start time before storing this one, so it is 0 only on the first open.
     */
    public static void init(String pid, String channelId, boolean logEnable) {
        SdkConfig.pid = pid == null ? "" : pid;
        SdkConfig.channelId = channelId == null ? "" : channelId;
        SdkConfig.logEnable = logEnable;
        SPUtils sp = SPUtils.getInstance(FILE_NAME);
        long now = System.currentTimeMillis();
        firstOpenTime = sp.getLong(FIRST_OPEN_TIME, 0);
        if (firstOpenTime == 0) {
            firstOpenTime = now;
            sp.put(FIRST_OPEN_TIME, now);
        }
        lastStartTime = sp.getLong(START_TIME, 0);
        sp.put(START_TIME, now);
    }

    public static String getPid() {
        return pid;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static boolean logEnable() {
        return logEnable;
    }

    public static long getFirstOpenTime() {
        return firstOpenTime;
    }

    public static long getLastStartTime() {
        return lastStartTime;
    }

    public static void updateServerTimestamp(long ts) {
        serverTimeOffset = ts - System.currentTimeMillis();
    }

    public static long getServerTimestamp() {
        return getServerTimestampEventTime(System.currentTimeMillis());
    }

    /**
     * A local time moved onto the server clock.
     */
    public static long getServerTimestampEventTime(long now) {
        return now + serverTimeOffset;
    }

    /**
     * 0 after a good init, otherwise the local time at which init failed.
     */
    public static void confirmInitFailedTime(long time) {
        initFailedTime = time;
    }

    public static long getInitFailedTime() {
        return initFailedTime;
    }

    /**
     * No account is handed to udata by this SDK.
     */
    public static String getAccountId() {
        return "";
    }
}
