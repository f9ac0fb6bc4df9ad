/*
 * OkHttp interceptor that repeats a request until a response is successful or maxRetry extra
 * attempts are used up; with 2, a request runs at most three times.
 */
package com.taltator.supersdk.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    //最大重试次数
    private int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryNum = 0;

        Response response = chain.proceed(request);
        StringBuilder res = new StringBuilder();
        // Each unsuccessful response is closed before the next attempt so its connection is
        // released; only the last response is returned, whether successful or not.
        while ((response == null || !response.isSuccessful())
                && retryNum < maxRetry ) {
            retryNum++;
            res.append("      Retry: ").append(retryNum).append("  ").append(request.url()).append("   ").append(response.isSuccessful()).append("  ").append(response.code()).append("\n");
            if (response != null) {
                response.close();
            }
            response = chain.proceed(request);
        }
        return response;
    }

}
