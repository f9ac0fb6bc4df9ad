// Stand-in for JPush's UPSUnRegisterCallBack (not served by Maven Central): the answer of JPushUPSManager.unRegisterToken.
package cn.jpush.android.ups;

public interface UPSUnRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
