// Stand-in for Aliyun number auth's TokenResultListener (not served by Maven Central): answers of the
// environment check and of the login token request, each a TokenRet as JSON text.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
