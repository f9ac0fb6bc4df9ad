/*
 * Lets service subclasses send network results back to the Android main thread. The constructor
 * calls init, which fetches the SzNetTool instance and binds the static handler to the main
 * looper. The helper methods then post CallBack success or failure calls, or any tasks, through
 * that handler.
 */
package com.taltator.udata.dataanalytics;

import android.os.Handler;
import android.os.Looper;

import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.udata.net.CallBack;
import com.taltator.udata.request.SzNetTool;

public abstract class SzBaseService {

    /**
     * Static, so every instance shares one handler; each construction replaces it with a fresh
     * main-looper handler.
     */
    protected static Handler mHandler;

    protected SzNetTool netTool;

    public SzBaseService() {
        init();
    }

    protected void init() {
        netTool = SzNetTool.getInstance();

        mHandler = new Handler(Looper.getMainLooper());

    }

    public void callSuccessInMainThread(final CallBack call, final ResponseMod response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call != null)
                    call.onSuccess(response);
            }
        });

    }

    public void callErrorInMainThread(final CallBack call, final ResponseMod response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call != null)
                    call.onFail(response);
            }
        });

    }

    public void runOnMainThread(Runnable... runnables) {
        for(Runnable runnable : runnables){
            mHandler.post(runnable);
        }
    }

}
