// Stand-in for Aliyun number auth's PreLoginResultListener (not served by Maven Central): answer of
// PhoneNumberAuthHelper.accelerateLoginPage.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
