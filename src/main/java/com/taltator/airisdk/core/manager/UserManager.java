/*
 * Wraps the account-related server calls of the SDK behind one lazily created singleton: user
 * info, account deletion and recovery, ID photo upload, real-name submission, account binding,
 * verification codes, surveys, device lists and tokens. Nearly every request method follows the
 * same path. It builds a request model, serializes it with Gson to compute the auth header through
 * NetClientManager, enqueues the Retrofit call, and reports a server Code of 200 as a ResponseMod
 * with code 0, while any other code or exception goes through one onFailure. The singleton also
 * holds shared state. The captcha randstr and ticket are read by the code-sending methods when
 * they build their Captcha, and the current game role is persisted with SPUtils so initGameRole
 * can restore it later. The UI helpers for code sending start the request from a Runnable posted
 * to the activity's UI thread and, on success, start a countdown on the supplied TextView.
 */
package com.taltator.airisdk.core.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.config.ErrorCode;
import com.taltator.airisdk.core.http.model.AuthSendCodeEntity;
import com.taltator.airisdk.core.http.model.AuthSendCodeReq;
import com.taltator.airisdk.core.http.model.AuthVerifyCodeEntity;
import com.taltator.airisdk.core.http.model.AuthVerifyCodeReq;
import com.taltator.airisdk.core.http.model.BaseResposeEntity;
import com.taltator.airisdk.core.http.model.BindAccountEntity;
import com.taltator.airisdk.core.http.model.BindAccountReq;
import com.taltator.airisdk.core.http.model.CancelDestroyUserEntity;
import com.taltator.airisdk.core.http.model.Captcha;
import com.taltator.airisdk.core.http.model.CheckCaptChaEntity;
import com.taltator.airisdk.core.http.model.CheckCaptChaReq;
import com.taltator.airisdk.core.http.model.DestroyUserEntity;
import com.taltator.airisdk.core.http.model.DestroyUserReq;
import com.taltator.airisdk.core.http.model.DeviceListEntity;
import com.taltator.airisdk.core.http.model.DeviceListReq;
import com.taltator.airisdk.core.http.model.GetTokenReq;
import com.taltator.airisdk.core.http.model.NoBodyReq;
import com.taltator.airisdk.core.http.model.RealNameEntity;
import com.taltator.airisdk.core.http.model.RealNameReq;
import com.taltator.airisdk.core.http.model.RemoveDeviceEntity;
import com.taltator.airisdk.core.http.model.RemoveDeviceReq;
import com.taltator.airisdk.core.http.model.SendEmailEntity;
import com.taltator.airisdk.core.http.model.SendEmailReq;
import com.taltator.airisdk.core.http.model.SendSMSEntity;
import com.taltator.airisdk.core.http.model.SendSMSReq;
import com.taltator.airisdk.core.http.model.UploadIdCardEntity;
import com.taltator.airisdk.core.http.model.UserDetailEntity;
import com.taltator.airisdk.core.http.model.UserInfoEntity;
import com.taltator.airisdk.core.http.model.UserInfoReq;
import com.taltator.airisdk.core.http.model.UserSurveyEntity;
import com.taltator.airisdk.core.http.model.UserSurveyReq;
import com.taltator.airisdk.core.http.model.TaltatorGenTokenEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.HttpCallBack;
import com.taltator.airisdk.core.http.net.NetClientManager;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.http.net.SDKServiceApi;
import com.taltator.airisdk.core.listener.ISmsCodeCallback;
import com.taltator.airisdk.core.model.GameRole;
import com.taltator.airisdk.core.utils.CountDownTimerUtils;
import com.taltator.airisdk.core.utils.KeybordUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.airisdk.core.utils.ToUnityResult;
import com.taltator.common.listener.ISDKProcessCallback;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.common.utils.SPUtils;
import com.taltator.core.R;
import com.taltator.jpush.JPushHelp;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * There is a single instance, so values stored through setTicket, setRandstr, setUserId or
 * setGameRole are seen by every later caller, including the request builders below that read the
 * captcha values back through getInstance.
 */
public class UserManager {

    /**
     * Preference keys under which saveGameRole writes and initGameRole reads the role name, ID and
     * creation time. Renaming one means values saved under the old key are no longer found on
     * restore.
     */
    public static final String ROLE_PLAYER_NAME = "role_player_name";
    public static final String ROLE_PLAYER_ID = "role_player_id";
    public static final String ROLE_PLAYER_CREATETIME = "role_player_createtime";

    /**
     * Created on first use in getInstance and never reset by this class.
     */
    private static UserManager userManager;
    /**
     * Captcha values stored by the caller and copied into the Captcha of authSendCode,
     * sendEmailCode and sendSMsCode. They stay until clearTicket or another set call replaces
     * them.
     */
    private String randstr;
    private String ticket;
    /**
     * Created once and afterwards only changed field by field, so a reference obtained from
     * getGameRole reflects later setGameRole and initGameRole calls.
     */
    private GameRole gameRole = new GameRole();
    /**
     * getUserId returns this as stored, so a caller that never called setUserId gets the
     * single-space initial value, not null or an empty string.
     */
    private String userId=" ";

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private UserManager() {
    }

    /**
     * Maps null to an empty string, so the Captcha built for a code request carries a non-null
     * randstr even when none was set.
     */
    public String getRandstr() {
        return randstr==null?"":randstr;
    }

    public void setRandstr(String randstr) {
        this.randstr = randstr;
    }

    /**
     * Same null-to-empty rule as getRandstr, applied to the ticket.
     */
    public String getTicket() {
        return ticket==null?"":ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * Sets both captcha values to empty rather than null. Because the getters return an empty
     * string either way, later code requests send empty captcha fields until new values are set.
     */
    public void clearTicket() {
        ticket = "";
        randstr = "";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public GameRole getGameRole() {
        return gameRole;
    }

    //游戏传过来的游戏人物信息为null，则置空gameRole
    public void setGameRole(GameRole mGameRole) {
        // Values are copied into the existing gameRole instead of keeping the caller's object, so
        // later changes to mGameRole do not reach the stored role.
        if(mGameRole==null){
            gameRole.setRoleName("");
            gameRole.setRoleID("");
            gameRole.setCreateTime(0L);
        }else {

            gameRole.setRoleName(mGameRole.getRoleName());
            gameRole.setRoleID(mGameRole.getRoleID());
            gameRole.setCreateTime(mGameRole.getCreateTime());
        }
        // Persists after either branch. A null role therefore writes "", "" and 0 to preferences,
        // and a later initGameRole restores exactly those values.
        saveGameRole();
    }

    private void saveGameRole() {
        // The keys and value types here must match those read in initGameRole, or the role will
        // not survive a restart.
        SPUtils.getInstance().put(ROLE_PLAYER_NAME, gameRole.getRoleName());
        SPUtils.getInstance().put(ROLE_PLAYER_ID, gameRole.getRoleID());
        SPUtils.getInstance().put(ROLE_PLAYER_CREATETIME, gameRole.getCreateTime());
    }

    // 初始化游戏角色信息
    public void initGameRole() {
        // Reads back what saveGameRole stored. With nothing saved yet, the defaults give an empty
        // name and ID and a creation time of 0, the same values that setGameRole(null) stores, so
        // a never-set role and a cleared role look alike.
        String roleName = SPUtils.getInstance().getString(ROLE_PLAYER_NAME,"");
        String roleID = SPUtils.getInstance().getString(ROLE_PLAYER_ID,"");
        Long createTime = SPUtils.getInstance().getLong(ROLE_PLAYER_CREATETIME,0L);
        gameRole.setRoleName(roleName);
        gameRole.setRoleID(roleID);
        gameRole.setCreateTime(createTime);
    }

    /**
     * Double-checked creation: the outer null check skips the lock once the instance exists, and
     * the inner check inside the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static UserManager getInstance() {
        if (userManager == null) {
            synchronized (UserManager.class) {
                if (userManager == null) {
                    userManager = new UserManager();
                }
            }
        }
        return userManager;
    }

    //保存用户基本信息
    public void setUserInfo(String key, String value, CallBack<UserInfoEntity> callBack) {
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        UserInfoReq req = new UserInfoReq();
        req.setKey(key);
        req.setValue(value);
        // The fields are filled first because the header is derived from the Gson JSON of req at
        // this moment, and the same object is sent as the body.
        Call<BaseResposeEntity<UserInfoEntity>> call = api.setUserInfo(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<UserInfoEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    LogUtil.d("response : " + resposes);
                    int code = resposes.Code;
                    // A server Code of 200 is handed on as ResponseMod code 0 with message "
                    // success ", not as 200.
                    if (code == 200) {
                        UserInfoEntity data = (UserInfoEntity) resposes.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));
                    } else {
                        // Non-200 codes go with the server's Msg through the same onFailure that
                        // the catch block uses, so each response ends in exactly one success or
                        // failure call to the caller.
                        onFailure(code, resposes.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while reading the response, for example a Data of an unexpected
                    // type failing the cast, is reported with the server Code and the exception
                    // message.
                    onFailure(resposes.Code, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // No tip is shown for setUserInfo failures; the caller's onFail is the only
                // report.
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
            }
        });
    }

    // 销毁账号
    public void destroyUser(String IDCard,String RealName, CallBack<DestroyUserEntity> callBack) {
        // The game hears the outcome as OnDestroyUserNotify.
        HashMap<String, Object> mapResult = ToUnityResult.buildDestroyUserResult();

        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        // Only the ID card number and real name come from the arguments. Both notify URLs are
        // taken from ChinaSdkConfig at call time.
        DestroyUserReq req = new DestroyUserReq();
        req.IDCard = IDCard;
        req.RealName = RealName;
        req.DeleteNotifyURL = ChinaSdkConfig.getInstance().getDelete_notify_url();
        req.RecoverNotifyURL = ChinaSdkConfig.getInstance().getRecovered_notify_url();

        Call<BaseResposeEntity<DestroyUserEntity>> call = api.destroyUser(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<DestroyUserEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    LogUtil.d("response : " + resposes);
                    int code = resposes.Code;
                    if (code == 200) {
                        DestroyUserEntity data = (DestroyUserEntity) resposes.Data;
                        // On success the shared mapResult gets R_CODE 0 and R_MSG "success" and is
                        // passed to the SDK-level callback before the caller's own onSuccess runs.
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", "success");
                        SdkCallBackManager.getCallBack().onCallBack(mapResult);
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));
                    } else {
                        onFailure(code, resposes.Msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(resposes.Code, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A failure is reported three ways, in this order: the map with the failure code
                // and message goes to the SDK-level callback, then the caller's onFail runs, then
                // a failure tip is shown on the game activity.
                mapResult.put("R_CODE", code);
                mapResult.put("R_MSG", errorMsg);
                SdkCallBackManager.getCallBack().onCallBack(mapResult);
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), code, errorMsg);


            }
        });
    }

    // 恢复账号
    public void cancelDestroyUser(CallBack<CancelDestroyUserEntity> callBack) {
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        // Sends an empty NoBodyReq. The header is still computed from its JSON, as for the other
        // requests here.
        NoBodyReq req = new NoBodyReq();
        Call<BaseResposeEntity<CancelDestroyUserEntity>> call = api.cancelDestroyUser(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<CancelDestroyUserEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    LogUtil.d("response : " + resposes);
                    int code = resposes.Code;
                    if (code == 200) {
                        CancelDestroyUserEntity data = (CancelDestroyUserEntity) resposes.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));

                    } else {
                        onFailure(code, resposes.Msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(resposes.Code, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Unlike destroyUser, no SDK-level callback fires here; failures reach only the
                // caller and a tip on the game activity.
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), code, errorMsg);


            }
        });
    }


    // 上传身份证照片
    public void uploadIdCard(byte[] bytes, CallBack<UploadIdCardEntity> callBack) {
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq req = new NoBodyReq();
        // The bytes are sent as a multipart part named Picture with the fixed file name n.png,
        // whatever format the bytes are actually in.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
        MultipartBody.Part file = MultipartBody.Part.createFormData("Picture", "n.png", body);

        // The header is derived from the JSON of an empty NoBodyReq, not from the file bytes.
        Call<BaseResposeEntity<UploadIdCardEntity>> call = api.uploadIdCard(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), file);
        call.enqueue(new HttpCallBack<BaseResposeEntity<UploadIdCardEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    LogUtil.d("response : " + resposes);
                    int code = resposes.Code;
                    if (code == 200) {
                        UploadIdCardEntity data = (UploadIdCardEntity) resposes.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));

                    } else {

                        onFailure(code, resposes.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(resposes.Code, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // No tip is shown on failure; the caller decides how to report it.
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
            }
        });
    }

    /**
     * 提交实名信息
     *
     * @param IDCard     身份证号码
     * @param realName   姓名
     * @param type       提交方式
     */
    public void authRealName(String IDCard,String realName, int type, CallBack<RealNameEntity> callBack) {
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        RealNameReq req = new RealNameReq();
        req.IDCard = IDCard;
        req.RealName = realName;
        // type is sent unchanged as Type; its allowed values are not checked here.
        req.Type = type;
        Call<BaseResposeEntity<RealNameEntity>> call = api.authRealName(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<RealNameEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    LogUtil.d("response : " + resposes);
                    int code = resposes.Code;
                    if (code == 200) {
                        RealNameEntity data = (RealNameEntity) resposes.Data;
                        // The identity returned by the server is written to DataManager before
                        // onSuccess, so code in the callback already reads the updated identity.
                        DataManager.getInstance().upDateIdentity(data.getIdentity());
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));
                    } else {
                        onFailure(code, resposes.Msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(resposes.Code, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
            }
        });
    }

    /**
     * 绑定账号
     *
     * @param bindWay 是否重新绑定（CHANGE_BIND或BIND）
     * @param type    账号类型
     * @param openId  账号
     * @param token   token或验证码
     * @param username 用户名
     * @param back callback
     */

    public void bindAccountWays(String bindWay, String type, String openId, String token, String username, CallBack<BindAccountEntity> back) {
        // Dispatch is by exact string match: "CHANGE_BIND" goes to reBindAccount and "BIND" to
        // bindAccount. Any other value, including null, sends no request and never calls back.
        if (TextUtils.equals(bindWay, "CHANGE_BIND")) {
            reBindAccount(type, openId, token, username, back);
        } else if(TextUtils.equals(bindWay, "BIND")){
            bindAccount(type, openId, token, username, back);
        }
    }

    public void bindAccount(String type, String openId, String token, String username, CallBack<BindAccountEntity> callBack) {
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        BindAccountReq req = new BindAccountReq();
        req.setOpenID(openId);
        // Secret is sent as an empty string; only type, open ID, token and user name come from the
        // caller.
        req.setSecret("");
        req.setType(type);
        req.setToken(token);
        req.setUserName(username);
        Call<BaseResposeEntity<BindAccountEntity>> call = api.bindAccount(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<BindAccountEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    if (resposes.Code == 200) {
                        BindAccountEntity data = (BindAccountEntity) resposes.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));
                    } else {
                        onFailure(resposes.Code, resposes.Msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Here an exception while handling the response is reported as -1, whereas
                    // several other methods reuse resposes.Code.
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
                // Each failure shows a tip on the game activity after the caller's onFail.
                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), code, errorMsg);

            }
        });
    }

    /**
     * 更换绑定的接口（async）
     *
     * @param type    账号类型
     * @param openId  账号
     * @param token   token或验证码
     * @param username 用户名
     */
    public void reBindAccount(String type, String openId, String token, String username, CallBack<BindAccountEntity> callBack) {
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        BindAccountReq req = new BindAccountReq();
        req.setOpenID(openId);
        req.setSecret("");
        req.setType(type);
        req.setToken(token);
        req.setUserName(username);
        // Builds the same request as bindAccount; only the endpoint called differs.
        Call<BaseResposeEntity<BindAccountEntity>> call = api.reBindAccount(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<BindAccountEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    if (resposes.Code == 200) {
                        BindAccountEntity data = (BindAccountEntity) resposes.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));
                    } else {
                        onFailure(resposes.Code, resposes.Msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), code, errorMsg);

            }
        });
    }

    /**
     * 校验验证码
     */
    public void authVerifyCode(String type, int code, String idCard, CallBack<AuthVerifyCodeEntity> callBack) {
        AuthVerifyCodeReq req = new AuthVerifyCodeReq();
        // The code travels as an int, so a code entered with a leading zero, such as 012345,
        // reaches the server as 12345.
        req.setCode(code);
        req.setType(type);
        req.setIDCard(idCard);

        Call<BaseResposeEntity<AuthVerifyCodeEntity>> call = NetClientManager.getInstance().getSDKServiceApi().authVerifyCode(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<AuthVerifyCodeEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                try {
                    if (baseResposeEntity.Code == 200) {
                        AuthVerifyCodeEntity data = (AuthVerifyCodeEntity) baseResposeEntity.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));

                    } else {
                        onFailure(baseResposeEntity.Code, baseResposeEntity.Msg);

                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), code, errorMsg);
            }
        });
    }

    /**
     * 请求校验码
     */
    public void authSendCode(Activity activity, String type, EditText et, TextView tv){
        // Convenience overload with no result listener. It passes null as the ISmsCodeCallback,
        // and the full overload checks for null before each use.
        authSendCode(activity,type,et,tv,null);

    }



    /**
     * 按类型请求发送验证码，成功后开始倒计时
     */

    public void authSendCode(Activity mContext, String type, EditText editText, TextView tv, ISmsCodeCallback callback) {
        // When tv is null nothing happens: no request is sent and no callback runs.
        if (tv != null) {
            // The request is started from a Runnable posted to the activity's UI thread. The
            // success handler then recolors the TextView, opens the keyboard on editText and
            // starts the countdown.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    authSendCode(mContext, type, new CallBack<HashMap<String, Object>>() {
                        @Override
                        public void onSuccess(ResponseMod<HashMap<String, Object>> mod) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                            tv.setTextColor(ResourceUtils.getColor(mContext, R.color.c_b9b9b9));
                            KeybordUtils.showSoftInput(mContext, editText);
                            // A new countdown is created for each successful send, given a total
                            // of 60 * 1000 = 60000 and a step of 1000, which is sixty steps.
                            CountDownTimerUtils cdt = new CountDownTimerUtils(tv, 60 * 1000, 1000);
                            cdt.start();
                            TipUtils.showToast(mContext, "验证码已发送");

                        }

                        @Override
                        public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                            if (callback != null) {
                                // The listener gets a fixed message, while the tip shows the code
                                // and message carried in mod.
                                callback.onFailed("验证码发送失败");
                            }
                            TipUtils.showTipsFailed(mContext, mod.code, mod.msg);


                        }
                    });
                }
            });
        }

    }

    public void authSendCode(Activity activity, String type, CallBack<HashMap<String, Object>> callBack) {
        // The result map starts from ToUnityResult.buildSendEmailResult() and gets R_MSG and
        // R_CODE added. The same map is the data of both onSuccess and onFail.
        HashMap<String, Object> mapResult = ToUnityResult.buildSendEmailResult();
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        AuthSendCodeReq req = new AuthSendCodeReq();
        req.Type = type;

        // The captcha values are read from the singleton at call time. setRandstr and setTicket
        // must therefore run before this request for it to carry them; otherwise both fields are
        // empty strings.
        Captcha captcha = new Captcha();
        captcha.setRandstr(UserManager.getInstance().getRandstr());
        captcha.setTicket(UserManager.getInstance().getTicket());
        req.setCaptcha(captcha);
        Call<BaseResposeEntity<AuthSendCodeEntity>> call = api.authSendCode(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<AuthSendCodeEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    int code = resposes.Code;
                    if (code == 200) {
                        mapResult.put("R_MSG", "success");
                        mapResult.put("R_CODE", 0);
                        // The success payload is the map itself, so mod.data holds R_CODE 0 and
                        // R_MSG "success".
                        callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));

                    } else {
                        onFailure(code, resposes.Msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(resposes.Code, e.getMessage());

                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Unlike the typed request methods, a failure here returns the filled map as data
                // instead of null.
                mapResult.put("R_CODE", code);
                mapResult.put("R_MSG", errorMsg);
                callBack.onFail(new ResponseMod<>(code, errorMsg, mapResult));
            }
        });
    }


    /**
     * 发送 email or mobile phone 验证码
     */
    public void reqSmsOrEmailCode(Activity activity, String phoneEmail, EditText etPhone, TextView tvSendSms, String codeType, ISmsCodeCallback callback) {

        // codeType selects the channel by exact match on "email" or "mobile"; any other value
        // sends nothing.
        if (TextUtils.equals(codeType, "email")) {
            reqEmailCode(activity, phoneEmail, etPhone, tvSendSms, callback, codeType);
        } else if (TextUtils.equals(codeType, "mobile")) {
            reqSmsCode(activity, phoneEmail, etPhone, tvSendSms, callback, codeType);
        }

    }



    public void reqEmailCode(Activity mContext, String phone_email, EditText editText, TextView textView, ISmsCodeCallback callback, String codeType) {
        // A null or empty address stops before any request: the illegal_phone string resource is
        // shown and the method returns.
        if (TextUtils.isEmpty(phone_email)) {
            TipUtils.showToast(mContext, R.string.illegal_phone);
            return;
        }

        // As in authSendCode, a null textView means no request is sent.
        if (textView != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendEmailCode(phone_email, new CallBack<HashMap<String, Object>>() {
                        @Override
                        public void onSuccess(ResponseMod<HashMap<String, Object>> mod) {
                            // callback is called without a null check, so a non-null
                            // ISmsCodeCallback is a precondition of this path.
                            callback.onSuccess();
                            textView.setTextColor(ResourceUtils.getColor(mContext, R.color.c_b9b9b9));
                            KeybordUtils.showSoftInput(mContext, editText);
                            CountDownTimerUtils cdt = new CountDownTimerUtils(textView, 60 * 1000, 1000);
                            cdt.start();
                            TipUtils.showToast(mContext, "验证码已发送");

                        }

                        @Override
                        public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                            callback.onFailed("验证码发送失败");
                            TipUtils.showTipsFailed(mContext, mod.code, mod.msg);


                        }
                    });
                }
            });
        }


    }

    public void reqSmsCode(Activity mContext, String phoneNum, EditText editText, TextView textView, ISmsCodeCallback callback, String codeType) {
        // Only emptiness is checked; the number format is left to the server.
        if (TextUtils.isEmpty(phoneNum)) {
            TipUtils.showToast(mContext, R.string.illegal_phone);
            return;
        }

        if (textView != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendSMsCode(phoneNum, new CallBack<HashMap<String, Object>>() {
                        @Override
                        public void onSuccess(ResponseMod<HashMap<String, Object>> mod) {
                            // Same non-null precondition on callback as reqEmailCode. Here the
                            // toast is shown before the countdown starts.
                            callback.onSuccess();

                            textView.setTextColor(ResourceUtils.getColor(mContext, R.color.c_b9b9b9));
                            KeybordUtils.showSoftInput(mContext, editText);
                            TipUtils.showToast(mContext, "验证码已发送");
                            CountDownTimerUtils cdt = new CountDownTimerUtils(textView, 60 * 1000, 1000);
                            cdt.start();

                        }

                        @Override
                        public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                            callback.onFailed("验证码发送失败");
                            TipUtils.showTipsFailed(mContext, mod.code, mod.msg);

                        }
                    });
                }
            });
        }
    }

    public void sendEmailCode(String email, CallBack<HashMap<String, Object>> callBack) {
        // The map built here carries R_CODE and R_MSG back to the caller on both outcomes.
        HashMap<String, Object> mapResult = ToUnityResult.buildSendEmailResult();

        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        SendEmailReq req = new SendEmailReq();
        req.Email = email;
        // Scene is fixed to "verify"; the address and the captcha are the only other fields sent.
        req.Scene = "verify";

        // Captcha values come from the singleton at call time, under the same ordering rule as
        // authSendCode.
        Captcha captcha = new Captcha();
        captcha.setRandstr(UserManager.getInstance().getRandstr());
        captcha.setTicket(UserManager.getInstance().getTicket());
        req.setCaptcha(captcha);

        Call<BaseResposeEntity<SendEmailEntity>> call = api.sendEmail(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<SendEmailEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    int code = resposes.Code;
                    if (code == 200) {
                        mapResult.put("R_MSG", "success");
                        mapResult.put("R_CODE", 0);
                        callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));

                    } else {
                        onFailure(code, resposes.Msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(resposes.Code, e.getMessage());

                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // The failure map carries the same code and message that onFail receives.
                mapResult.put("R_CODE", code);
                mapResult.put("R_MSG", errorMsg);
                callBack.onFail(new ResponseMod<>(code, errorMsg, mapResult));
            }
        });
    }

    public void sendSMsCode(String phoneNumber, CallBack<HashMap<String, Object>> callBack) {
        // Mirrors sendEmailCode with a phone number field and the map from buildSendSMSResult.
        HashMap<String, Object> mapResult = ToUnityResult.buildSendSMSResult();

        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        SendSMSReq req = new SendSMSReq();
        req.PhoneNumber = phoneNumber;
        req.Scene = "verify";

        Captcha captcha = new Captcha();
        captcha.setRandstr(UserManager.getInstance().getRandstr());
        captcha.setTicket(UserManager.getInstance().getTicket());
        req.setCaptcha(captcha);

        Call<BaseResposeEntity<SendSMSEntity>> call = api.sendSMS(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<SendSMSEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    int code = resposes.Code;
                    if (code == 200) {
                        mapResult.put("R_MSG", "success");
                        mapResult.put("R_CODE", 0);
                        callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));

                    } else {
                        onFailure(code, resposes.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(resposes.Code, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                mapResult.put("R_CODE", code);
                mapResult.put("R_MSG", errorMsg);
                callBack.onFail(new ResponseMod<>(code, errorMsg, mapResult));
            }
        });
    }

    /**
     * 开启问卷调查
     */

    public void openUserSurvey(String activity, String gameUId, String gameNotifyURL, CallBack<UserSurveyEntity> callBack) {
        UserSurveyReq req = new UserSurveyReq();
        req.setActivity(activity);
        req.setGameUId(gameUId);
        // Type is fixed to "wjx"; the activity, game user ID and notify URL come from the caller
        // unchanged.
        req.setType("wjx");
        req.setGameNotifyURL(gameNotifyURL);

        Call<BaseResposeEntity<UserSurveyEntity>> call = NetClientManager.getInstance().getSDKServiceApi().openUserSurvey(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<UserSurveyEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try{
                    if (resposes.Code == 200) {
                        UserSurveyEntity data = (UserSurveyEntity) resposes.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));
                    } else {
                        onFailure(resposes.Code, resposes.Msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }

            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
                // A failed survey request shows a tip on the game activity after the caller's
                // onFail.
                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), code, errorMsg);

            }
        });
    }

    public void flushUserInfo(final ISDKProcessCallback isdkProcessCallback) {
        // With no current logged-in user the method returns at once and the process callback is
        // not called. Otherwise the details are refreshed with that user's stored UID and token.
        UserConfig userConfig = DataManager.getInstance().getCurrLoginedUser();
        if (userConfig == null)
            return;

        userDetailNoErrorCode(userConfig.getLoginUid(), userConfig.getLoginToken(), new CallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(ResponseMod<UserDetailEntity> model) {
                // Success and failure both advance the process, so a failed refresh does not stop
                // the next step. On failure the stored user data is left as it was.
                isdkProcessCallback.onProcessNext();
            }

            @Override
            public void onFail(ResponseMod<UserDetailEntity> errorModel) {
                isdkProcessCallback.onProcessNext();
            }
        });
    }

    /**
     * 获取用户信息（返回错误码）
     */
    public void userDetailNoErrorCode(long loginUid, String loginToken, CallBack<UserDetailEntity> callBack) {
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq req = new NoBodyReq();
        String body = GsonUtils.gsonToString(req);
        // Uses the getHeaderAuth overload that takes an explicit UID and token, so the header is
        // built from the given loginUid and loginToken plus the body JSON.
        Call<BaseResposeEntity<UserDetailEntity>> call = api.userDetail(NetClientManager.getInstance().getHeaderAuth(loginUid, loginToken, body), req);
        // A plain Retrofit Callback is used rather than HttpCallBack, so this method inspects the
        // raw Response itself: body, HTTP status and body Code.
        call.enqueue(new Callback<BaseResposeEntity<UserDetailEntity>>() {
            @Override
            public void onResponse(Call<BaseResposeEntity<UserDetailEntity>> call, Response<BaseResposeEntity<UserDetailEntity>> response) {
                try {
                    BaseResposeEntity<UserDetailEntity> entity = response.body();
                    // A missing body is reported as -1 "unknown error". Retrofit leaves body()
                    // null, for example, when the HTTP status is not successful.
                    if (entity == null) {
                        callBack.onFail(new ResponseMod<>(-1, "unknown error", null));
                        return;
                    }
                    // Both the HTTP status and the body Code must be 200. A response with HTTP 200
                    // but body Code 500 goes to the else branch.
                    if (response.code() == 200 && entity.Code == 200) {
                        UserDetailEntity loginedUserEntity = entity.Data;
                        UserDetailEntity.User userInfo = loginedUserEntity.getUser();
                        if (userInfo == null) {
                            callBack.onFail(new ResponseMod<>(entity.Code, "userInfo is null", null));
                            return;
                        }
                        // The push alias is the user ID turned into a string, so ID 42 becomes
                        // "42".
                        JPushHelp.getInstance().setAlias(SDKActivityManager.getInstance().getGameActivity(), userInfo.getID() + "");
                        // The user is added to the logged-in list and made current before
                        // onSuccess, so the callback sees the refreshed user. Unlike userDetail,
                        // the account state is not checked here.
                        DataManager.getInstance().addLoginedUser(SDKActivityManager.getInstance().getForgroundActivity(), loginedUserEntity, true);
                        DataManager.getInstance().setCurrLoginedUser(loginedUserEntity);
                        callBack.onSuccess(new ResponseMod<>(0, " success ", loginedUserEntity));
                    } else {
                        // The message comes from queryErrorMsg for the body Code, not from the
                        // server's Msg.
                        callBack.onFail(new ResponseMod<>(entity.Code, TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(), entity.Code), null));
                    }
                } catch (Exception e) {
                    // Any exception, including a null Data, is reported as -1 with a fixed
                    // message.
                    callBack.onFail(new ResponseMod<>(-1, "未知异常", null));
                }
            }

            @Override
            public void onFailure(Call<BaseResposeEntity<UserDetailEntity>> call, Throwable t) {
                // Transport failures use ErrorCode.ERROR_NET_REQUEST with the localized net_error
                // string.
                callBack.onFail(new ResponseMod<>(ErrorCode.ERROR_NET_REQUEST, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(), R.string.net_error), null));
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void userDetail(long loginUid, String loginToken, CallBack<UserDetailEntity> callBack) {
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq req = new NoBodyReq();
        String body = GsonUtils.gsonToString(req);

        Call<BaseResposeEntity<UserDetailEntity>> call = api.userDetail(NetClientManager.getInstance().getHeaderAuth(loginUid, loginToken, body), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<UserDetailEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                int code = resposes.Code;
                try {
                    if (code == 200) {
                        UserDetailEntity loginedUserEntity = (UserDetailEntity) resposes.Data;
                        UserDetailEntity.User user = loginedUserEntity.getUser();
                        // A 200 response without a user object counts as a failure with code -1.
                        if (user == null) {
                            onFailure(-1, "userInfo is null");
                            return;
                        }
                        // 设置推送别名
                        JPushHelp.getInstance().setAlias(SDKActivityManager.getInstance().getGameActivity(),user.getID()+"");

                        // The push alias has already been set by this point, even if the state
                        // check fails. Only state 1 stores the login data. Any other state reports
                        // 102403 with the server's Msg and leaves DataManager unchanged.
                        int state = user.getState();
                        if (state == 1) {
                            DataManager.getInstance().addLoginedUser(SDKActivityManager.getInstance().getForgroundActivity(), loginedUserEntity, true);
                            DataManager.getInstance().setCurrLoginedUser(loginedUserEntity);
                            callBack.onSuccess(new ResponseMod<>(0, " success ", loginedUserEntity));
                        } else {
                            onFailure(102403, resposes.Msg);
                        }
                    } else {
                        onFailure(code, resposes.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // No tip is shown here; userDetail failures go only to the caller.
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
            }
        });

    }

    /**
     * 校验校验码是否正确
     */
    public void checkCaptCha(String randstr, String ticket, CallBack<CheckCaptChaEntity> callBack) {
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        CheckCaptChaReq req = new CheckCaptChaReq();
        // The given randstr and ticket are sent for checking but are not stored in the singleton,
        // so calling setRandstr and setTicket is a separate step for the caller.
        req.Randstr = randstr;
        req.Ticket = ticket;

        Call<BaseResposeEntity<CheckCaptChaEntity>> call = api.checkCaptCha(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<CheckCaptChaEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    LogUtil.d("response : " + resposes);
                    int code = resposes.Code;
                    if (code == 200) {
                        CheckCaptChaEntity data = (CheckCaptChaEntity) resposes.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));

                    } else {
                        onFailure(code, resposes.Msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(resposes.Code, e.getMessage());

                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
                // A failed captcha check shows a tip on the game activity in addition to the
                // caller's onFail.
                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), code, errorMsg);

            }
        });
    }

    /**
     * 获取设备列表
     */
    public void getDeviceList(CallBack<DeviceListEntity> callBack) {
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        // Sends an empty DeviceListReq; the device list comes back as the entity in Data.
        DeviceListReq req = new DeviceListReq();

        Call<BaseResposeEntity<DeviceListEntity>> call = api.getDeviceList(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<DeviceListEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    int code = resposes.Code;
                    if (code == 200) {
                        DeviceListEntity data = (DeviceListEntity) resposes.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));
                    } else {
                        onFailure(code, resposes.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(resposes.Code, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
            }
        });
    }

    /**
     * 解绑设备
     */
    public void removeDevice(long id, String deviceID, CallBack<RemoveDeviceEntity> callBack) {

        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        RemoveDeviceReq req = new RemoveDeviceReq();
        // Sends both the numeric id and the deviceID string in one request.
        req.setID(id);
        req.setDeviceID(deviceID);

        Call<BaseResposeEntity<RemoveDeviceEntity>> call = api.removeDevice(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<RemoveDeviceEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    int code = resposes.Code;
                    if (code == 200) {
                        RemoveDeviceEntity data = (RemoveDeviceEntity) resposes.Data;
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));
                    } else {
                        onFailure(code, resposes.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(resposes.Code, e.getMessage());

                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Failures go only to the caller; no tip is shown for device removal.
                callBack.onFail(new ResponseMod<>(code, errorMsg, null));
            }
        });
    }

    /**
     * 获取YoStar Token
     */
    public void taltaTorGENToken(CallBack<TaltatorGenTokenEntity> back, GetTokenReq getTokenReq) {
        SDKServiceApi api = NetClientManager.getInstance().getSDKServiceApi();
        // The caller's request object is sent as it is and is also what the header is computed
        // from, so its fields are set before this call.
        GetTokenReq req = getTokenReq;

        Call<BaseResposeEntity<TaltatorGenTokenEntity>> call = api.taltaTorGENToken(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(req)), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<TaltatorGenTokenEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity resposes) {
                try {
                    int code = resposes.Code;
                    if (code == 200) {
                        TaltatorGenTokenEntity data = (TaltatorGenTokenEntity) resposes.Data;
                        back.onSuccess(new ResponseMod<>(0, " success ", data));

                    } else {
                        onFailure(code, resposes.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(resposes.Code, e.getMessage());

                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Failures go only to the caller; no tip is shown.
                back.onFail(new ResponseMod<>(code, errorMsg, null));
            }
        });
    }
}
