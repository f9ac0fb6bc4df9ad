/*
 * Builds and shows a centred tips dialog with a content line, an optional cancel button and a
 * confirm button. The latest dialog is kept in a static field so that closeDialog can dismiss it.
 * showDialog passes each button click to the caller's listener, along with the dialog and the
 * matching button constant, and the buttons never dismiss the dialog themselves. The window is
 * shown first, and only then sized, given its system UI flags and filled with the inflated layout.
 */
package com.taltator.supersdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.airisdk.core.manager.DialogManager;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.NavigationBarUtils;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.supersdk.R;

public class DialogUtils {

    /**
     * Holds the latest dialog from showDialog. Each call replaces it, so closeDialog reaches only
     * the most recent one.
     */
    private static AlertDialog dialog;
    private static AlertDialog payDialog;

    public synchronized static void showDialog(Activity activity, String content, String cancle, String sure, boolean canceledOnTouchOutside, DialogInterface.OnClickListener cancleListener, DialogInterface.OnClickListener sureListener) {
        // When no activity is given, the current foreground activity from SDKActivityManager hosts
        // the dialog.
        if (activity == null) {
            activity = SDKActivityManager.getInstance().getForgroundActivity();
        }
        try {
            dialog = new AlertDialog.Builder(activity, R.style.myDialogTheme).create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);/* false就点击阴影的时候不会消失 true就点击阴影的时候消失 */
            // The back key cannot close it, so only the button listeners and, if allowed, an outside touch can.
            dialog.setCancelable(canceledOnTouchOutside);
            dialog.setOnKeyListener(DialogManager.BACK_KEY_BLOCKER);
            View dialogView = View.inflate(activity, R.layout.agg_view_dia_tips, null);
            TextView tv_content = dialogView.findViewById(R.id.tv_alert_content);
            Button cancleButton = dialogView.findViewById(R.id.btn_alert_cancel);
            Button sureButton = dialogView.findViewById(R.id.btn_alert_ok);

            tv_content.setText(TextUtils.isEmpty(content) ? "" : content);
            // Null or empty cancel text hides the cancel button, which leaves only the confirm
            // button.
            if (TextUtils.isEmpty(cancle)) {
                cancleButton.setVisibility(View.GONE);
            } else {
                cancleButton.setText(cancle);
            }
            // Null or empty confirm text falls back to a default label.
            sureButton.setText(TextUtils.isEmpty(sure) ? "确定" : sure);
            // Listeners get this captured dialog rather than the static field, because a later
            // showDialog call may have replaced the field.
            final AlertDialog finalDialog = dialog;
            cancleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancleListener != null)
                        cancleListener.onClick(finalDialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });
            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** 通知前面的请求响应框架 请求结果 **/
                    if (sureListener != null)
                        sureListener.onClick(finalDialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            /** 对话框添加并显示 **/
            NavigationBarUtils.setNotFocusable(dialog.getWindow());
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            // The width comes from the dp300 dimension resource, and the height wraps the layout.
            lp.width = (int) ResourceUtils.getDimenId(activity, R.dimen.dp300);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // Zero decor padding lets the layout fill the width set above.
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            dialog.getWindow().setAttributes(lp);
            // Clearing both flags lets the dialog window take focus and work with the soft
            // keyboard, which is then requested to be visible.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // Replaces the AlertDialog's default content with the inflated tips layout.
            dialog.setContentView(dialogView);
            NavigationBarUtils.hideNavigationBar(dialog.getWindow());
            NavigationBarUtils.clearNotFocusable(dialog.getWindow());
        } catch (Exception e) {
            e.printStackTrace();
            // Dismisses whatever the field holds: the dialog being built if create() succeeded,
            // otherwise the previous one.
            closeDialog();
        }
    }

    /**
     * Does nothing when no dialog is stored. If dismiss throws, the error is logged and the field
     * stays set.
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
}
