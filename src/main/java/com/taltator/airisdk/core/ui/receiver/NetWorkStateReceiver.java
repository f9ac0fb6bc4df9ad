/*
 * On every broadcast it asks the CommonManager singleton for the current network listener and
 * calls it, without reading anything from the intent.
 */
package com.taltator.airisdk.core.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltator.airisdk.core.listener.ISDKNetWorkStateListener;
import com.taltator.airisdk.core.manager.CommonManager;

/**
 * Passes each network change (CONNECTIVITY_CHANGE) on to the listener set on CommonManager.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ISDKNetWorkStateListener listener = CommonManager.getInstance().getIsdkNetWorkStateListener();
        // With no listener set the broadcast is dropped without effect.
        if (listener != null) {
            listener.netWorkStateUpdate();
        }
    }
}
