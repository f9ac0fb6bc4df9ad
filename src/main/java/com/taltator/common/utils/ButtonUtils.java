package com.taltator.common.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a second click on the same control within a short time apart from a real one.
 */
public class ButtonUtils {

    private static final long DIFF = 500;
    private static long lastClickTime;
    private static int lastId = View.NO_ID;

    public static boolean isFastDoubleClick(View view) {
        return isFastDoubleClick(view == null ? View.NO_ID : view.getId());
    }

    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastId && now - lastClickTime < DIFF;
        lastClickTime = now;
        lastId = viewId;
        return fast;
    }
}
