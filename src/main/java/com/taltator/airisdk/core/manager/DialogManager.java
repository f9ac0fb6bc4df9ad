/*
 * Builds, shows and sizes AlertDialog windows that host a caller-supplied view; showDialog centers
 * it and showBottomDialog pins it to the bottom. Both methods run the same sequence while holding
 * the class lock: resolve an activity, block the back key, show the dialog, then rewrite the
 * window attributes, focus flags and soft-input mode, and finally swap in the content view.
 */
package com.taltator.airisdk.core.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.NavigationBarUtils;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

public class DialogManager {

    /**
     * Returning true consumes every back-key event, down and up, so back never closes a dialog
     * that uses this listener; all other keys return false and get normal handling.
     */
    public static final DialogInterface.OnKeyListener BACK_KEY_BLOCKER = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    };

    public static synchronized AlertDialog showDialog(Activity activity, View contentView, boolean cancelable, int width, int height) {
        synchronized (DialogManager.class) {
            Activity tmpActivity = activity;
            // A null activity falls back to the foreground activity tracked by SDKActivityManager.
            if (tmpActivity == null) {
                tmpActivity = SDKActivityManager.getInstance().getForgroundActivity();
            }
            AlertDialog dialog = new AlertDialog.Builder(tmpActivity).create();
            dialog.setCancelable(false);
            // With cancelable true, outside taps can dismiss the dialog; the back key stays
            // blocked by BACK_KEY_BLOCKER in both cases.
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setOnKeyListener(BACK_KEY_BLOCKER);
            // setNotFocusable runs before show() and clearNotFocusable runs last, so the pair wraps
            // show() and setContentView. Keep both calls in these positions.
            NavigationBarUtils.setNotFocusable(dialog.getWindow());
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = width;
            params.height = height;
            params.systemUiVisibility = 1031;
            // Zero decor padding lets the content fill the given width and height instead of
            // sitting inside the default dialog inset.
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getWindow().setAttributes(params);
            // Clearing these flags lets the window take focus and lets a soft keyboard attach to
            // text fields in contentView; with SOFT_INPUT_STATE_ALWAYS_VISIBLE the keyboard opens
            // when the window gets focus.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // setContentView replaces the AlertDialog's own layout, so the dialog shows only
            // contentView.
            dialog.setContentView(contentView);
            NavigationBarUtils.hideNavigationBar(dialog.getWindow());
            NavigationBarUtils.clearNotFocusable(dialog.getWindow());
            return dialog;
        }

    }

    public static synchronized AlertDialog showBottomDialog(Activity activity, View contentView, boolean cancelable, int width, int height) {
        synchronized (DialogManager.class) {
            Activity tmpActivity = activity;
            if (tmpActivity == null) {
                tmpActivity = SDKActivityManager.getInstance().getForgroundActivity();
            }
            AlertDialog dialog = new AlertDialog.Builder(tmpActivity).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setOnKeyListener(BACK_KEY_BLOCKER);
            NavigationBarUtils.setNotFocusable(dialog.getWindow());
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = width;
            params.height = height;
            // With BOTTOM gravity, y is measured up from the bottom edge, so the dialog sits that
            // dimension above it.
            params.y = (int) ResourceUtils.getDimenId(tmpActivity, R.dimen.dp21);
            params.systemUiVisibility = 1031;
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // Only the bottom dialog sets a window animation style; the centered one keeps the
            // default.
            dialog.getWindow().setWindowAnimations(R.style.x_share);
            dialog.setContentView(contentView);
            NavigationBarUtils.hideNavigationBar(dialog.getWindow());
            NavigationBarUtils.clearNotFocusable(dialog.getWindow());
            return dialog;
        }

    }
}
