/*
 * Receives a real-name check result, with the whole response passed to either the success or the
 * failure method.
 */
package com.taltator.airisdk.core.listener;

import com.taltator.airisdk.core.http.model.RealNameEntity;
import com.taltator.airisdk.core.http.net.ResponseMod;

public interface ISDKCheckRealNameListener<T> {

    void onCheckSuccess(ResponseMod<RealNameEntity> RealNameEntityResponseMod);

    void onCheckFailed(ResponseMod<RealNameEntity> RealNameEntityResponseMod);
}
