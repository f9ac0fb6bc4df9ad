package com.taltator.airisdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;

/**
 * The game's own version and icon, whether a share app is installed, and its settings page.
 */
public class ApkUtils {

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 0 when the context is null or the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = context == null ? null : getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = context == null ? null : getPackageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static Drawable getIcon(Activity activity) {
        return activity.getApplicationInfo().loadIcon(activity.getPackageManager());
    }

    public static boolean isWeiboInstalled(Context context) {
        return getPackageInfo(context, "com.sina.weibo") != null;
    }

    public static boolean isQqOrQzongInstalled(Context context) {
        return getPackageInfo(context, "com.tencent.mobileqq") != null
                || getPackageInfo(context, "com.tencent.tim") != null
                || getPackageInfo(context, "com.qzone") != null;
    }

    /**
     * Opens the system page of this app, where the user can grant the permissions it lacks.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
