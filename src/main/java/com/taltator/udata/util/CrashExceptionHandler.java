/*
 * Installs itself as the process-wide default uncaught-exception handler, records each crash as an
 * analytics event built from the thread name, the stack trace and the preset data map, and then
 * passes the exception to the handler that was the default before init. init saves that earlier
 * handler and returns early when one is already stored.
 */
package com.taltator.udata.util;

import android.content.Context;
import android.util.Log;

import com.taltator.common.utils.LogUtil;
import com.taltator.udata.UDataApplication;
import com.taltator.udata.dataanalytics.SzDataAnalyticsService;

/**
 * 程序crash处理器
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {


    private static CrashExceptionHandler INSTANCE = new CrashExceptionHandler();

    public static CrashExceptionHandler getINSTANCE() {
        return INSTANCE;
    }

    /**
     * Holds the default handler captured by init; while non-null it also marks the instance as set
     * up.
     */
    private Thread.UncaughtExceptionHandler systemHandler;

    public void init(Context context) {
        if (systemHandler != null) {
            LogUtil.i("CrashExceptionHandler init already");
            return;
        }
        // The current default must be read before this instance replaces it, or the saved handler
        // would be this object itself.
        systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    @Override
    public void uncaughtException(Thread message, Throwable thread_throwable) {
        // The crash is recorded before delegating, so recording runs even if the delegated handler
        // never returns.
        handleException(message, thread_throwable);
        if (systemHandler != null) {
            systemHandler.uncaughtException(message, thread_throwable);
        } else {
            LogUtil.i("uncaughtException  none");
        }
    }

    private boolean handleException(Thread thread, Throwable throwable) {


        if (throwable == null) {
            return false;
        }
        // For example, a crash on the main thread gives "thread: main | " followed by the full
        // stack trace text.
        String msg = "thread: "+thread.getName()+" | "+Log.getStackTraceString(throwable);
        SzDataAnalyticsService.addAppCrashEvent(UDataApplication.getInstance(),msg, DataFactory.getPresetData(UDataApplication.getInstance()));
        return true;
    }

}
