// Stand-in for JPush's UPSRegisterCallBack (not served by Maven Central): the answer of JPushUPSManager.registerToken.
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
