/*
 * Builds a sub-channel id from a platform code and the channel string that VasDolly's
 * ChannelReaderUtil reads from the installed package. The result is empty unless the code is
 * official and the channel contains ~@~.
 */
package com.taltator.supersdk.utils;

import android.content.Context;

import com.tencent.vasdolly.helper.ChannelReaderUtil;

/**
 * 获取对应平台的subChannelID工具类
 */
public class SubChannelUtils {

    public static String getSubChannelId(Context context, String platformCode) {
        if (context == null) {
            return "";
        }

        StringBuilder subChannelId = new StringBuilder("android-" + platformCode);

        if ("official".equals(platformCode)) {
            String channel = ChannelReaderUtil.getChannel(context.getApplicationContext());
            if (channel != null && channel.contains("~@~")) {
                // Limit -1 keeps trailing empty pieces: channel a~@~b gives android-official-a-b,
                // and a~@~ gives android-official-a-.
                String[] split = channel.split("~@~", -1);
                for (String s : split) {
                    subChannelId.append("-").append(s);
                }
                return subChannelId.toString();
            }
        }
        return "";
    }
}
