/*
 * Sends asynchronous GET, POST and PUT requests built from an SzRequest through one shared OkHttp
 * client, and reports each outcome to a CallBack<String> as a ResponseMod. getInstance creates the
 * client lazily, once. Each request method builds an okhttp3 Request and enqueues it. Network
 * failures and non-success status codes become failure codes, and a success carries the raw body
 * text with code 0. Callbacks run on OkHttp's dispatcher threads, not on the caller's thread.
 */
package com.taltator.udata.request;

import android.text.TextUtils;

import com.taltator.airisdk.core.http.net.LoggingInterceptor;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.udata.UDataApplication;
import com.taltator.udata.config.SdkConfig;
import com.taltator.udata.net.CallBack;
import com.taltator.udata.net.RetryInterceptor;
import com.taltator.udata.util.NetUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SzNetTool {
    /**
     * The value is in seconds and is used for all five timeouts. callTimeout spans the whole call,
     * so everything the interceptors do for one request must finish within these 10 seconds.
     */
    public static final int TIME_OUT = 10;
    private static volatile SzNetTool mNetTool;
    private final OkHttpClient mClient;
    private int MAX_TIMES = 3;

    private SzNetTool() {
        // Field initializers run before the constructor body, so MAX_TIMES is already 3 when it is
        // passed to RetryInterceptor. Changing it later does not affect the built client.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .callTimeout(TIME_OUT, TimeUnit.SECONDS)
                .pingInterval(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(MAX_TIMES));

        // This flag is read only once, so turning logging on or off later leaves the client
        // unchanged. Because this interceptor is added after the retry interceptor, it runs inside
        // it in OkHttp's chain order.
        if (SdkConfig.logEnable()) {
            builder.addInterceptor(new LoggingInterceptor());
        }

        mClient = builder.build();
    }


    /**
     * The volatile field makes a fully built instance visible to other threads. The second null
     * test inside the lock stops two threads that both saw null from each building a client.
     */
    public static SzNetTool getInstance() {
        if (mNetTool == null) {
            synchronized (SzNetTool.class) {
                if (mNetTool == null) {
                    mNetTool = new SzNetTool();
                }
            }
        }
        return mNetTool;
    }


    /**
     * Unlike doPost and doPut, this method uses request and callBack without null checks, so both
     * must be non-null.
     */
    public void doGet(SzRequest request, final CallBack<String> callBack) {
        Request httpRequest = new Request.Builder()
                .url(request.getUrl())
                .header("Authorization", request.getHead())
                .build();

        mClient.newCall(httpRequest)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Any IOException, including a timeout or cancellation, is reported as
                        // code 100404 with the exception message and an empty body.
                        callBack.onFail(new ResponseMod<>(100404, e.getMessage(), ""));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int httpCode = response.code();
                        // Only exactly 200 counts as success. Any other code, including 204, is
                        // reported as 100404 with the code in the message.
                        if (httpCode != 200) {
                            response.close();
                            callBack.onFail(new ResponseMod<>(100404, "httpCode: " + httpCode,  ""));
                        } else {
                            String content = response.body().string();
                            callBack.onSuccess(new ResponseMod<>(0, "success", content));
                        }
                    }
                });
    }

    public void doPost(SzRequest request, final CallBack<String> callBack) {
        // A null request or an empty URL fails at once on the caller's thread with code 100406,
        // before anything is enqueued.
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            sendFailState(callBack, new ResponseMod<String>(100406, "请求url不能为空", null));
            return;
        }
        String jsonParams = request.getJsonParams();

        MediaType type = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(type, jsonParams);

        // The default User-Agent is removed before the SDK's own value is added, so the request
        // carries a single User-Agent.
        Request httpRequest = new Request.Builder()
                .url(request.getUrl())
                .header("Authorization", request.getHead())
                .method("POST", body)
                .addHeader("Content-Type", "application/json")
                .removeHeader("User-Agent")
                .addHeader("User-Agent", NetUtils.getUserAgent(UDataApplication.getInstance()))
                .build();

        mClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every IOException, whatever its cause, is reported as 100407 with this fixed
                // message and a null body.
                sendNetErrorState(100407, "request time out", callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful accepts any code from 200 to 299. The status code can still be read
                // after close, which only releases the body.
                if (!response.isSuccessful()) {
                    response.close();
                    sendNetErrorState(100400, "http response code:" + response.code(), callBack);
                } else {
                    ResponseBody body1 = response.body();
                    // A missing body is treated as an empty string, not as a failure.
                    String resStr = body1 != null ? body1.string() : "";
                    ResponseMod<String> mod = new ResponseMod<>(0, "success", resStr);

                    sendState(callBack, mod);
                }
            }
        });
    }

    /**
     * Same checks and codes as doPost, except that the method is PUT and the User-Agent is left as
     * OkHttp sets it.
     */
    public void doPut(SzRequest request, final CallBack<String> callBack) {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            sendFailState(callBack, new ResponseMod<String>(100406, "请求url不能为空", null));
            return;
        }
        String jsonParams = request.getJsonParams();

        MediaType type = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(type, jsonParams);

        Request httpRequest = new Request.Builder()
                .url(request.getUrl())
                .header("Authorization", request.getHead())
                .method("PUT", body)
                .addHeader("Content-Type", "application/json")
                .build();

        mClient.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendNetErrorState(100407, "request time out", callBack);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    sendNetErrorState(100400, "http response code:" + response.code(), callBack);
                } else {
                    ResponseBody body1 = response.body();
                    String resStr = body1 != null ? body1.string() : "";
                    ResponseMod<String> mod = new ResponseMod<>(0, "success", resStr);

                    sendState(callBack, mod);
                }
            }
        });
    }

    /**
     * Failure mods built here carry a null body. Every send helper does nothing when callBack is
     * null.
     */
    private void sendNetErrorState(int code, String msg, final CallBack<String> callBack) {
        if (callBack != null) {
            callBack.onFail(new ResponseMod<String>(code, msg, null));
        }
    }

    /**
     * A mod with code 0 goes to onSuccess and any other code goes to onFail. Both request methods
     * pass code 0, so their results always reach onSuccess.
     */
    private void sendState(CallBack callBack, ResponseMod<String> mod) {
        if (mod.code == 0) {
            sendSuccessState(callBack, mod);
        } else {
            sendFailState(callBack, mod);
        }
    }

    private void sendSuccessState(final CallBack<String> callBack, final ResponseMod<String> mod) {
        if (callBack != null) {
            callBack.onSuccess(mod);
        }
    }

    private void sendFailState(final CallBack<String> callBack, final ResponseMod<String> mod) {
        if (callBack != null) {
            callBack.onFail(mod);
        }
    }


}
