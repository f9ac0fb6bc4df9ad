/*
 * OkHttp interceptor that repeats a request until it gets a 2xx response or has made maxRetry
 * attempts in total, logs each attempt and returns the last response. An IOException from any
 * attempt is not caught and ends the loop.
 */
package com.taltator.udata.net;

import com.taltator.common.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 重试的拦截器
 *
 */
public class RetryInterceptor implements Interceptor {
    //最大请求次数(包含第一次请求)
    private int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryNum = 0;
        Response response = null;
        StringBuilder builder = new StringBuilder();
        while ((response == null || !response.isSuccessful()) && retryNum < maxRetry) {
            if (response != null) {
                // An unsuccessful response is closed before the next attempt so that its body and
                // connection are released.
                response.close();
            }
            retryNum++;
            builder.append("重试次数 retryNum  ： " + retryNum).append("\n      Retry: ");
            response = chain.proceed(request);

            builder.append(retryNum).append("  ").append(request.url()).append("   ").append(response.isSuccessful()).append("  ").append(response.code()).append("\n");
        }
        LogUtil.d(builder.toString());
        //如果一次都没有请求,就返回错误提示
        if (response == null) {
            // Reached only when maxRetry is zero or less; the built response carries code 100404
            // and an empty body.
            response = new Response.Builder()
                    .request(request)
                    .protocol(Protocol.HTTP_1_1)
                    .code(100404)
                    .message("Request failed after " + maxRetry + " retries")
                    .body(ResponseBody.create(null, ""))
                    .build();
        }
        return response;
    }
}
