/*
 * Reads system properties by reflection on android.os.SystemProperties and scores the signs.
 * readSysProperty adds points for qemu, a known hardware name, a generic fingerprint, an SDK-like
 * model or product and an installed emulator app, and reports the collected signs once the score
 * reaches 2. The two lookup methods also serve alone, each returning the first matching row's name
 * or UN_KNOW. One lazily created instance is shared; it keeps no state between calls.
 */
package com.taltator.airisdk.core.utils.emulatortools;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells an emulator from a phone by its system properties, and names it by its hardware or by the
 * emulator's own apps. "UN_KNOW" when no name is found.
 */
public class EmulatorCheckUtil {
    public static final String UN_KNOW = "UN_KNOW";

    /**
     * Each row pairs a substring looked for in the lowercased ro.hardware with the name returned;
     * rows are tried in order, so the first match wins.
     */
    private static final String[][] HARDWARE = {
            {"goldfish", "Android Emulator"}, {"ranchu", "Android Emulator"}, {"nox", "夜神模拟器"},
            {"ttvm", "天天模拟器"}, {"vbox86", "VirtualBox"}, {"android_x86", "Android x86"}};

    /**
     * Probed in order by package name; the first installed package decides the name.
     */
    private static final String[][] PACKAGES = {
            {"com.bignox.app", "夜神模拟器"}, {"com.bluestacks.home", "BlueStacks"}, {"com.mumu.launcher", "MuMu模拟器"},
            {"com.microvirt.market", "逍遥模拟器"}, {"com.ldmnq.launcher3", "雷电模拟器"}};

    private static EmulatorCheckUtil instance;

    public static synchronized EmulatorCheckUtil getSingleInstance() {
        if (instance == null) {
            instance = new EmulatorCheckUtil();
        }
        return instance;
    }

    /**
     * True when at least two signs of an emulator show (one is enough for ro.kernel.qemu=1); the
     * callback then gets the signs found.
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        StringBuilder signs = new StringBuilder();
        int count = 0;
        String hardware = getProperty("ro.hardware").toLowerCase();
        String fingerprint = getProperty("ro.build.fingerprint").toLowerCase();
        String model = getProperty("ro.product.model").toLowerCase();
        String product = getProperty("ro.product.name").toLowerCase();
        if ("1".equals(getProperty("ro.kernel.qemu"))) {
            // Weighted 2 so a phone with one stray sign, such as a generic fingerprint, scores 1
            // and stays false, while qemu on its own already scores 2.
            count += 2;
            signs.append("qemu ");
        }
        if (!UN_KNOW.equals(getEmulatorByHardware())) {
            count++;
            signs.append("hardware=").append(hardware).append(' ');
        }
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("sdk_gphone")) {
            count++;
            signs.append("fingerprint=").append(fingerprint).append(' ');
        }
        if (model.contains("emulator") || model.contains("android sdk built for") || product.startsWith("sdk")
                || product.contains("vbox")) {
            count++;
            signs.append("model=").append(model).append(' ');
        }
        // With a null context the package probe is skipped.
        if (context != null && !UN_KNOW.equals(getEmulatorNameByPackage(context))) {
            count++;
            signs.append("package ");
        }
        boolean emulator = count >= 2;
        if (emulator && callback != null) {
            callback.findEmulator(signs.toString().trim());
        }
        return emulator;
    }

    public String getEmulatorByHardware() {
        String hardware = getProperty("ro.hardware").toLowerCase();
        for (String[] h : HARDWARE) {
            // Matched as a substring, so any hardware value containing a row's key counts.
            if (hardware.contains(h[0])) {
                return h[1];
            }
        }
        return UN_KNOW;
    }

    public String getEmulatorNameByPackage(Context context) {
        for (String[] p : PACKAGES) {
            try {
                // getPackageInfo throws for a package that is not installed; the catch moves on to
                // the next row.
                context.getPackageManager().getPackageInfo(p[0], 0);
                return p[1];
            } catch (Exception ignored) {
            }
        }
        return UN_KNOW;
    }

    private String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            // Gives "" both for an unset property and when reflection fails, so callers can
            // lowercase and compare without a null check.
            return TextUtils.isEmpty(value) ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
