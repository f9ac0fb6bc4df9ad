// Stand-in for TapTap's in-app update entry (not served by Maven Central). There is no app store
// on this machine, so an update request is answered as cancelled, on the main thread.
package com.taptap.services.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TapUpdate {
    public static void updateGame(Activity activity, final TapUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
