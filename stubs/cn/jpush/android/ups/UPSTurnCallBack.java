// Stand-in for JPush's UPSTurnCallBack (not served by Maven Central): the answer of JPushUPSManager.turnOnPush/turnOffPush.
package cn.jpush.android.ups;

public interface UPSTurnCallBack {
    void onResult(TokenResult tokenResult);
}
