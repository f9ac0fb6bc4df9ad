/*
 * Receives JPush broadcasts through JPushMessageReceiver; tag operation results get only the base
 * class handling, and arriving notifications are logged after the base class has handled them.
 */
package com.taltator.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.taltator.common.utils.LogUtil;

public class JPushReceive extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        LogUtil.d("onNotifyMessageArrived:  "+message);
    }
}
