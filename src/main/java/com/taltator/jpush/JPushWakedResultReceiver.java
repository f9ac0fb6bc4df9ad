package com.taltator.jpush;

import cn.jpush.android.service.WakedResultReceiver;

/**
 * JPush 拉活回调接收器
 */
public class JPushWakedResultReceiver extends WakedResultReceiver {
}
