/*
 * Wraps the channel-user destruction and mobile login calls. Each one builds a request, signs the
 * auth header from that request's JSON, enqueues it and maps the body Code to the caller's
 * callback. A Code of 200 gives onSuccess with code 0, the text " success " and the body data. Any
 * other code, or an exception while handling the response, gives onFail with null data. The class
 * also holds the current GameRole for other callers.
 */
package com.taltator.supersdk.services;

import com.taltator.common.utils.GsonUtils;
import com.taltator.supersdk.model.BaseResposeEntity;
import com.taltator.supersdk.model.DestroyChannelUserEntity;
import com.taltator.supersdk.model.DestroyChannelUserReq;
import com.taltator.supersdk.model.LoginEntity;
import com.taltator.supersdk.model.LoginReq;
import com.taltator.supersdk.model.params.GameRole;
import com.taltator.supersdk.net.CallBack;
import com.taltator.supersdk.net.HttpCallBack;
import com.taltator.supersdk.net.NetClientManager;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.supersdk.net.SDKServiceApi;

import retrofit2.Call;

public class LoginManager {

    private static LoginManager loginManager;
    /**
     * Only the accessors here read or write this field. It stays null until setGameRole is called.
     */
    private GameRole gameRole;

    public GameRole getGameRole() {
        return gameRole;
    }

    public void setGameRole(GameRole gameRole) {
        this.gameRole = gameRole;
    }

    private LoginManager(){}

    public static LoginManager getInstance() {
        if (loginManager == null) {
            synchronized (LoginManager.class) {
                if (loginManager == null) {
                    loginManager = new LoginManager();
                }
            }
        }
        return loginManager;
    }

    /**
     * Sends the notify URL as the request's NotifyURL field and returns the server's
     * DestroyChannelUserEntity on success.
     */
    public void destroyChannelUser(String notifyUrl, final CallBack<DestroyChannelUserEntity> callBack) {
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        DestroyChannelUserReq destroyChannelUserReq = new DestroyChannelUserReq();
        destroyChannelUserReq.setNotifyURL(notifyUrl);

        Call<BaseResposeEntity<DestroyChannelUserEntity>> destroyChannelUserCall = sdkServiceApi.destroyChannelUser(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(destroyChannelUserReq)), destroyChannelUserReq);

        destroyChannelUserCall.enqueue(new HttpCallBack<BaseResposeEntity<DestroyChannelUserEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                try {
                    int code = baseResposeEntity.Code;
                    // For example, Code 200 gives ResponseMod(0, " success ", entity), while Code
                    // 500 goes to onFailure(500, Msg).
                    if (code == 200) {
                        DestroyChannelUserEntity destroyChannelUserEntity = (DestroyChannelUserEntity) baseResposeEntity.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", destroyChannelUserEntity));
                    } else {
                        onFailure(code, baseResposeEntity.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception here, such as a null or mistyped body, is reported as code -1
                    // with the exception's message.
                    onFailure(-1, e.getMessage());
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callBack.onFail(new ResponseMod<DestroyChannelUserEntity>(errorCode, errorMsg, null));
            }
        });
    }

    /**
     * Forwards the given login type, open id, token and user name to the mobile login endpoint and
     * returns the LoginEntity on success.
     */
    public void login(String type, String openId, String token, String userName, final CallBack<LoginEntity> callBack) {
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        LoginReq loginReq = new LoginReq();
        loginReq.setType(type);
        loginReq.setOpenID(openId);
        loginReq.setToken(token);
        loginReq.setUserName(userName);
        // The secret is always sent as an empty string, whatever the caller passes.
        loginReq.setSecret("");

        Call<BaseResposeEntity<LoginEntity>> loginCall = sdkServiceApi.mobileLogin(
                NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(loginReq)), loginReq);

        loginCall.enqueue(new HttpCallBack<BaseResposeEntity<LoginEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                try {
                    int code = baseResposeEntity.Code;
                    if (code == 200) {
                        LoginEntity loginEntity = (LoginEntity) baseResposeEntity.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", loginEntity));
                    } else {
                        // A non-200 body code carries the server's message to onFail, with null
                        // data.
                        onFailure(code, baseResposeEntity.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callBack.onFail(new ResponseMod<LoginEntity>(errorCode, errorMsg, null));
            }
        });
    }
}
