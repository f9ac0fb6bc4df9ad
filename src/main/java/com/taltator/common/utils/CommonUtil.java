/*
 * Stateless static helpers; most catch their own exceptions and return a fallback (null, "", the
 * input or false) instead of throwing. readStringFromAssets feeds SdkConfig's parsing of its
 * settings asset, and the validators check phone, email, nickname and ID-card input.
 */
package com.taltator.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Process;
import android.view.TouchDelegate;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * General helpers: assets, files, browser, permissions and input checks.
 */
public class CommonUtil {

    /**
     * One weight per position of the first 17 characters; cardCodeVerify multiplies each digit by
     * the weight at its index.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11, e.g. a remainder of 2 selects 'X'.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    public static String readStringFromAssets(Context context, String fileName) {
        // try-with-resources closes the stream on every path; any failure, a missing file
        // included, gives null.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are gathered first and decoded once, so a multi-byte character split across
            // two 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("readStringFromAssets " + fileName + " " + e.getMessage());
            return null;
        }
    }

    /**
     * A folder of the app's own files, created when missing.
     */
    public static String getFilePath(Context context, String dir) {
        File file = new File(context.getFilesDir(), dir);
        file.mkdirs();
        return file.getAbsolutePath();
    }

    public static String ensureTrailingSlash(String url) {
        return url == null || url.endsWith("/") ? url : url + "/";
    }

    public static void openBrowser(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("openBrowser " + e.getMessage());
        }
    }

    public static boolean lacksPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted; an empty array gives false.
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static String urlEncodeText(String text) {
        try {
            // Null encodes as ""; URLEncoder does form encoding, so "a b" gives "a+b".
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list cannot be read, the caller counts as the main process.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                // Only the process named exactly after the package counts as main, so one named
                // package:remote gives false.
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }

    public static boolean isPhoneLegal(String phone) {
        // Eleven digits, a 1 and then 3 to 9, e.g. 13812345678 passes and 12812345678 fails.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    public static boolean isChinaEmailLegal(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    public static boolean isNickNameLegal(String value, String regex) {
        return value != null && regex != null && Pattern.matches(regex, value);
    }

    /**
     * An 18-digit mainland ID number: a real birth date and the ISO 7064 check character.
     */
    public static boolean cardCodeVerify(String idCard) {
        if (idCard == null || !Pattern.matches("^\\d{17}[\\dXx]$", idCard)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects a date like 19990230 instead of rolling it into March.
        format.setLenient(false);
        try {
            // Characters 7 to 14 hold the birth date; a date after now fails.
            if (format.parse(idCard.substring(6, 14)).getTime() > System.currentTimeMillis()) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Upper-casing first lets a final lowercase x match 'X'.
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * A price in fen as the server sends it, shown in yuan.
     */
    public static String formatMoney(String price) {
        try {
            // "1990" gives "19.90" and "5" gives "0.05". "12.345" has more than two decimals after
            // the shift, so setScale throws and the input comes back unchanged; null comes back as
            // null.
            return new BigDecimal(price).movePointLeft(2).setScale(2).toPlainString();
        } catch (Exception e) {
            return price;
        }
    }

    /**
     * Widens the touch area of a view by the given size on each side.
     */
    public static void extendTouchArea(final View view, final int size) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted so the hit rect is read after layout, when the view has its real bounds.
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            // A negative inset grows the rect on all four sides, e.g. size 10 makes a 40x40 view
            // respond as 60x60.
            rect.inset(-size, -size);
            parent.setTouchDelegate(new TouchDelegate(rect, view));
        });
    }
}
