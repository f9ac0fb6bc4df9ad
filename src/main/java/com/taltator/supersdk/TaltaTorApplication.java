/*
 * Hands each application lifecycle event (attaching the base context, creation, configuration
 * change and termination) to the YSSuperManager singleton, always after the superclass has handled
 * it. The application object itself holds no state; everything it learns is kept by the manager.
 */
package com.taltator.supersdk;

import android.content.Context;
import android.content.res.Configuration;

import com.ace.gshell.AceApplication;
import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.services.YSSuperManager;

public class TaltaTorApplication extends AceApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Only the create hook catches exceptions, so a failing manager setup is logged here and
        // the application still finishes starting.
        try{
            YSSuperManager.getInstance().onAppCreate(this);
        }catch (Exception e){
            LogUtil.d( "YSSuperApplication: " + e.getLocalizedMessage());
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        YSSuperManager.getInstance().onTerminate();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogUtil.d( "YSSuperApplication attachBaseContext base -- " + base + ", this --" + this);

        // The manager gets both the application and the raw base context, which was only just
        // attached by the superclass call above.
        YSSuperManager.getInstance().onAppAttachBaseContext(this,base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YSSuperManager.getInstance().onAppConfigurationChanged(this,newConfig);
    }
}
