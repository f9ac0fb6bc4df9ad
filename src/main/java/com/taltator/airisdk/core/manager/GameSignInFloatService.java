/*
 * Shows a small banner with a formatted phone number and an optional bitmap in a sub-panel window
 * at the top of an activity. It removes the banner after 2000 ms or when hideFloatView is called.
 * One shared instance holds at most one banner: showFloatView first tears down any current one
 * with doDestroy, then createFloatView inflates and adds a new one. The fields wm, layoutParams,
 * gameSignFloatView and parentView are that shared state. doDestroy nulls all but wm, and
 * createFloatView inflates only when the view is null and adds a window only when layoutParams is
 * null.
 */
package com.taltator.airisdk.core.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.airisdk.core.utils.DisplayUtils;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.common.utils.ThreadUtils;
import com.taltator.core.R;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GameSignInFloatService {

    private static volatile GameSignInFloatService instance;
    private static final int ALPHA_NORMAL = 100;

    private WindowManager wm;
    private WindowManager.LayoutParams layoutParams;
    private LinearLayout gameSignFloatView;
    private View parentView;

    public static GameSignInFloatService getInstance() {
        if (instance == null) {
            instance = new GameSignInFloatService();
        }
        return instance;
    }


    public void showFloatView(Activity mActivity, String mobile, Bitmap value,View parentView) {
        try {
            // Removing first means a second call replaces the banner instead of stacking a new
            // window on top. Any exception, such as WindowManager.BadTokenException from addView,
            // is caught and printed, so the caller never sees it.
            doDestroy();
            createFloatView(mActivity, mobile, value,parentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideFloatView() {
        doDestroy();
    }


    private void doDestroy() {
        if (wm != null) {
            if (gameSignFloatView != null) {
                try {
                    // removeViewImmediate detaches the view synchronously, so the old window is
                    // gone before createFloatView adds the new one.
                    wm.removeViewImmediate(gameSignFloatView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        this.gameSignFloatView = null;
        this.parentView = null;
        this.layoutParams = null;
    }

    private void createFloatView(Activity mActivity, String mobile, Bitmap value,View parentView) {
        // A null activity leaves nothing shown, since showFloatView has already removed the old
        // banner.
        if (mActivity == null) {
            return;
        }
        mobile=DisplayUtils.formatPhoneNumber(mobile);
        this.parentView = parentView;
        if (gameSignFloatView == null) {
            gameSignFloatView = (LinearLayout) View.inflate(mActivity, R.layout.signin_game_layout, null);
            TextView textView = gameSignFloatView.findViewById(R.id.sign_username_tv);
            textView.setText(mobile);
            if (value != null) {
                ImageView imageView = gameSignFloatView.findViewById(R.id.user_name_iv);
                imageView.setImageBitmap(value);
            }
        }
        if (this.parentView == null) {
            this.parentView = ResourceUtils.getViewByParent(gameSignFloatView,R.id.game_sign_in_parent_view);
        }
        if (layoutParams == null) {
            wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // A sub-panel window must carry its parent window's token, which comes from the
            // activity's decor view. The activity window must therefore be attached when this
            // runs, or addView throws and showFloatView catches it.
            layoutParams.token = mActivity.getWindow().getDecorView().getWindowToken();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.TOP;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
            layoutParams.systemUiVisibility = 1031;
            // The banner never takes focus or the keyboard, and touches outside it pass through to
            // the activity window below.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // With TOP gravity, y pushes the banner down from the top edge.
            layoutParams.y = (int) ResourceUtils.getDimenId(mActivity, R.dimen.dp8);
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.windowAnimations = R.style.x_sign_in_game;
            gameSignFloatView.setVisibility(View.VISIBLE);
            wm.addView(gameSignFloatView, layoutParams);

            // The 2000 ms timer calls hideFloatView only if this banner is still the current one.
            // The removal runs on the activity's UI thread.
            final View shownView = gameSignFloatView;
            // Example: banner A is shown at 0 ms and banner B at 1500 ms. A's timer fires at 2000
            // ms, finds B current and does nothing, and B is removed by its own timer at 3500 ms.
            ScheduledExecutorService scheduledThreadPool = ThreadUtils.getScheduledSingleThreadPool();
            scheduledThreadPool.schedule(new Runnable() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (gameSignFloatView == shownView) {
                                hideFloatView();
                            }
                        }
                    });
                }
            }, 2000, TimeUnit.MILLISECONDS);
        }
    }
}
