/*
 * Helpers that deliver a CallBack result on the thread whose Looper was current when the service
 * was built, by posting through mHandler. A null callback is skipped inside the posted task.
 */
package com.taltator.udata.net;

import android.os.Handler;

import com.taltator.airisdk.core.http.net.ResponseMod;

public class BaseService {
    /**
     * The no-argument Handler binds to the constructing thread's Looper, and that thread runs
     * every posted callback.
     */
    protected final Handler mHandler =new Handler();
    protected void callFailInMainThread(final CallBack callBack, final ResponseMod responseMod){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callBack!=null){
                        callBack.onFail(responseMod);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    protected void callSuccessInMainThread(final CallBack callBack, final ResponseMod responseMod){
        try {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callBack!=null){
                        callBack.onSuccess(responseMod);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
