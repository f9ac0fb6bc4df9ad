/*
 * Declares a generic success and failure pair; each method receives the same ResponseMod<T>
 * wrapper.
 */
package com.taltator.airisdk.core.http.net;

public interface CallBack<T> {

    void onSuccess(ResponseMod<T> response);
    void onFail(ResponseMod<T> response);
}
