package com.taltator.airisdk.core.http.net;

import com.taltator.common.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and its answer; the bodies are read from copies, so the caller still gets them.
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        LogUtil.d(request.method() + " " + request.url() + " -> " + response.code() + " in "
                + (System.nanoTime() - start) / 1000000 + " ms: " + response.peekBody(4096).string());
        return response;
    }
}
