// Stand-in for JPush's JPushUPSManager (not served by Maven Central). Without a push server the
// token is the registration id JPushInterface made on this machine; the switches act on the local
// stop flag. Each call answers through its callback at once with return code 0.
package cn.jpush.android.ups;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushConfig;

public class JPushUPSManager {

    public static void registerToken(Context context, String appKey, String appSecret, String userAuth, UPSRegisterCallBack callBack) {
        if (JPushInterface.getRegistrationID(context).isEmpty()) {
            JPushConfig config = new JPushConfig();
            config.setjAppKey(appKey);
            JPushInterface.init(context, config);
        }
        callBack.onResult(new TokenResult(JPushInterface.getRegistrationID(context), 0));
    }

    public static void unRegisterToken(Context context, UPSUnRegisterCallBack callBack) {
        JPushInterface.stopPush(context);
        callBack.onResult(new TokenResult(JPushInterface.getRegistrationID(context), 0));
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        JPushInterface.stopPush(context);
        callBack.onResult(new TokenResult(JPushInterface.getRegistrationID(context), 0));
    }

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        JPushInterface.resumePush(context);
        callBack.onResult(new TokenResult(JPushInterface.getRegistrationID(context), 0));
    }
}
