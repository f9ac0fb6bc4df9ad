/*
 * Listener with two outcomes that receives the parsed ResponseMod for either a successful or a
 * failed request.
 */
package com.taltator.supersdk.net;

import com.taltator.airisdk.core.http.net.ResponseMod;

public interface CallBack<T> {
    void onSuccess(final ResponseMod<T> entity);
    void onFail(final ResponseMod<T> entity);
}
