/*
 * Listener with the same success and failure shape as CallBack.
 */
package com.taltator.udata.net;

import com.taltator.airisdk.core.http.net.ResponseMod;

public interface NetCallBack<T> {
    void onSuccess(ResponseMod<T> responseMod);
    void onFail(ResponseMod<T> responseMod);
}
