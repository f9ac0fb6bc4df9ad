/*
 * Lists the Android application and activity lifecycle events a plugin can receive, each passed
 * with the Context or Application it concerns plus that event's own arguments, such as the
 * saved-state Bundle, permission results or activity results.
 */
package com.taltator.supersdk.plugin.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * IPlugin implements every method here as a no-op.
 */
public interface LifeCycleInterface {
    void onAppCreate(Application context);
    void onCreate(Context context, Bundle savedInstanceState);
    void onResume(Context context);
    void onPause(Context context);
    void onStop(Context context);
    void onDestroy(Context context);
    void attachBaseContext(Context base);
    void onConfigurationChanged(Configuration newConfig);
    void onStart(Context context);
    void onNewIntent(Context context, Intent intent);
    void onRestart(Context context);
    void onRequestPermissionsResult(Context context, int requestCode,
                                    String[] permissions, int[] grantResults);
    void onTerminate(Application context);
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

}
