package com.taltator.udata;

import android.content.Context;

/**
 * Holds the application context for the udata classes. UdataHelp sets it before anything else of
 * udata runs; the host's own Application stays the manifest's one.
 */
public class UDataApplication {

    private static Context context;

    public static Context getInstance() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
