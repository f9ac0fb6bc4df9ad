/*
 * Gathers device facts for the rest of the SDK: a persistent device ID, emulator and x86 checks, a
 * phone-or-tablet class and build strings. The device ID is read from a shared-preferences store.
 * When none is stored, it is built from ANDROID_ID, with a random UUID as fallback, and then
 * saved. The ANDROID_ID and UUID results are cached in static fields for the life of the process.
 * Emulator detection and the device-name lookup depend on the activity and application that
 * SDKActivityManager returns.
 */
package com.taltator.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.taltator.common.services.SDKActivityManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public final class DeviceUtils {
    /**
     * Cache of the resolved id for this process. An empty string means it is not yet resolved, so
     * Settings is queried at most once unless the lookup ends up empty.
     */
    private static String androidId = "";
    /**
     * Random id made once per process by getUUID and reused, including as the fallback value for
     * androidId.
     */
    private static String uuId = "";

    /**
     * 模拟器上返回当前时间戳，否则返回空串
     * @return  temp
     */
    private static String getTemp(){
        if (isEmulator()){
            return System.currentTimeMillis() + "";
        }
        return "";
    }

    /**
     * 获取设备ID
     *
     * @param context
     * @return 设备ID
     */
    public static String getDeviceId(Context context) {
        // A stored value wins over a fresh lookup, so once saved the id stays fixed across
        // launches even if ANDROID_ID changes. Only an empty stored value triggers a lookup and a
        // write-back.
        String deviceId = SPUtils.getInstance("yostarsdk_device_id").getString("device_id");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidId(context);
            SPUtils.getInstance("yostarsdk_device_id").put("device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * 获取 AndroidId
     *
     * @param context
     * @return androidId
     */
    private static String getAndroidId(Context context) {
        try {
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An id containing this fixed value is not kept and the process UUID replaces it. If
            // getString returns null, the contains call throws and the catch below falls back to
            // the UUID as well.
            if (androidId.contains("9774d56d682e549c")) {
                androidId = getUUID();
            }
            if (TextUtils.isEmpty(androidId)) {
                androidId = getUUID();
            }
            return androidId;
        } catch (Exception e) {
            e.printStackTrace();
            // After any failure androidId holds the UUID, so later calls return it from the cache
            // without querying again.
            androidId = getUUID();
            return androidId;
        }
    }

    public static String getUUID() {
        if (TextUtils.isEmpty(uuId)) {
            // Hyphens are removed, so the id is 32 hex characters (36 minus 4). It is not
            // persisted, so a new process gets a new value.
            uuId = UUID.randomUUID().toString().replace("-", "");
        }
        return uuId;
    }

    public static String getUUIDDeviceId() {
        // Kept under its own key, independent of device_id and ANDROID_ID. It is generated once
        // and read back on every later launch.
        String save = SPUtils.getInstance("yostarsdk_device_id").getString("uuid_deviceId");
        if (TextUtils.isEmpty(save)) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            SPUtils.getInstance("yostarsdk_device_id").put("uuid_deviceId", uuid);
            save = uuid;
        }
        return save;
    }

    //检测cpu是否为X86
    public static boolean isX86() {
        LogUtil.i("CPU_ABI : " + Build.CPU_ABI);
        LogUtil.i("CPU_ABI2 : " + Build.CPU_ABI2);

        LogUtil.i("SUPPORTED_ABIS : " + Arrays.toString(Build.SUPPORTED_ABIS));
        LogUtil.i("SUPPORTED_32_BIT_ABIS : " + Arrays.toString(Build.SUPPORTED_32_BIT_ABIS));
        LogUtil.i("SUPPORTED_64_BIT_ABIS : " + Arrays.toString(Build.SUPPORTED_64_BIT_ABIS));

        // Joining with commas, e.g. "arm64-v8a,armeabi-v7a,", lets one contains check cover every
        // ABI. That check also matches "x86_64".
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : Build.SUPPORTED_ABIS) {
            stringBuilder.append(s).append(',');
        }
        LogUtil.i("CPU_ABI : " + stringBuilder);
        LogUtil.i("OS.ARCH : " + System.getProperty("os.arch"));
        // Second signal from the system property. It must equal "x86" ignoring case, unlike the
        // substring test on the ABI list.
        String cpuAbi = getSystemProperty("ro.product.cpu.abi");
        LogUtil.i("getSystemProperty ro.product.cpu.abi : " + cpuAbi);
        return stringBuilder.toString().contains("x86") || cpuAbi.equalsIgnoreCase("x86");
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // Runs getprop as a child process and reads only its first output line. readLine gives
            // null when the command printed nothing.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            // An I/O failure yields an empty string rather than an exception. The finally block
            // still ends the process and closes the reader.
            return "";
        } finally {
            if (p != null) {
                p.destroy();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    public static String getDeviceType(Context context) {
        boolean tablet = false;
        try {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            // Pixels divided by dpi gives inches per axis. For example, 1080x1920 at 420 dpi gives
            // 2.57 by 4.57 inches, a diagonal of about 5.25, so the result is "phone".
            float yInches = metrics.heightPixels / metrics.ydpi;
            float xInches = metrics.widthPixels / metrics.xdpi;
            double diagonalInches = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));
            if (diagonalInches >= 7.0) {
                tablet = true;
            }
        } catch (Exception e) {
            // If the display metrics cannot be read, the device is reported as "phone".
            e.printStackTrace();
        }
        return tablet ? "tablet" : "phone";
    }

    public static boolean isEmulator() {
        // First stage: build strings typical of emulator images. Any match returns true at once
        // without the later checks.
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
        if (result) {
            return true;
        }
        // Second stage: a network operator name of "android" in any case counts as an emulator. A
        // missing TelephonyManager or a null name becomes an empty string and does not match.
        TelephonyManager telephonyManager = (TelephonyManager) SDKActivityManager.getInstance().getGameActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = telephonyManager != null ? telephonyManager.getNetworkOperatorName() : null;
        if (operatorName == null) {
            operatorName = "";
        }
        result = operatorName.toLowerCase().equals("android");
        if (result) {
            return true;
        }
        try {
            // Third stage: a device with no activity able to handle a dial intent is treated as an
            // emulator. Any exception here also counts as an emulator.
            Intent intent = new Intent();
            intent.setData(Uri.parse("tel:123456"));
            intent.setAction(Intent.ACTION_DIAL);
            ComponentName componentName = intent.resolveActivity(SDKActivityManager.getInstance().getGameActivity().getPackageManager());
            result = (null == componentName);
        } catch (Exception e) {
            e.printStackTrace();
            result = true;
        }
        return result;
    }

    /**
     * 获得系统语言
     *
     * @return 语言
     */
    public static String getSystemLanguage() {
        // Only the language code of the default locale, without the country, e.g. "zh" for zh_CN.
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获得系统语言列表
     *
     * @return 语言列表
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取系统版本号
     *
     * @return 系统version
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemDeviceName() {
        // The market name is URL-encoded by CommonUtil before it is returned.
        String name = DeviceInfoUtil.getMarketName(SDKActivityManager.getInstance().getApp());
        return CommonUtil.urlEncodeText(name);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
