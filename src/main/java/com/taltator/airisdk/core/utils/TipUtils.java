/*
 * Shows and hides one shared full-screen loading popup with an animated image and an optional tip
 * line, and also shows toasts and error prompts. The show and dismiss calls post their work to the
 * activity's content view, so the popup fields are read and changed on the UI thread in the order
 * the calls were made. The popup, its view and the tip text live in the singleton and are rebuilt
 * only when a show call comes from another activity while nothing is showing. showTipsFailed looks
 * up the message and display type for an error code and picks a toast, nothing, or a dialog.
 */
package com.taltator.airisdk.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.taltator.airisdk.core.manager.InitManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.ui.fragment.FragmentCommonUtils;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

/**
 * 加载进度条和错误弹窗utils
 */
public class TipUtils {

    /**
     * These views and the window are built once and reused by later calls from the same
     * activity; a call from a different activity builds them again.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Its drawable is cast to AnimationDrawable on each show, so the layout must give it an
     * AnimationDrawable.
     */
    private ImageView progressbar;
    private View view;
    private PopupWindow popupWindow;
    /**
     * Tip line inside the inflated view; it is hidden whenever the requested tip is empty.
     */
    private TextView mTipTv;


    private TipUtils() {

    }

    private static TipUtils tipUtils;

    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static TipUtils getInstance() {
        if (tipUtils == null) {
            synchronized (TipUtils.class) {
                if (tipUtils == null) {
                    tipUtils = new TipUtils();
                }
            }
        }
        return tipUtils;
    }

    /**
     * 根据Activity 显示Progress 进度条弹窗
     *
     * @param activity
     */
    public void showProcessView(Activity activity) {
        if (activity == null) {
            return;
        }
        // An empty tip hides the tip line, so this shows the animation alone.
        showProcessView(activity, "");
    }

    /**
     * 根据Activity 显示Progress 进度条弹窗
     *
     * @param activity
     */
    public void showProcessView(Activity activity, String tipMsg) {
        if (activity == null) {
            return;
        }
        // A call made while the popup is visible returns here, so its tip text is never applied.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        try {
            // Posting runs the body later on the UI thread; the try covers only the post call, not
            // the body that runs afterwards.
            activity.findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {
                    // Example: shown from activity A, dismissed, then called from B: the view's
                    // context is A and nothing is showing, so a new view is inflated for B. If A's
                    // popup is still visible, the old view is kept.
                    if (view == null || (view.getContext() != activity && (popupWindow == null || !popupWindow.isShowing()))) {
                        view = View.inflate(activity, R.layout.view_dia_progress, null);
                        mTipTv = view.findViewById(R.id.tv_view_dia_progress_tip);
                        progressbar = view.findViewById(R.id.progressbar);
                        // Dropping the window forces a new PopupWindow to be built around the new
                        // view just below.
                        popupWindow = null;
                    }
                    if (popupWindow == null) {
                        // Match-parent width and height make the popup fill the window it is
                        // anchored to.
                        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        //点击外部不消失
                        popupWindow.setOutsideTouchable(false);
                        //允许超出屏幕边界
                        popupWindow.setClippingEnabled(false);
                        //不获取焦点
                        popupWindow.setFocusable(false);
                    }
                    if (TextUtils.isEmpty(tipMsg)) {
                        mTipTv.setText("");
                        mTipTv.setVisibility(View.GONE);
                    } else {
                        mTipTv.setVisibility(View.VISIBLE);
                        mTipTv.setText(tipMsg);
                    }
                    // If the window became visible between the check above and this run, it is
                    // left showing, and this call shows nothing more.
                    if (popupWindow.isShowing()) {
                        return;
                    }
                    // The animation is started again on every show.
                    animationDrawable = (AnimationDrawable) progressbar.getDrawable();
                    animationDrawable.start();
                    // With no window or decor view nothing is shown, although the tip text was
                    // already set above.
                    if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据Dialog 显示Progress 进度条弹窗
     *
     * @param activity
     * @param dialog
     */
    public void showProcessView(Activity activity, Dialog dialog) {
        // Works like the activity overload, but the popup is anchored to the dialog's window so it
        // appears over the dialog; the activity only supplies the view to post to and the context
        // for inflation.
        if (activity == null) {
            return;
        }

        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                return;
            }
            activity.findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {
                    if (view == null || (view.getContext() != activity && (popupWindow == null || !popupWindow.isShowing()))) {
                        view = View.inflate(activity, R.layout.view_dia_progress, null);
                        mTipTv = view.findViewById(R.id.tv_view_dia_progress_tip);
                        progressbar = view.findViewById(R.id.progressbar);
                        popupWindow = null;
                        // The tip line is hidden only when the view is inflated here; text
                        // left by an earlier call stays visible.
                        mTipTv.setVisibility(View.GONE);
                    }
                    if (popupWindow == null) {
                        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                        //点击外部不消失
                        popupWindow.setOutsideTouchable(false);
                        //允许超出屏幕边界
                        popupWindow.setClippingEnabled(false);
                        //不获取焦点
                        popupWindow.setFocusable(false);
                    }
                    if (popupWindow.isShowing()) {
                        return;
                    }
                    // On these early returns the popup window has been built but stays hidden.
                    if (activity.getWindow() == null) {
                        return;
                    }
                    if (dialog == null || dialog.getWindow().getDecorView() == null) {
                        return;
                    }
                    animationDrawable = (AnimationDrawable) progressbar.getDrawable();
                    animationDrawable.start();
                    popupWindow.showAtLocation(dialog.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted like the show calls, so a dismiss issued right after a show runs after the show's
     * body and hides it. The animation is not stopped here; the next show starts it again.
     */
    public void dismissProcessView(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 弹出toast
     *
     * @param context
     * @param text
     */
    public static void showToast(final Context context, final String text) {
        try {
            // A null context or empty text shows nothing; the context is not otherwise used.
            if (context != null && !TextUtils.isEmpty(text)) {
                // The toast layout and centered gravity are set again on every call, since
                // ToastUtils keeps them as shared settings.
                ToastUtils.setView(R.layout.view_toast);
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.show(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(final Context context, final int resId) {
        // Negative ids are skipped, while zero passes through to ToastUtils.show.
        if (context == null || resId < 0) {
            return;
        }
        try {
            ToastUtils.setView(R.layout.view_toast);
            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
            ToastUtils.show(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出错误信息
     */
    public static void showTipsFailed(Activity context, int code, String message) {
        try {
            if (context == null) {
                // With no activity given, the current foreground activity is used; if there is
                // none, nothing is shown.
                context = SDKActivityManager.getInstance().getForgroundActivity();
            }
            if (context == null) {
                return;
            }
            // A copy is needed because context is reassigned above, and the anonymous Runnable may
            // capture only effectively final locals.
            Activity finalContext = context;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String errorMsg = TaltaTorSDKManager.getInstance().queryErrorMsg(finalContext, code);
                    String errorMsgType = TaltaTorSDKManager.getInstance().queryErrorType(finalContext, code);

                    // A code with no stored message falls back to the generic unknown-error string
                    // and asks InitManager to load all error messages again.
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = ResourceUtils.getString(finalContext, R.string.UN_KNOW_ERROR);//未知错误
                        InitManager.getInstance().initAllErrorMsg();
                    }
                    // Example: code 1001, message X and type TOAST give the toast "1001:  X". A
                    // type of "none" in any case shows nothing, while a null or any other type
                    // falls through to the dialog.
                    if ("toast".equalsIgnoreCase(errorMsgType)) {
                        TipUtils.showToast(finalContext, code + ":  " + errorMsg);
                    } else if ("none".equalsIgnoreCase(errorMsgType)) {
                        //不处理
                    } else {
                        // The dialog shows the same code-and-message text with the "确定" button,
                        // whose click listener does nothing.
                        FragmentCommonUtils.getInstance().goTipsActivityDialog(finalContext, true, "提示", code + ":  " + errorMsg, "", "确定", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
