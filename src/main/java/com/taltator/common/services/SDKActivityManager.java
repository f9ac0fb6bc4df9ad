/*
 * Process-wide registry of activities. Added activities form a stack whose last entry counts as
 * the foreground activity, and a separately set game activity serves as the fallback.
 * getGameActivity and getForgroundActivity fall back to each other, so each returns whichever is
 * available, and both return null when nothing was added or set.
 */
package com.taltator.common.services;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SDKActivityManager {

    private static volatile SDKActivityManager activityManager;

    private List<Activity> forgroundActivity = new ArrayList<>();
    //mainactivity
    private Activity gameActivity;

    private Application app;

    /**
     * Double-checked locking; the volatile field stops other threads from seeing a partly built
     * instance.
     */
    public static SDKActivityManager getInstance() {
        if (activityManager == null) {
            synchronized (SDKActivityManager.class) {
                if (activityManager == null) {
                    activityManager = new SDKActivityManager();
                }
            }
        }
        return activityManager;
    }

    public Application getApp() {
        return app;
    }

    public void setApp(Application app) {
        this.app = app;
    }

    /**
     * Precondition: an activity must be added or set, since the result is dereferenced with no
     * null check.
     */
    public Context getApplicationContext() {
        return getForgroundActivity().getApplicationContext();
    }


    public Activity getGameActivity() {
        if (gameActivity == null) {
            return getForgroundActivity();
        }
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public Activity getForgroundActivity() {
        if (forgroundActivity == null || forgroundActivity.size() <= 0) {
            return gameActivity;
        } else {
            return forgroundActivity.get(forgroundActivity.size() - 1);
        }
    }

    public void addActivity(Activity activity) {
        forgroundActivity.add(activity);
    }

    /**
     * List.remove drops only the first matching entry, so an activity added twice must be removed
     * twice before it leaves the stack.
     */
    public void removeActivity(Activity activity){
        forgroundActivity.remove(activity);
    }


}
