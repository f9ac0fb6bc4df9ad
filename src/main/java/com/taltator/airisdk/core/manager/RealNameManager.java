/*
 * Wraps two signed requests to the SDK service and turns their answers into callback results: one
 * asks for the remaining play duration, the other reports a PI value as a heartbeat. Each method
 * serializes its request with Gson and passes that JSON to getHeaderAuth, so the auth header is
 * built from the exact body sent. Both calls are enqueued asynchronously and answer through the
 * caller's CallBack with either onSuccess or onFail. The instance holds no request state of its
 * own, so calls may overlap.
 */
package com.taltator.airisdk.core.manager;

import com.taltator.airisdk.core.config.ErrorCode;
import com.taltator.airisdk.core.http.model.BaseResposeEntity;
import com.taltator.airisdk.core.http.model.DurationEntity;
import com.taltator.airisdk.core.http.model.HeartBeatPulseEntity;
import com.taltator.airisdk.core.http.model.HeartbeatPulseReq;
import com.taltator.airisdk.core.http.model.NoBodyReq;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.HttpCallBack;
import com.taltator.airisdk.core.http.net.NetClientManager;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.http.net.SDKServiceApi;
import com.taltator.airisdk.core.utils.ToUnityResult;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RealNameManager {
    private static RealNameManager realNameManager;

    private RealNameManager() {
    }

    /**
     * Creates the instance on first use. The second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static RealNameManager getInstance() {
        if (null == realNameManager) {
            synchronized (RealNameManager.class) {
                if (null == realNameManager) {
                    realNameManager = new RealNameManager();
                }
            }
        }
        return realNameManager;
    }

    /**
     * Asks for the remaining duration. The result map from buildGetDurationResult goes to the
     * callback on both paths: with DURATION_SURPLUS and code 0 on success, or with R_CODE and
     * R_MSG on failure.
     */
    public void querySurplusTime(CallBack<HashMap<String, Object>> callback) {

        // Final so both anonymous callback methods can write into it; the caller gets this one map
        // however the call ends.
        final HashMap<String, Object> mapResult = ToUnityResult.buildGetDurationResult();

        NoBodyReq req = new NoBodyReq();
        // The header is computed from the serialized empty request, and that same request is sent
        // as the body.
        Call<BaseResposeEntity<DurationEntity>> call = NetClientManager.getInstance()
                .getSDKServiceApi().getDuration(NetClientManager.getInstance().getHeaderAuth(GsonUtils
                        .gsonToString(req)), req);

        call.enqueue(new HttpCallBack<BaseResposeEntity<DurationEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity entity) {
                try {
                    LogUtil.d("response : " + entity);
                    // Only envelope Code 200 counts as success. Any other value, for example 401,
                    // goes to onFailure with the server's Code and Msg, so the caller sees R_CODE
                    // 401.
                    if (entity.Code == 200) {
                        // Data is cast to DurationEntity. A null Data or another type throws here
                        // and lands in the catch, which reports code -1 with the exception
                        // message.
                        final DurationEntity durationEntity = (DurationEntity) entity.Data;
                        final long surplus = durationEntity.getSurplus();

                        mapResult.put("DURATION_SURPLUS", surplus);
                        callback.onSuccess(
                                new ResponseMod<>(0, " success ",
                                        mapResult));

                    } else {
                        onFailure(entity.Code, entity.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mapResult.put("R_CODE", code);
                mapResult.put("R_MSG", msg);
                callback.onFail(new ResponseMod<>(code, msg, mapResult));
            }
        });
    }

    /**
     * Sends the heartbeat for the given PI and reports the decoded HeartBeatPulseEntity. Unlike
     * querySurplusTime, it uses a plain Retrofit Callback, so the HTTP status, an empty body and
     * transport errors are each handled here.
     */
    public void UserInfoReported(String pi, CallBack<HeartBeatPulseEntity> callback) {
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();

        HeartbeatPulseReq req = new HeartbeatPulseReq();
        // PI must be set before the request is serialized below, because the auth header is
        // derived from that JSON.
        req.setPI(pi);

        Call<BaseResposeEntity<HeartBeatPulseEntity>> call = sdkServiceApi.heartbeatPulse(NetClientManager.getInstance().getHeaderAuth(GsonUtils
                .gsonToString(req)), req);

        call.enqueue(new Callback<BaseResposeEntity<HeartBeatPulseEntity>>() {
            @Override
            public void onResponse(Call<BaseResposeEntity<HeartBeatPulseEntity>> call,
                    Response<BaseResposeEntity<HeartBeatPulseEntity>> response) {
                try {
                    // Retrofit leaves body() null for a non-2xx status or an empty body. Both
                    // cases are reported as -1 "unknown error".
                    BaseResposeEntity<HeartBeatPulseEntity> entity = response.body();

                    if (entity == null) {
                        callback.onFail(new ResponseMod<>(-1, "unknown error"
                                , null));
                        return;
                    }

                    // Success needs both the HTTP status and the envelope Code to be 200. The
                    // result then carries Code 200 and the entity's Data.
                    if (response.code() == 200 && entity.Code == 200) {

                        callback.onSuccess(new ResponseMod<>(entity.Code, " success ",entity.Data));

                    } else {
                        // The failure text comes from queryErrorMsg, looked up by the envelope
                        // Code through the application context, not from the server's Msg.
                        callback.onFail(
                                new ResponseMod<>(entity.Code, TaltaTorSDKManager.getInstance()
                                        .queryErrorMsg(SDKActivityManager
                                                .getInstance()
                                                .getApplicationContext(), entity.Code), null)
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFail(new ResponseMod<>(-1, "unknown error"
                            , null));
                }
            }

            // Retrofit calls this when no response arrived, such as on an I/O error. The message
            // is the net_error string read through the game activity.
            @Override
            public void onFailure(Call<BaseResposeEntity<HeartBeatPulseEntity>> call, Throwable e) {
                callback.onFail(new ResponseMod<>(ErrorCode.ERROR_NET_REQUEST
                        , ResourceUtils.getString(SDKActivityManager.getInstance()
                        .getGameActivity(),
                        R.string.net_error), null));
            }
        });
    }
}
