// Stand-in for Aliyun number auth's PhoneNumberAuthHelper (not served by Maven Central). One-key
// login needs a carrier's mobile data network, which this machine does not have: the environment
// check, the prefetch and the token request all answer, on the main thread, through the caller's
// listener with onTokenFailed and a TokenRet of code CODE_ENV_UNAVAILABLE, so the app falls back to
// SMS login. The auth page is never shown, so the page settings and listeners are accepted unused.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;
    /** Code of the "environment unavailable" answer. */
    public static final String CODE_ENV_UNAVAILABLE = "600500";
    public static final String MSG_ENV_UNAVAILABLE = "一键登录环境不可用：没有运营商移动数据网络";

    private static PhoneNumberAuthHelper instance;
    private final PnsReporter reporter = new PnsReporter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile TokenResultListener authListener;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void closeAuthPageReturnBack(boolean returnBack) {
    }

    public void prohibitUseUtdid() {
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void checkEnvAvailable(int serviceType) {
        fail(authListener, "checkEnvAvailable");
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final String ret = unavailable();
        reporter.info("accelerateLoginPage: " + ret);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTokenFailed("", ret);
                }
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        fail(authListener, "getLoginToken");
    }

    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void addAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
    }

    public void removeAuthRegisterViewConfig() {
    }

    private void fail(final TokenResultListener listener, String step) {
        final String ret = unavailable();
        reporter.info(step + ": " + ret);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTokenFailed(ret);
                }
            }
        });
    }

    private static String unavailable() {
        return new TokenRet(CODE_ENV_UNAVAILABLE, MSG_ENV_UNAVAILABLE, null).toJsonString();
    }
}
