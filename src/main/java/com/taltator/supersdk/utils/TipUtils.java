/*
 * Shows and hides a full-screen progress popup over an activity, and offers a static short-toast
 * helper. Show and dismiss both post their work to the activity's content view, so the work runs
 * on the UI thread in the order it was posted. showProcessView checks isShowing before posting and
 * again inside the runnable, so repeated calls leave one visible popup.
 */
package com.taltator.supersdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.taltator.supersdk.R;

/**
 * One popup and one inflated view are kept at a time, built for the activity that shows the progress view.
 */
public class TipUtils {
    private static TipUtils tipUtils;
    private PopupWindow popupWindow;
    private View view;

    private TipUtils() {
    }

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

    public void showProcessView(Activity activity) {
        if (activity == null) return;
        showProcessView(activity, "");
    }

    //显示传递进来的Activity的view
    public void showProcessView(final Activity activity, String tip) {
        if (activity == null) return;
        // This early return avoids queueing a runnable while the popup is already visible.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        try {
            // View.post holds the block until the content view is attached, so showAtLocation can
            // get a window token from the decor view.
            activity.findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {
                    // If another posted call showed the popup in the meantime, it is kept as it is.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        return;
                    }
                    // Inflated again when the activity differs from the one the view was built with.
                    if (view == null || view.getContext() != activity) {
                        view = activity.getLayoutInflater().inflate(R.layout.agg_bl_view_dia_progress, null);
                    }
                    // A new popup is built whenever the view was re-inflated, because the old
                    // popup still wraps the previous view.
                    if (popupWindow == null || popupWindow.getContentView() != view) {
                        // Match-parent size covers the whole activity, so touches land on the
                        // popup window instead of the views beneath it.
                        popupWindow = new PopupWindow(view,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT, true);
                        popupWindow.setOutsideTouchable(false);
                        popupWindow.setClippingEnabled(false);
                        // Focusable is turned off after construction, so the popup does not take
                        // key input such as the back key away from the activity.
                        popupWindow.setFocusable(false);
                    }
                    if (!popupWindow.isShowing()) {
                        // Nothing is shown if the activity has no window or decor view yet.
                        if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null context or empty text shows nothing, and errors from making the toast are logged.
     */
    public static void showToast(Context context, String text) {
        try {
            if (context == null || TextUtils.isEmpty(text)) return;
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //隐藏View
    public void dismissProcessView(Activity activity) {
        if (activity == null) {
            return;
        }
        // This is posted to the same content view as showProcessView, so a dismiss called after a
        // show for the same activity runs after the show's block.
        activity.findViewById(android.R.id.content).post(new Runnable() {
            @Override
            public void run() {
                // The popup and view are released after dismissal and built again by the next show.
                if (popupWindow != null && popupWindow.isShowing()) {
                    try {
                        popupWindow.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                popupWindow = null;
                view = null;
            }
        });
    }
}
