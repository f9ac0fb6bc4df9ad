/*
 * Acts as the SDK's app-wide lifecycle hook rather than a data source: all of its query, insert,
 * update and delete methods return null or 0. In onCreate, and only when its context is the
 * Application, it registers that Application with SDKActivityManager, initializes ToastUtils,
 * installs an AppListener and registers activity lifecycle callbacks. The callbacks share
 * activityStartCount to turn the first activity start into a foreground event and the last stop
 * into a background event. The listener uses these events to start and stop the UserInfoReported
 * timer. The same callbacks hide the navigation bar on the two LoginAuthActivity classes and drop
 * their exit animation.
 */
package com.taltator.airisdk.core.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hjq.toast.ToastUtils;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.realname.UserInfoReported;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.NavigationBarUtils;

public class SDKContentProvider extends ContentProvider {

    public AppListener getAppListener() {
        return appListener;
    }

    public void setAppListener(AppListener appListener) {
        this.appListener = appListener;
    }

    /**
     * Number of activities that are started and not yet stopped; only the 0→1 and 1→0 transitions
     * reach appListener, and 0 means no activity is visible.
     */
    private int activityStartCount = 0;
    private int appType = 0;
    private AppListener appListener;
    private Activity curActivity;

    @Override
    public boolean onCreate() {
        Context mContext = getContext();
        // With any other context nothing is registered, so no foreground or background events are
        // ever raised.
        if (mContext instanceof Application) {
            SDKActivityManager.getInstance().setApp((Application) mContext);
            ToastUtils.init((Application) mContext);
            setAppListener(new SDKContentProvider.AppListener() {
                @Override
                public void onAppForeground() {
                    // Foreground events before the SDK is initialized are ignored, so the timer
                    // starts only on the first foreground after init; background stops the timer
                    // either way.
                    if (!TaltaTorSDKManager.isInit()) {
                        return;
                    }
                    UserInfoReported.getInstance().startTimer(0);
                }

                @Override
                public void onAppBackground() {
                    LogUtil.d("onAppBackground");
                    UserInfoReported.getInstance().stopCurTimer();
                }
            });


            ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                    if (activity != null) {
                        // Both LoginAuthActivity types are matched: the imported gateway one and
                        // the one named by full class path.
                        if (activity instanceof LoginAuthActivity || activity instanceof com.cmic.sso.sdk.view.LoginAuthActivity) {
                            NavigationBarUtils.hideNavigationBar(activity.getWindow());
                        }
                    }
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {
                    activityStartCount++;
                    // Example: the game activity starts (count 1, foreground); it opens another
                    // activity, which starts (2) before the first stops (1), so nothing fires;
                    // pressing Home stops the last one (0, background).
                    if (activityStartCount == 1) {
                        if (appListener != null) {
                            appListener.onAppForeground();
                        }
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    curActivity = activity;
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    activityStartCount--;
                    if (activityStartCount == 0) {
                        if (appListener != null) {
                            appListener.onAppBackground();
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    if (activity != null) {
                        if (activity instanceof LoginAuthActivity || activity instanceof com.cmic.sso.sdk.view.LoginAuthActivity) {
                            // Zero for both animation resources removes the transition when these
                            // login screens close.
                            activity.overridePendingTransition(0, 0);
                        }
                    }
                }
            });
        }
        return false;
    }

    /**
     * Callback pair fired only on the count transitions above; setAppListener can replace the one
     * installed in onCreate.
     */
    public interface AppListener {
        void onAppForeground();
        void onAppBackground();
    }

    /**
     * The provider serves no rows; every content operation returns null or 0.
     */
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
