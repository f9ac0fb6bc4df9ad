/*
 * Drives SDK start-up in one asynchronous chain: getSetting fetches the server settings, stores
 * them in BISdkConfig, sets the logging flags and sets up Adjust, JPush, Udata and Ali logging. It
 * may then pull the error-code table into the local database before it runs the privacy prompt.
 * The caller's callback gets onSuccess only after the user agrees. A refusal, a body code other
 * than 200 or an exception inside the handler goes to onFail instead, with the same result map
 * carrying R_CODE and R_MSG. queryErrorMsg reads back the messages that the error-code pulls store
 * through DbManager.
 */
package com.taltator.supersdk.services;

import android.content.Context;

import com.taltator.adjust.AdjustManager;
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
import com.taltator.supersdk.config.BISdkConfig;
import com.taltator.supersdk.model.BaseResposeEntity;
import com.taltator.supersdk.model.ErrorCodeEntity;
import com.taltator.supersdk.model.NoBodyReq;
import com.taltator.supersdk.model.SettingEntity;
import com.taltator.supersdk.net.CallBack;
import com.taltator.supersdk.net.HttpCallBackNoErrorCode;
import com.taltator.supersdk.net.NetClientManager;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.supersdk.net.SDKServiceApi;
import com.taltator.supersdk.ui.fragment.FragmentCommonUtils;
import com.taltator.supersdk.utils.AggSDKToUnityResult;
import com.taltator.udata.UdataBean;
import com.taltator.udata.UdataHelp;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitManager {

    /**
     * Created lazily by the first getInstance call and reused after that, so the init flag below
     * lives as long as the process.
     */
    private static InitManager initManager;

    private InitManager() {
    }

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

    /**
     * Only setmSdkInitFlag writes this field, because it is private. Nothing else in this class
     * sets it, so callers must mark initialisation themselves.
     */
    private boolean mSdkInitFlag = false;

    public boolean isInit() {

        // Reading the flag while it is false also logs an error, so a probe before init always
        // leaves a trace in the log.
        if (!mSdkInitFlag) {
            LogUtil.e("SDK未初始化");
        }
        return mSdkInitFlag;
    }

    public void setmSdkInitFlag(boolean mSdkInitFlag) {
        this.mSdkInitFlag = mSdkInitFlag;
    }

    public void init(final CallBack<HashMap<String, Object>> callBack) {
        getSetting(callBack);
    }

    public void getSetting(CallBack<HashMap<String, Object>> callBack) {

        // One map is built for each init run and shared by the success and failure paths. The
        // caller therefore always gets the same map object, with R_CODE and R_MSG set by whichever
        // path ran last.
        HashMap<String, Object> mapResult = AggSDKToUnityResult.buildInitResult();

        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq noBodyReq = new NoBodyReq();

        // The auth header is computed from the JSON of the same empty request object that is sent
        // as the body, so the header and the body describe identical content.
        Call<BaseResposeEntity<SettingEntity>> initAiriSdkCall = sdkServiceApi.initAiriSdk(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(noBodyReq)), noBodyReq);

        initAiriSdkCall.enqueue(new HttpCallBackNoErrorCode<BaseResposeEntity<SettingEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {

                try {
                    LogUtil.d("response : " + baseResposeEntity);
                    int code = baseResposeEntity.Code;

                    // Success is decided by the Code field in the body, not by the HTTP status.
                    // For example, a body with Code 403 is forwarded to onFailure as (403, Msg).
                    if (code == 200) {

                        SettingEntity settingEntity = (SettingEntity) baseResposeEntity.Data;

                        //设置配置信息
                        BISdkConfig.getInstance().setSettingEntity(settingEntity);

                        //设置日志打印
                        boolean isDebug = settingEntity.getChannelConfig().Debug == 1;
                        // A Debug value of exactly 1 turns on both log switches. Any other value
                        // turns both off, so logging for the rest of the run follows the server
                        // setting.
                        LogUtil.DEBUG = isDebug;
                        LogUtil.OPEN_LOG = isDebug;
                        //设置开关参数
                        BISdkConfig.getInstance().setAppConfig(settingEntity.AppConfig);
                        //设置渠道配置
                        BISdkConfig.getInstance().setChannelConfig(settingEntity.getChannelConfig());
                        //设置适龄提示数据
                        BISdkConfig.getInstance().setAppropriateAge_Level(settingEntity.getChannelConfig().AppropriateAge.Level);
                        // Both age fields are read without a null check on AppropriateAge. If that
                        // object is absent, the exception is caught below and reported as code -1.
                        BISdkConfig.getInstance().setAppropriateAge_Msg(settingEntity.getChannelConfig().AppropriateAge.Msg);

                        //设置Adjust配置
                        if (settingEntity.getChannelConfig().getAdjust() != null) {
                            //初始化adjust
                            AdjustManager.getInstance().initAdjust(GsonUtils.gsonToString(settingEntity.getChannelConfig().getAdjust()));
                            // Adjust is set up only when the channel config has an Adjust section.
                            // Its event tokens are stored after the Adjust init call.
                            AdjustManager.getInstance().setAdjustEventtokens(settingEntity.getChannelConfig().getAdjust().getEventTokens());
                        }

                        //初始化JPush推送
                        SettingEntity.JPush jPush = BISdkConfig.getInstance().getChannelConfig().getJPush();
                        // JPush and Udata are read back from the channel config that was stored in
                        // BISdkConfig a few lines above. Each one is set up only when its section
                        // is present.
                        if (jPush != null) {
                            JPushBean jPushBean = new JPushBean(jPush.isDebug(), jPush.getKey());
                            JPushHelp.getInstance().setJPush(jPushBean);
                        }

                        //设置Udata
                        SettingEntity.Udata udataSetting = BISdkConfig.getInstance().getChannelConfig().getUdata();
                        if (udataSetting != null) {
                            UdataBean udataBean = new UdataBean(udataSetting.isEnable());
                            UdataHelp.getInstance().setUdataBean(udataBean);
                        }

                        //阿里云埋点
                        AliManager.getInstance().setENABLE(settingEntity.AppConfig.SLS != null && settingEntity.AppConfig.SLS.isENABLE());
                        // ENABLE is true only when the SLS section exists and reports enabled. The
                        // detection addresses are passed on as a JSON string.
                        AliManager.getInstance().initDetectionAddress(GsonUtils.gsonToString(settingEntity.AppConfig.getDetectionAddress()));

                        // Both flushes run after the Ali enable flag and the detection addresses
                        // have been set.
                        AliNetUtilsHelp.getInstance().flushAllUrl();
                        ALiLogHelp.getInstance().flushAliOpenLog();
                        // When the error codes need refreshing, the privacy step waits until
                        // initAllErrorMsg succeeds. If that pull fails, the init callback gets
                        // onFail from initAllErrorMsg and no privacy prompt is shown.
                        if (BISdkConfig.getInstance().isNeedPullErrorCode()) {
                            //返回码转换
                            initAllErrorMsg(callBack, new ISDKProcessCallback() {
                                @Override
                                public void onProcessNext() {

                                    // The error-code version is recorded only once the pulled
                                    // table has been written to the database.
                                    BISdkConfig.getInstance().setErrorCodeVersion();

                                    // Success values are written before the prompt. A refusal
                                    // later overwrites them with 101100 through onFailure.
                                    mapResult.put("R_MSG", "success");
                                    mapResult.put("R_CODE", 0);

                                    alertPrivacy(settingEntity, new ISDKCheckPrivacyListener() {
                                        @Override
                                        public void onDisAgree() {
                                            BISdkConfig.setAgreeUserPrivacy(false);
                                            // The 101100 text comes from the locally stored error
                                            // table, keyed by the code.
                                            String msg = YSSuperManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getForgroundActivity(), 101100);
                                            onFailure(101100, msg);
                                        }

                                        @Override
                                        public void onAgree() {
                                            // Agreement stores the consent flag and records all
                                            // three agreements before the caller is told of
                                            // success.
                                            BISdkConfig.setAgreeUserPrivacy(true);
                                            BISdkConfig.getInstance().setPrivacyAgreement();
                                            BISdkConfig.getInstance().setUserAgreement();
                                            BISdkConfig.getInstance().setChilePrivacyAgreement();
                                            callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                                        }
                                    });
                                }
                            });
                        } else {

                            // This branch runs the same privacy flow without a network pull for
                            // error codes.
                            mapResult.put("R_MSG", "success");
                            mapResult.put("R_CODE", 0);

                            alertPrivacy(settingEntity, new ISDKCheckPrivacyListener() {
                                @Override
                                public void onDisAgree() {
                                    BISdkConfig.setAgreeUserPrivacy(false);
                                    String msg = YSSuperManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getForgroundActivity(), 101100);
                                    onFailure(101100, msg);
                                }

                                @Override
                                public void onAgree() {
                                    BISdkConfig.setAgreeUserPrivacy(true);
                                    BISdkConfig.getInstance().setPrivacyAgreement();
                                    BISdkConfig.getInstance().setUserAgreement();
                                    BISdkConfig.getInstance().setChilePrivacyAgreement();
                                    callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                                }
                            });

                            // Recorded here, or after a successful error-code pull above.
                            BISdkConfig.getInstance().setErrorCodeVersion();
                        }
                    } else {
                        // A non-200 body code passes the server's own message through to the
                        // caller.
                        onFailure(code, baseResposeEntity.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception thrown while applying the settings is reported as code -1 with
                    // the exception's message.
                    onFailure(-1, e.getMessage());
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Overwrites any earlier success values in the shared map, so the failure callback
                // always carries the final code and message.
                mapResult.put("R_CODE", errorCode);
                mapResult.put("R_MSG", errorMsg);
                callBack.onFail(new ResponseMod<>(errorCode, errorMsg, mapResult));
            }
        });
    }

    /**
     * Fetches the error-code table, replaces the stored messages with it and then calls the
     * process callback to continue. On any failure, callBack.onFail receives a fresh map built
     * here, not the map of the calling init run.
     */
    public void initAllErrorMsg(final CallBack<HashMap<String, Object>> callBack, final ISDKProcessCallback isdkProcessCallback) {

        HashMap<String, Object> mapResult = AggSDKToUnityResult.buildInitResult();

        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq req = new NoBodyReq();
        Call<BaseResposeEntity<ErrorCodeEntity>> get_code_online = sdkServiceApi.getClientCode(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);

        get_code_online.enqueue(new HttpCallBackNoErrorCode<BaseResposeEntity<ErrorCodeEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                try {

                    int code = baseResposeEntity.Code;
                    if (code == 200) {
                        ErrorCodeEntity codeEntity = (ErrorCodeEntity) baseResposeEntity.Data;
                        ArrayList<ErrorCodeEntity.DataBean> data = codeEntity.getData();
                        // The new list replaces the stored messages, using YSSuperManager's
                        // activity as the database context.
                        DbManager.getInstance().replaceSdkErrorMsg(YSSuperManager.getInstance().getActivity(), data);

                        // When the process callback is null, the chain stops after the table is
                        // stored and callBack is not called on success.
                        if (isdkProcessCallback != null) {
                            isdkProcessCallback.onProcessNext();
                        }
                    } else {
                        onFailure(code, baseResposeEntity.Msg);
                    }
                } catch (Exception e) {
                    onFailure(-1, e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mapResult.put("R_CODE", errorCode);
                mapResult.put("R_MSG", errorMsg);

                callBack.onFail(new ResponseMod<>(errorCode, errorMsg, mapResult));
            }
        });
    }

    /**
     * Registers a wrapper with FragmentCommonUtils that forwards the user's choice to the given
     * listener. A null listener makes both choices no-ops.
     */
    public void checkPrivacy(ISDKCheckPrivacyListener checkPrivacyListener) {
        //检查隐私协议是否接受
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

    /**
     * On the first install (isNewDevice false), the flag is set and the privacy fragment is always
     * shown. Later, the fragment is shown only if the user, privacy or child-privacy agreement
     * needs showing. Otherwise onAgree is called at once, on the calling thread. In both cases the
     * listener is registered before the fragment opens, so the user's choice reaches it.
     */
    public void alertPrivacy(SettingEntity settingEntity, ISDKCheckPrivacyListener checkPrivacyListener) {
        if (!BISdkConfig.getInstance().isNewDevice()) {
            //第一次安装
            checkPrivacy(checkPrivacyListener);
            BISdkConfig.getInstance().setNewDevice(true);
            FragmentCommonUtils.getInstance().goInitPrivacyFragment();
        } else {
            //弹出隐私协议提示
            if (BISdkConfig.getInstance().isNeedShowUserAgreement() || BISdkConfig.getInstance().isNeedShowPrivacyAgreement() || BISdkConfig.getInstance().isNeedChilePrivacyAgreement()) {
                checkPrivacy(checkPrivacyListener);
                FragmentCommonUtils.getInstance().goInitPrivacyFragment();
            } else {
                if (checkPrivacyListener != null) {
                    checkPrivacyListener.onAgree();
                }
            }
        }
    }

    //获取错误码文件
    public void initAllErrorMsg() {
        // A fire-and-forget refresh of the error table. A null body, an HTTP status other than
        // 200, a body code other than 200 and network failures all end quietly, with nothing
        // reported to any caller.
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq req = new NoBodyReq();
        Call<BaseResposeEntity<ErrorCodeEntity>> get_code_online = sdkServiceApi.getClientCode(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);

        get_code_online.enqueue(new Callback<BaseResposeEntity<ErrorCodeEntity>>() {
            @Override
            public void onResponse(Call<BaseResposeEntity<ErrorCodeEntity>> call, Response<BaseResposeEntity<ErrorCodeEntity>> response) {

                try {

                    BaseResposeEntity<ErrorCodeEntity> baseResposeEntity = response.body();

                    if (baseResposeEntity == null || response.code() != 200 || baseResposeEntity.Code != 200) {
                        return;
                    }

                    ErrorCodeEntity codeEntity = baseResposeEntity.Data;
                    ArrayList<ErrorCodeEntity.DataBean> data = codeEntity.getData();
                    DbManager.getInstance().replaceSdkErrorMsg(YSSuperManager.getInstance().getActivity(), data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<BaseResposeEntity<ErrorCodeEntity>> call, Throwable t) {

            }
        });
    }

    /**
     * The lookup key is the code written as a string; for example, 101100 becomes "101100". A code
     * with no stored row returns an empty string.
     */
    public String queryErrorMsg(Context context, int errorCode) {
        LogUtil.d("queryErrorMsg errorCode: " + errorCode);

        ErrorCodeEntity.DataBean dataBean = DbManager.getInstance().queryErrorMsg(context, "" + errorCode);

        if (dataBean == null) {
            return "";
        } else {
            return dataBean.getValue();
        }
    }

}
