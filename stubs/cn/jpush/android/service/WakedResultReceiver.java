// Stand-in for JPush's WakedResultReceiver (not served by Maven Central): the receiver the app
// subclasses for wake-up results. Nothing wakes the app here, so it ignores what it receives.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
