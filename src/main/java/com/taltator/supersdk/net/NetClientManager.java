/*
 * Lazily creates one shared Retrofit service for the SDK backend and builds the signed
 * Authorization header string. The OkHttp client logs each exchange and retries unsuccessful
 * responses up to twice, with 10-second read, connect and write timeouts. The base URL is read
 * from SdkConfig when the instance is first created, so configuration must be loaded before the
 * first getInstance call. getHeaderAuth gathers app, device and user fields into an ordered map,
 * signs its JSON with RSA and wraps the head and the signature in one JSON object.
 */
package com.taltator.supersdk.net;

import android.text.TextUtils;

import com.taltator.common.config.SdkConfig;
import com.taltator.common.config.UserConfig;
import com.taltator.common.services.UserManager;
import com.taltator.airisdk.core.http.net.LoggingInterceptor;
import com.taltator.airisdk.core.utils.ApkUtils;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.DeviceUtils;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.RSAUtils;
import com.taltator.supersdk.services.YSSuperManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetClientManager<T> {
    private static final int TIME_OUT = 20;
    private OkHttpClient mOkHttpClient;
    private SDKServiceApi mSDKServiceApi;
    private static NetClientManager mNetClientManager;

    private NetClientManager() {
        // Interceptors run in the order they are added, so logging sits outside the retry loop and
        // sees only the request and final response that RetryInterceptor passes through.
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new RetryInterceptor(2))
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS).build();
        // Retrofit resolves relative paths such as user/login against the base URL, and without a
        // trailing slash the last segment of the base would be replaced.
        mSDKServiceApi = new Retrofit.Builder()
                .baseUrl(CommonUtil.ensureTrailingSlash(SdkConfig.getInstance().getSdkConfigSettings().getSdk_url()))
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build().create(SDKServiceApi.class);
    }


    public static NetClientManager getInstance(){
        if (null == mNetClientManager) {
            mNetClientManager = new NetClientManager();
        }
        return mNetClientManager;
    }

    public SDKServiceApi getSDKServiceApi(){
        return mSDKServiceApi;
    }

    /**
     *
     * @param sign 追加到签名内容之后的字符串
     */
    public String getHeaderAuth(String sign) {
        // When nobody is logged in, it passes uid 0 and an empty token, which the overload treats
        // as absent, so neither UID nor Token is written.
        UserConfig user = UserManager.getInstance().getCurrLoginedUser();
        if (null != user) {
            return getHeaderAuth(user.getUid(), user.getToken(), sign);
        } else {
            return getHeaderAuth(0, "", sign);
        }
    }

    /**
     *
     * @param uid                UID
     * @param token              token
     * @param sign 追加到签名内容之后的字符串
     */
    public String getHeaderAuth(long uid, String token, String sign) {
        // Insertion order fixes the order of the serialized JSON, and therefore of the bytes
        // signed below.
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("PID", SdkConfig.getInstance().getPID());
        head.put("Channel", SdkConfig.getInstance().getSdkConfigSettings().getChannel());
        head.put("Platform", "android");
        head.put("Lang", DeviceUtils.getSystemLanguage());
        // Before the SDK is initialized, the device fields hold the literal "blank" instead of
        // queried values.
        head.put("DeviceID", YSSuperManager.getInstance().isInit() ? DeviceUtils.getDeviceId(YSSuperManager.getInstance().getActivity()) : "blank");
        head.put("Version", "1.10.0");
        head.put("GVersionNo", ApkUtils.getVersionCode(YSSuperManager.getInstance().getActivity()) + "");
        head.put("GBuildNo", "");
        // A fresh random UUID makes each header unique, even when every other field repeats within
        // the same second.
        head.put("RID", UUID.randomUUID().toString());
        head.put("DeviceModel", YSSuperManager.getInstance().isInit() ? DeviceUtils.getSystemDeviceName() : "blank");
        if (uid > 0) {
            head.put("UID", uid);
        }
        if (!TextUtils.isEmpty(token)) {
            head.put("Token", token);
        }
        // Time is in whole seconds; for example, 1700000000123 ms becomes 1700000000.
        head.put("Time", System.currentTimeMillis() / 1000);
        String plaintext = GsonUtils.gsonToString(head);
        // The caller's sign string is appended to the head JSON before signing, so the verifier
        // must rebuild exactly plaintext + sign; whitespace is stripped from the key text first.
        String signStr = RSAUtils.signByPrivateKey((plaintext + sign).getBytes(), "YOUR_RSA_PRIVATE_KEY".replaceAll("\\s*|\r|\n|\t",""));
        Map<String, Object> root = new HashMap<>();
        root.put("Head", head);
        root.put("Sign", signStr);
        return GsonUtils.gsonToString(root);
    }
}
