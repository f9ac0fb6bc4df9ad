/*
 * Retries a request inside OkHttp's chain while the reply is not 2xx, up to maxRetry extra
 * attempts, and returns the last reply whether or not it succeeded. With maxRetry 2 and three 500
 * replies, three attempts are made and the third reply is returned. Exceptions from proceed are
 * not caught, so a network error ends the call without a retry.
 */
package com.taltator.airisdk.core.http.net;

import com.taltator.common.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重试机制
 */
public class RetryInterceptor implements Interceptor {
	
	private int maxRetry;
	
	public RetryInterceptor(int maxRetry) {
		this.maxRetry = maxRetry;
	}

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryNum = 0;
        Response response = chain.proceed(request);
        StringBuilder sb= new StringBuilder();
        while ((response==null||!response.isSuccessful()) && retryNum < maxRetry) {
            retryNum++;
            sb.append("      Retry: ").append(retryNum).append("  ").append(request.url()).append("   ").append(response.isSuccessful())
                    .append("  ").append(response.code()).append("\n");
            // OkHttp refuses a new proceed while the previous response is still open, so it is
            // closed first.
            response.close();
            response = chain.proceed(request);
        }
        LogUtil.d(sb.toString());
        return response;
    }
}
