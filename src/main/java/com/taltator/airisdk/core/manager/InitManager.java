/*
 * Runs SDK start-up against the server. getSetting fetches the settings and copies them into
 * ChinaSdkConfig and into AdjustManager, JPushHelp, UdataHelp, AliManager and WxPayHelp. When
 * ChinaSdkConfig asks for it, getSetting first pulls the error-message table into DbManager. Next
 * comes the privacy step, which either opens the privacy fragment through FragmentCommonUtils and
 * waits for the user's answer, or agrees at once. The caller's CallBack then receives a result map
 * whose R_CODE and R_MSG carry the outcome. getUserAgreement is a separate request for agreement
 * content by type list.
 */
package com.taltator.airisdk.core.manager;

import android.app.Activity;

import com.taltator.adjust.AdjustManager;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.db.DbManager;
import com.taltator.airisdk.core.http.model.AgreementEntity;
import com.taltator.airisdk.core.http.model.AgreementReq;
import com.taltator.airisdk.core.http.model.BaseResposeEntity;
import com.taltator.airisdk.core.http.model.ErrorCodeEntity;
import com.taltator.airisdk.core.http.model.NoBodyReq;
import com.taltator.airisdk.core.http.model.SettingEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.HttpCallBack;
import com.taltator.airisdk.core.http.net.HttpCallBackNoErrorCode;
import com.taltator.airisdk.core.http.net.NetClientManager;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.http.net.SDKServiceApi;
import com.taltator.airisdk.core.ui.fragment.FragmentCommonUtils;
import com.taltator.airisdk.core.utils.ToUnityResult;
import com.taltator.alisdk.ALiLogHelp;
import com.taltator.alisdk.AliManager;
import com.taltator.alisdk.AliNetUtilsHelp;
import com.taltator.common.listener.ISDKCheckPrivacyListener;
import com.taltator.common.listener.ISDKProcessCallback;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.jpush.JPushBean;
import com.taltator.jpush.JPushHelp;
import com.taltator.udata.UdataBean;
import com.taltator.udata.UdataHelp;
import com.taltator.wechat.WxPayHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitManager {

    private InitManager() {
    }

    private static InitManager initManager;

    /**
     * Lazily creates the single shared instance under the class lock on first call.
     */
    public static InitManager getInstance() {
        if (initManager == null) {
            synchronized (InitManager.class) {
                if (initManager == null) {
                    initManager = new InitManager();
                }
            }
        }
        return initManager;
    }

    public void init(final Activity activity, final CallBack<HashMap<String, Object>> callBack) {
        getSetting(callBack);
    }

    public void getSetting(final CallBack<HashMap<String, Object>> callBack) {
        // mapResult is the map the final callback receives; the success and failure paths each
        // write R_CODE and R_MSG into it before calling back.
        final HashMap mapResult = ToUnityResult.buildInitResult();
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq req = new NoBodyReq();
        // The auth header is computed from the JSON of the same req that is sent as the body, so
        // both must come from one object.
        sdkServiceApi
                .initAiriSdk(
                        NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req))
                        , req)
                .enqueue(new HttpCallBackNoErrorCode<BaseResposeEntity<SettingEntity>>() {
                    @Override
                    public void onResponse(BaseResposeEntity response) {
                        try {
                            LogUtil.d("response : " + response);
                            // Code is the status inside the response body; anything other than 200
                            // goes to onFailure with the server's Code and Msg.
                            if (response.Code == 200) {
                                final SettingEntity settingEntity = (SettingEntity) response.Data;
                                ChinaSdkConfig.getInstance().setSettingEntity(settingEntity);
                                final int debugInt = settingEntity.getChannelConfig().getDebug();
                                // Only a debug value of 1 turns LogUtil's DEBUG and OPEN_LOG on;
                                // any other value turns both off.
                                boolean isDebug = (debugInt == 1);
                                LogUtil.DEBUG = isDebug;
                                LogUtil.OPEN_LOG = isDebug;
                                ChinaSdkConfig.getInstance().setOneKeyLoginSecret(settingEntity.ChannelConfig.OneKeyLoginSecret);
                                // A missing nested section, such as AppConfig or AppropriateAge,
                                // throws NullPointerException, which the catch below turns into
                                // onFailure(-1, message).
                                ChinaSdkConfig.getInstance().setAppropriateAge_Level(settingEntity.AppConfig.AppropriateAge.Level);// 防沉迷设置
                                ChinaSdkConfig.getInstance().setAppropriateAge_Msg(settingEntity.AppConfig.AppropriateAge.Msg);// 防沉迷消息
                                ChinaSdkConfig.getInstance().setAppConfig(settingEntity.AppConfig);
                                ChinaSdkConfig.getInstance().setAiHelp(settingEntity.ChannelConfig.AiHelp);
                                ChinaSdkConfig.getInstance().setChannelConfig(settingEntity.ChannelConfig);
                                // Adjust is set up only when the channel config carries an Adjust
                                // section.
                                if (settingEntity.ChannelConfig.getAdjust() != null) {
                                    AdjustManager.getInstance().initAdjust(GsonUtils.gsonToString(settingEntity.ChannelConfig.getAdjust()));
                                    AdjustManager.getInstance().setAdjustEventtokens(settingEntity.ChannelConfig.getAdjust().getEventTokens());
                                }

                                // JPush and Udata are read back through ChinaSdkConfig, so they
                                // depend on setChannelConfig having run above.
                                SettingEntity.JPush jPush = ChinaSdkConfig.getInstance().getChannelConfig().getJPush();
                                if (jPush != null) {
                                    JPushHelp.getInstance().setJPush(new JPushBean(jPush.isDebug(), jPush.getKey()));
                                }

                                SettingEntity.Udata udata = ChinaSdkConfig.getInstance().getChannelConfig().getUdata();
                                if (udata != null) {
                                    UdataHelp.getInstance().setUdataBean(new UdataBean(udata.isEnable()));
                                }

                                // A missing SLS section counts as disabled.
                                AliManager.getInstance().setENABLE(settingEntity.AppConfig.SLS != null && settingEntity.AppConfig.SLS.isENABLE());

                                AliManager.getInstance().initDetectionAddress(GsonUtils.gsonToString(settingEntity.AppConfig.getDetectionAddress()));

                                AliNetUtilsHelp.getInstance().flushAllUrl();

                                ALiLogHelp.getInstance().flushAliOpenLog();
                                WxPayHelp.getInstance().setWechatAppid(ChinaSdkConfig.getInstance().getWechatAppID());

                                // When the error table must be pulled, the privacy step waits for
                                // it, and a failed pull ends start-up through that request's own
                                // onFail, with no privacy dialog. Otherwise the same steps run at
                                // once.
                                if (ChinaSdkConfig.getInstance().isNeedPullErrorCode()) {
                                    initAllErrorMsg(callBack, new ISDKProcessCallback() {
                                        @Override
                                        public void onProcessNext() {
                                            // setErrorCodeVersion runs only after a successful
                                            // pull, never after a failed one.
                                            ChinaSdkConfig.getInstance().setErrorCodeVersion();
                                            mapResult.put("R_MSG", "success");
                                            mapResult.put("R_CODE", 0);
                                            alertPrivacy(settingEntity, new ISDKCheckPrivacyListener() {
                                                @Override
                                                public void onDisAgree() {
                                                    ChinaSdkConfig.setAgreeUserPrivacy(false);
                                                    // The message is looked up by code 101100 in the
                                                    // error table. onFailure here is the enclosing
                                                    // response callback's method: it overwrites the
                                                    // R_CODE 0 and R_MSG success written above, so the
                                                    // caller gets R_CODE 101100 with that message.
                                                    String msg = TaltaTorSDKManager.getInstance().queryErrorMsg(
                                                            SDKActivityManager.getInstance().getForgroundActivity()
                                                            , 101100);
                                                    onFailure(101100, msg);
                                                }

                                                @Override
                                                public void onAgree() {
                                                    ChinaSdkConfig.setAgreeUserPrivacy(true);
                                                    ChinaSdkConfig.getInstance().setPrivacyAgreement();
                                                    ChinaSdkConfig.getInstance().setUserAgreement();
                                                    ChinaSdkConfig.getInstance().setChilePrivacyAgreement();
                                                    // The caller hears success only after the user
                                                    // agrees, or at once when no agreement needs
                                                    // showing; mapResult then holds R_CODE 0 and R_MSG
                                                    // success.
                                                    callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    ChinaSdkConfig.getInstance().setErrorCodeVersion();
                                    mapResult.put("R_MSG", "success");
                                    mapResult.put("R_CODE", 0);
                                    alertPrivacy(settingEntity, new ISDKCheckPrivacyListener() {
                                        @Override
                                        public void onDisAgree() {
                                            ChinaSdkConfig.setAgreeUserPrivacy(false);
                                            String msg = TaltaTorSDKManager.getInstance().queryErrorMsg(
                                                    SDKActivityManager.getInstance().getForgroundActivity()
                                                    , 101100);
                                            onFailure(101100, msg);
                                        }

                                        @Override
                                        public void onAgree() {
                                            ChinaSdkConfig.setAgreeUserPrivacy(true);
                                            ChinaSdkConfig.getInstance().setPrivacyAgreement();
                                            ChinaSdkConfig.getInstance().setUserAgreement();
                                            ChinaSdkConfig.getInstance().setChilePrivacyAgreement();
                                            callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                                        }
                                    });
                                }
                            } else {
                                onFailure(response.Code, response.Msg);
                            }
                        } catch (Exception e) {
                            // Any exception while applying settings, including ones thrown by the
                            // helper singletons, is reported as code -1 with the exception
                            // message.
                            e.printStackTrace();
                            onFailure(-1, e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Server failures and the explicit onFailure calls above all fill
                        // mapResult this way before onFail.
                        mapResult.put("R_CODE", code);
                        mapResult.put("R_MSG", message);
                        callBack.onFail(new ResponseMod<>(code, message, mapResult));
                    }
                });
    }

    public void checkPrivacy(final ISDKCheckPrivacyListener checkPrivacyListener) {

        // The wrapper forwards the user's answer and tolerates a null listener, in which case the
        // answer is dropped.
        FragmentCommonUtils.getInstance().setCheckPrivacyListener(new ISDKCheckPrivacyListener() {
            @Override
            public void onDisAgree() {
                if (checkPrivacyListener != null) {
                    checkPrivacyListener.onDisAgree();
                }
            }

            @Override
            public void onAgree() {
                if (checkPrivacyListener != null) {
                    checkPrivacyListener.onAgree();
                }
            }
        });
    }


    // Shows the privacy dialog for a new device, or when any agreement needs to be shown again.
    public void alertPrivacy(SettingEntity settingEntity, ISDKCheckPrivacyListener checkPrivacyListener) {
        //1新用户提示
        if (!ChinaSdkConfig.getInstance().isNewDevice()) {
            //新用户弹出用户协议
            checkPrivacy(checkPrivacyListener);
            // setNewDevice(true) is stored before the fragment opens, so later calls see
            // isNewDevice true and take the else branch whatever the user answers. checkPrivacy
            // has already registered the listener.
            ChinaSdkConfig.getInstance().setNewDevice(true);
            FragmentCommonUtils.getInstance().goInitPrivacyFragment();
        } else {
            //2检查各协议是否需要重新提示
            if (!ChinaSdkConfig.getInstance().isNeedShowUserAgreement()
                    && !ChinaSdkConfig.getInstance().isNeedShowPrivacyAgreement()
                    && !ChinaSdkConfig.getInstance().isNeedChilePrivacyAgreement()) {
                // With no agreement needing a fresh prompt, onAgree runs at once on the calling
                // thread and no UI is shown.
                if (checkPrivacyListener != null) {
                    checkPrivacyListener.onAgree();
                }
            } else {
                // Registering first and then opening the fragment puts the listener in place
                // before the user can answer.
                checkPrivacy(checkPrivacyListener);
                FragmentCommonUtils.getInstance().goInitPrivacyFragment();
            }
        }
    }

    /**
     * Refreshes the error table with no callback. It needs both HTTP 200 and body Code 200; a
     * network failure, bad status or exception is ignored.
     */
    public void initAllErrorMsg() {
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq req = new NoBodyReq();
        sdkServiceApi
                .getClientCode(
                        NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req))
                        , req)
                .enqueue(new Callback<BaseResposeEntity<ErrorCodeEntity>>() {
                    @Override
                    public void onResponse(Call<BaseResposeEntity<ErrorCodeEntity>> call, Response<BaseResposeEntity<ErrorCodeEntity>> response) {
                        try {
                            BaseResposeEntity<ErrorCodeEntity> body = response.body();
                            // A null body, which Retrofit gives for non-success HTTP codes, is
                            // skipped here.
                            if (body != null && response.code() == 200 && body.Code == 200) {
                                ErrorCodeEntity errorCodeEntity = body.Data;
                                ArrayList<ErrorCodeEntity.DataBean> data = errorCodeEntity.getData();
                                DbManager.getInstance().replaceSdkErrorMsg(SDKActivityManager.getInstance().getForgroundActivity(), data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResposeEntity<ErrorCodeEntity>> call, Throwable throwable) {
                    }
                });
    }

    /**
     * Sends the same request as the no-argument version. Here a failure goes to callBack.onFail
     * with a fresh init result map, and success moves on through isdkProcessCallback.onProcessNext
     * only after the table is stored. With a null isdkProcessCallback, nothing follows a
     * successful pull.
     */
    public void initAllErrorMsg(final CallBack<HashMap<String, Object>> callBack, final ISDKProcessCallback isdkProcessCallback) {
        final HashMap mapResult = ToUnityResult.buildInitResult();
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq req = new NoBodyReq();
        sdkServiceApi
                .getClientCode(
                        NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req))
                        , req)
                .enqueue(new HttpCallBackNoErrorCode<BaseResposeEntity<ErrorCodeEntity>>() {
                    @Override
                    public void onResponse(BaseResposeEntity response) {
                        try {
                            if (response.Code == 200) {
                                // Null Data makes getData throw, and the catch reports that as
                                // code -1.
                                ErrorCodeEntity errorCodeEntity = (ErrorCodeEntity) response.Data;
                                ArrayList<ErrorCodeEntity.DataBean> data = errorCodeEntity.getData();
                                DbManager.getInstance().replaceSdkErrorMsg(SDKActivityManager.getInstance().getForgroundActivity(), data);
                                if (isdkProcessCallback != null) {
                                    isdkProcessCallback.onProcessNext();
                                }
                            } else {
                                onFailure(response.Code, response.Msg);
                            }
                        } catch (Exception e) {
                            onFailure(-1, e.getMessage());
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mapResult.put("R_CODE", code);
                        mapResult.put("R_MSG", message);
                        callBack.onFail(new ResponseMod<>(code, message, mapResult));
                    }
                });
    }

    /**
     * A null typelist is sent as an empty list, so the serialized request has an empty type list
     * rather than none.
     */
    public void getUserAgreement(List<String> typelist, final CallBack<AgreementEntity> callBack) {
        AgreementReq agreementReq = new AgreementReq();
        if (typelist == null) {
            typelist = new ArrayList<>();
        }
        agreementReq.setType(typelist);
        NetClientManager.getInstance().getSDKServiceApi()
                .getUserAgreement(
                        NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(agreementReq))
                        , agreementReq)
                .enqueue(new HttpCallBack<BaseResposeEntity<AgreementEntity>>() {
                    @Override
                    public void onResponse(BaseResposeEntity response) {
                        try {
                            LogUtil.d("response : " + response);
                            if (response.Code == 200) {
                                AgreementEntity agreementEntity = (AgreementEntity) response.Data;
                                callBack.onSuccess(new ResponseMod<>(0, " success ", agreementEntity));
                            } else {
                                onFailure(response.Code, response.Msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onFailure(-1, e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Failures carry no data, so callers must not expect an AgreementEntity in
                        // onFail.
                        callBack.onFail(new ResponseMod<>(code, message, null));
                    }
                });
    }


}
