/*
 * Lighter Retrofit callback with no business-code handling: any HTTP 200 body goes to
 * onResponse(T) unchanged, and everything else becomes onFailure with a localized message from the
 * game activity's resources.
 */
package com.taltator.supersdk.net;

import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.supersdk.R;
import com.taltator.supersdk.data.TraceManager;
import com.taltator.supersdk.model.BaseResposeEntity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallBackNoErrorCode<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            int httpResposeCode = response.code();
            if (httpResposeCode == 200) {
                BaseResposeEntity entity = (BaseResposeEntity) response.body();
                onResponse(response.body());
            } else {
                onFailure(httpResposeCode, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.UN_KNOW_ERROR));
            }
        } catch (Exception e) {
            // If the subclass's onResponse throws, the failure is reported with the HTTP status,
            // so a 200 can reach onFailure with code 200.
            onFailure(response.code(), ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.UN_KNOW_ERROR));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        LogUtil.d("msg: " + t.getMessage());
        // Uses the same code 101404 as HttpCallBack, but passes the net_error string; the
        // throwable's message goes only to the log and TraceManager.
        onFailure(101404, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.net_error));
        TraceManager.getInstance().eventErr(t.getMessage());
    }
    public abstract void onResponse(T entity);
    public abstract void onFailure(int errCode, String msg);
}
