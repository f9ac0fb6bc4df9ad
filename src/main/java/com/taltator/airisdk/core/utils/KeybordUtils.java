/*
 * Opens and closes the soft keyboard through InputMethodManager. showSoftInput defers its work by
 * 200 ms on a scheduled pool from ThreadUtils and then posts to the UI thread. The two hiding
 * methods run at once on the caller's thread and differ in which window token they pass.
 */
package com.taltator.airisdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taltator.common.utils.ThreadUtils;

import java.util.concurrent.TimeUnit;

public class KeybordUtils {

    /**
     * 打开键盘
     */
    public static void showSoftInput(final Context context, final EditText editText) {
        // The context is cast to Activity to post back to the UI thread, so a non-Activity context
        // fails with ClassCastException on the scheduler thread rather than in the caller.
        ThreadUtils.getScheduledSingleThreadPool().schedule(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            editText.requestFocus();
                            imm.showSoftInput(editText, 0);
                        }

                    }
                });
            }
        }, 200L, TimeUnit.MILLISECONDS);

    }

    /**
     * 关闭键盘
     */
    public static void closeKeyboard(Activity act) {
        // Uses the decor view's token, so the keyboard is hidden whichever view in the activity
        // window holds focus.
        InputMethodManager inputMethodManager = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager
                    .hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus or the focused view has no window token;
        // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly on screen.
        if (imm.isActive()) {
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

}
