/*
 * Forwards Retrofit replies to two abstract callbacks without inspecting the server's result code,
 * so any HTTP 200 body goes straight to onResponse(BaseResposeEntity). Non-200 statuses and
 * exceptions become onFailure with the HTTP status and a localized unknown-error text. Transport
 * errors become onFailure with 101404, followed by a trace event.
 */
package com.taltator.airisdk.core.http.net;

import com.taltator.airisdk.core.http.model.BaseResposeEntity;
import com.taltator.airisdk.core.manager.TraceManager;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallBackNoErrorCode<T> implements Callback<T> {


    public abstract void onResponse(BaseResposeEntity t) ;




    public abstract void onFailure(int code,String msg) ;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {

            int code = response.code();
            if (code == 200) {
                // The body's Code is not checked, so server error codes reach onResponse as well.
                onResponse((BaseResposeEntity) response.body());
            } else {
                onFailure(code,ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.UN_KNOW_ERROR));
            }
        } catch (Exception e) {
            onFailure(response.code(),ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.UN_KNOW_ERROR));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        LogUtil.d("msg: "+throwable.getMessage());
        // Uses the literal 101404 here, where HttpCallBack uses ErrorCode.ERROR_NET_REQUEST.
        onFailure(101404, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.net_error));
        TraceManager.getInstance().eventErr(throwable.getMessage());
    }
}
