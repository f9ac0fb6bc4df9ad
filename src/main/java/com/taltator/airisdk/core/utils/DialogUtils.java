/*
 * Builds and shows a centered tips dialog or a payment tips dialog from inflated layouts, each
 * with a message, an optional cancel button and a confirm button. Each show method creates a new
 * AlertDialog, stores it in its own static field, wires the buttons to the caller's listeners,
 * then shows it and resizes and restyles its window. The matching close method dismisses the
 * stored dialog and clears the field. A button press never dismisses a dialog by itself, so
 * listeners are expected to call the close methods. The show methods are synchronized on the
 * class; the close methods are not.
 */
package com.taltator.airisdk.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.NavigationBarUtils;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

public class DialogUtils {
    /**
     * Holds the most recent dialog from showDialog; a later call replaces the reference, and
     * closeDialog only dismisses the one held here.
     */
    private static AlertDialog dialog;
    /**
     * Kept apart from dialog so the pay dialog and the tips dialog are opened and closed
     * independently.
     */
    private static AlertDialog payDialog;

    /**
     * 弹出提示dialog
     */
    public static synchronized void showDialog(Activity act, String content, String noText, String yesText,
                                               boolean cancleable, DialogInterface.OnClickListener cancelListener,
                                               DialogInterface.OnClickListener sureListener) {
        // A null activity falls back to the foreground activity from SDKActivityManager, which
        // then serves both as the dialog context and for resolving the width dimension.
        if (act == null) {
            act = SDKActivityManager.getInstance().getForgroundActivity();
        }

        final Activity finalAct = act;

        try {
            // A new dialog is built on every call with the myDialogTheme style; its custom view is
            // installed later with setContentView, after show().
            dialog = new AlertDialog.Builder(finalAct, R.style.myDialogTheme).create();
            dialog.setCanceledOnTouchOutside(cancleable);
            dialog.setCancelable(false);
            View view = View.inflate(finalAct, R.layout.view_dia_tips, null);
            TextView tv_content = view.findViewById(R.id.tv_alert_content);
            Button btn_cancle = view.findViewById(R.id.btn_alert_cancel);
            Button btn_sure = view.findViewById(R.id.btn_alert_ok);

            // Null or empty text gives a blank message. An empty noText hides the cancel button,
            // so noText = null leaves only the confirm button, and an empty yesText falls back to
            // the default confirm label.
            tv_content.setText(TextUtils.isEmpty(content) ? "" : content);
            if (TextUtils.isEmpty(noText)) {
                btn_cancle.setVisibility(View.GONE);
            } else {
                btn_cancle.setText(noText);
            }
            btn_sure.setText(TextUtils.isEmpty(yesText) ? "确定" : yesText);

            // The listeners receive this local copy, so they get the dialog built in this call
            // even if a later call has already replaced the static field.
            AlertDialog finalDialog = dialog;
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sureListener != null) {
                        sureListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            // Called before show(), and paired with clearNotFocusable after the content view is
            // set, so keep both calls around show() in this order.
            NavigationBarUtils.setNotFocusable(dialog.getWindow());
            dialog.show();

            // Window attributes are edited after show(), once the window exists: centered, width
            // from the dp300 dimension, height wrapping content, and system UI flags that hide the
            // navigation and status bars.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = (int) ResourceUtils.getDimenId(finalAct, R.dimen.dp300);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            // Zero decor padding lets the fixed width reach the content edge to edge.
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getWindow().setAttributes(layoutParams);
            // 清除这两个Flag
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // With both focus flags cleared the window can take focus and work with the input
            // method, and the keyboard is asked to be visible whenever this window gains focus.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            // The inflated view replaces the AlertDialog's own content, which is why the buttons
            // are wired by hand above rather than through the builder.
            dialog.setContentView(view);
            NavigationBarUtils.hideNavigationBar(dialog.getWindow());
            NavigationBarUtils.clearNotFocusable(dialog.getWindow());
        } catch (Exception e) {
            // Any failure during setup is printed, and closeDialog dismisses whatever the static
            // field holds at that point.
            e.printStackTrace();
            DialogUtils.closeDialog();
        }
    }

    /**
     * A null field makes this a no-op; if dismiss throws, the exception is only printed and the
     * field keeps its value.
     */
    public static void closeDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 弹出支付提示dialog
     */
    public static synchronized void showPayDialog(Activity act, String content, String noText, String yesText,
                                                  boolean cancleable, DialogInterface.OnClickListener cancelListener,
                                                  DialogInterface.OnClickListener sureListener) {
        // Same flow as showDialog, but with the view_pay_dia_tips layout and the payDialog field;
        // a failure calls closePayDialog, so neither dialog's errors close the other.
        if (act == null) {
            act = SDKActivityManager.getInstance().getForgroundActivity();
        }

        final Activity finalAct = act;

        try {
            payDialog = new AlertDialog.Builder(finalAct, R.style.myDialogTheme).create();
            payDialog.setCanceledOnTouchOutside(cancleable);
            payDialog.setCancelable(false);
            View view = View.inflate(finalAct, R.layout.view_pay_dia_tips, null);
            TextView tv_content = view.findViewById(R.id.tv_alert_content);
            Button btn_cancle = view.findViewById(R.id.btn_alert_cancel);
            Button btn_sure = view.findViewById(R.id.btn_alert_ok);

            tv_content.setText(TextUtils.isEmpty(content) ? "" : content);
            if (TextUtils.isEmpty(noText)) {
                btn_cancle.setVisibility(View.GONE);
            } else {
                btn_cancle.setText(noText);
            }
            btn_sure.setText(TextUtils.isEmpty(yesText) ? "确定" : yesText);

            AlertDialog finalDialog = payDialog;
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sureListener != null) {
                        sureListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            NavigationBarUtils.setNotFocusable(payDialog.getWindow());
            payDialog.show();

            WindowManager.LayoutParams layoutParams = payDialog.getWindow().getAttributes();

            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = (int) ResourceUtils.getDimenId(finalAct, R.dimen.dp300);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            payDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            payDialog.getWindow().setAttributes(layoutParams);
            // 清除这两个Flag
            payDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            payDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            payDialog.setContentView(view);
            NavigationBarUtils.hideNavigationBar(payDialog.getWindow());
            NavigationBarUtils.clearNotFocusable(payDialog.getWindow());
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.closePayDialog();
        }
    }

    /**
     * Same contract as closeDialog, applied to payDialog only.
     */
    public static void closePayDialog() {
        try {

            if (payDialog != null) {
                payDialog.dismiss();
                payDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
