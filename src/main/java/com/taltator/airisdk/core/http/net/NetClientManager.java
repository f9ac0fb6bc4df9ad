/*
 * Lazily builds one shared OkHttp client and Retrofit SDKServiceApi on the first getInstance()
 * call, and produces the signed JSON auth header for requests. The header is a map of app and
 * device fields, optional user fields, a fresh request id and the time. Its JSON text,
 * concatenated with the request body, is RSA-signed. The map and the signature are returned
 * together as Head and Sign.
 */
package com.taltator.airisdk.core.http.net;

import android.text.TextUtils;

import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.utils.ApkUtils;
import com.taltator.common.config.SdkConfig;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.DeviceUtils;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.RSAUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetClientManager {

    private static final int TIME_OUT = 20;
    private OkHttpClient mOkHttpClient;
    private static NetClientManager mNetClientManager;
    private SDKServiceApi mSDKServiceApi;

    private NetClientManager() {

        // Logging is added first, then RetryInterceptor(2), so one call makes up to three
        // attempts, each bounded by the 20-second timeouts.
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggingInterceptor())
                .addInterceptor(new RetryInterceptor(2))
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        // Retrofit needs a base URL ending in a slash, hence ensureTrailingSlash. The sdk_url is
        // read only once, when the singleton is built, so later config changes are not picked up.
        mSDKServiceApi = new Retrofit.Builder()
                .baseUrl(CommonUtil.ensureTrailingSlash(SdkConfig.getInstance().getSdkConfigSettings().getSdk_url()))
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build().create(SDKServiceApi.class);
    }

    public static NetClientManager getInstance() {
        if (mNetClientManager == null) {
            mNetClientManager = new NetClientManager();
        }
        return mNetClientManager;
    }

    public SDKServiceApi getSDKServiceApi() {
        return mSDKServiceApi;
    }

    public SDKServiceApi getCustomerServiceApi(String baseUrl) {
        // Builds a new Retrofit for another host on each call, sharing the same client,
        // interceptors and timeouts.
        return new Retrofit.Builder()
                .baseUrl(CommonUtil.ensureTrailingSlash(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build().create(SDKServiceApi.class);
    }

    public String getHeaderAuth(String body) {
        // Signs as the currently stored user. When there is none, uid 0 and an empty token cause
        // UID and Token to be left out of the header.
        UserConfig userConfig = DataManager.getInstance().getCurrLoginedUser();
        if (userConfig!=null) {
            return getHeaderAuth(userConfig.getLoginUid(),userConfig.getLoginToken(), body);
        }
        return getHeaderAuth(0,"", body);
    }
    public String getHeaderAuth(long uid,String token, String body) {
        // LinkedHashMap keeps insertion order, so the signed JSON and the Head map serialized
        // later list their keys in the same order.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("PID", SdkConfig.getInstance().getPID());
        map.put("Channel", SdkConfig.getInstance().getSdkConfigSettings().getChannel());
        map.put("Platform", "android");
        map.put("Lang", DeviceUtils.getSystemLanguage());
        // Until ChinaSdkConfig.isAgreeUserPrivacy() returns true, DeviceID and DeviceModel are
        // sent as the literal "blank".
        map.put("DeviceID", ChinaSdkConfig.isAgreeUserPrivacy() ? DeviceUtils.getDeviceId(SDKActivityManager.getInstance().getGameActivity()) : "blank");
        map.put("Version", "1.10.0");
        map.put("GVersionNo", ApkUtils.getVersionCode(SDKActivityManager.getInstance().getGameActivity())+"");
        map.put("GBuildNo", "");
        map.put("DeviceModel", ChinaSdkConfig.isAgreeUserPrivacy() ? DeviceUtils.getSystemDeviceName(): "blank");
        // A new random id per header, so two headers built for the same body still differ.
        map.put("RID", UUID.randomUUID().toString());
        if (!TextUtils.isEmpty(token)) {
            //加入userinfo
            map.put("UID",uid);
            map.put("Token",token);
        }
        // Unix time in whole seconds; the milliseconds are divided by 1000 and truncated.
        map.put("Time", System.currentTimeMillis()/1000);
        String headJson = GsonUtils.gsonToString(map);
        // The signature covers the head JSON followed directly by the body string. Whitespace is
        // stripped from the key text before it is used.
        String authValue = RSAUtils.signByPrivateKey((headJson+body).getBytes(), "YOUR_RSA_PRIVATE_KEY".replaceAll("\\s*|\r|\n|\t", ""));
        // Only the outer map is a HashMap, so the order of Head and Sign is not fixed; neither is
        // part of the signed text.
        Map<String, Object> mapAuth = new HashMap<>();
        mapAuth.put("Head", map);
        mapAuth.put("Sign", authValue);
        return GsonUtils.gsonToString(mapAuth);
    }
}
