/*
 * Runs the SDK sign-in flow, from choosing a login screen to the result passed to the game. A
 * stored session goes through sessionLogin and a fresh login posts credentials through login(type,
 * ...). Both paths reach userDetail, whose success starts a chain of checks: real-name, password
 * setup, pending account deletion and the underage rule. Each check moves on only by calling
 * onProcessNext. The chain ends in loginSuccessCallBack, and server or detail failures end in
 * loginFailedCallBack. The singleton holds the uid and the login type, which the success callback
 * reports as the login event.
 */
package com.taltator.airisdk.core.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.http.model.BaseResposeEntity;
import com.taltator.airisdk.core.http.model.CancelDestroyUserEntity;
import com.taltator.airisdk.core.http.model.Captcha;
import com.taltator.airisdk.core.http.model.Identity;
import com.taltator.airisdk.core.http.model.LoginEntity;
import com.taltator.airisdk.core.http.model.LoginReq;
import com.taltator.airisdk.core.http.model.NoBodyReq;
import com.taltator.airisdk.core.http.model.RealNameEntity;
import com.taltator.airisdk.core.http.model.SendSMSEntity;
import com.taltator.airisdk.core.http.model.SendSMSReq;
import com.taltator.airisdk.core.http.model.SettingEntity;
import com.taltator.airisdk.core.http.model.UserDetailEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.HttpCallBack;
import com.taltator.airisdk.core.http.net.NetClientManager;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.http.net.SDKServiceApi;
import com.taltator.airisdk.core.listener.ISDKCheckPassListener;
import com.taltator.airisdk.core.listener.ISDKCheckRealNameListener;
import com.taltator.airisdk.core.listener.ISDKOneLoginCallback;
import com.taltator.airisdk.core.realname.RNRule;
import com.taltator.airisdk.core.realname.UserInfoReported;
import com.taltator.airisdk.core.third.login.AliOneKeyLoginHelp;
import com.taltator.airisdk.core.ui.fragment.FragmentCommonUtils;
import com.taltator.airisdk.core.utils.CountDownTimerUtils;
import com.taltator.airisdk.core.utils.DateUtils;
import com.taltator.airisdk.core.utils.FUtils;
import com.taltator.airisdk.core.utils.KeybordUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.airisdk.core.utils.ToUnityResult;
import com.taltator.alisdk.AliNetUtilsHelp;
import com.taltator.common.listener.ISDKProcessCallback;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.common.utils.ThreadUtils;
import com.taltator.core.R;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LoginManager {

    /**
     * Current user id, written by setUid at the start of each session login and again when a login
     * succeeds.
     */
    private long uid;

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Label reported with the login event in loginSuccessCallBack. sessionLogin sets it to
     * "quicklogin" and login(type, ...) sets it to the given type, so it reflects whichever of the
     * two ran last.
     */
    private String loginType = "";

    private LoginManager() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Final step of every successful check chain. It records the uid, turns auto-login on and
     * sends a result map with R_CODE 0 to the game callback. The uid is sent as a string, so 42
     * goes out as "42", and userName is sent as both LOGIN_NAME and MOBILE. When isEnableClose is
     * false, all SDK fragments are closed first, and onUserDetailSuccess always passes false.
     */
    public void loginSuccessCallBack(long uid, String userName, String nickName, long taltatorId, String token, boolean isEnableClose) {
        if (!isEnableClose) {
            FUtils.getInstance().getFragmentUtils().closeAllFragment();
        }
        setUid(uid);
        UserConfig userConfig = DataManager.getInstance().getCurrLoginedUser();
        // An empty nickname falls back to the one stored for the current logged-in user, so the
        // float view still has a name to show.
        if (TextUtils.isEmpty(nickName) && userConfig != null) {
            nickName = userConfig.getYoustarNickName();
        }
        UserInfoReported.getInstance().startTimer(0);
        TaltaTorSDKManager.getInstance().setAutoLogin(true);
        HashMap<String, Object> map = ToUnityResult.buildLoginResult();
        map.put("R_MSG", "success");
        map.put("R_CODE", 0);

        map.put("LOGIN_UID", "" + uid);
        map.put("LOGIN_NAME", userName);
        map.put("LOGIN_TOKEN", token);
        map.put("MOBILE", userName);
        TraceManager.getInstance().eventUserLogin(loginType);
        SdkCallBackManager.getCallBack().onCallBack(map);
        GameSignInFloatService.getInstance().showFloatView(SDKActivityManager.getInstance().getGameActivity(), nickName, null, null);
        CommonManager.getInstance().setGEOIpNoErrorCode();
    }

    /**
     * Common failure path for session, credential and detail failures. It turns auto-login off, so
     * the next login() call shows the quick login screen instead of retrying the stored session.
     */
    public void loginFailedCallBack(int code, String msg) {
        TaltaTorSDKManager.getInstance().setAutoLogin(false);
        TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), code, msg);
    }

    private static LoginManager loginManager;


    /**
     * Lazily creates the single instance, checking again inside the class lock so that two threads
     * racing on first use still end up with one object.
     */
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
     * Delegates to the four-argument overload. The SMS request always carries the "login" scene
     * that sendSMsCode sets, whatever scene is passed here.
     */
    public void reqSmsCode(final Activity mContext, String phoneNum, final EditText editText, final TextView textView, String scene) {
        reqSmsCode(mContext, phoneNum, editText, textView);
    }

    public void reqSmsCode(final Activity mContext, final String phoneNum, final EditText editText, final TextView textView) {

        // An empty number only shows a toast, and no request is sent.
        if (TextUtils.isEmpty(phoneNum)) {
            TipUtils.showToast(mContext, R.string.illegal_phone);
            return;
        }

        // The request is sent only when a send button view is supplied, because that view is
        // needed for the success styling and the countdown.
        if (textView != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TipUtils.getInstance().showProcessView(mContext);
                    sendSMsCode(phoneNum, new CallBack<HashMap<String, Object>>() {
                        @Override
                        public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                            // On success the button is greyed, the keyboard opens on the code
                            // field, the progress view is closed, and a countdown starts on the
                            // same button with 60000 and 1000 as its arguments.
                            textView.setTextColor(ResourceUtils.getColor(mContext, R.color.c_b9b9b9));
                            KeybordUtils.showSoftInput(mContext, editText);
                            TipUtils.getInstance().dismissProcessView(mContext);
                            TipUtils.showToast(mContext, "验证码已发送");
                            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(textView, 60000, 1000);
                            mCountDownTimerUtils.start();
                        }

                        @Override
                        public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                            TipUtils.showTipsFailed(mContext, responseMod.code, responseMod.msg);
                            TipUtils.getInstance().dismissProcessView(mContext);
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the SMS request and reports the outcome through the caller's CallBack with a result
     * map. The map holds R_CODE 0 and "success" when the body Code is 200; otherwise it holds the
     * server code and message.
     */
    public void sendSMsCode(String phoneNumber, final CallBack<HashMap<String, Object>> callBack) {
        HashMap<String, Object> mapResult = ToUnityResult.buildSendSMSResult();
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        SendSMSReq sendSMSReq = new SendSMSReq();
        sendSMSReq.PhoneNumber = phoneNumber;
        sendSMSReq.Scene = "login";
        Captcha captcha = new Captcha();
        // The captcha random string and ticket are read from UserManager, so they must be stored
        // there before this request is made.
        captcha.setRandstr(UserManager.getInstance().getRandstr());
        captcha.setTicket(UserManager.getInstance().getTicket());
        sendSMSReq.setCaptcha(captcha);
        // The auth header is computed from the JSON of the same request object sent as the body,
        // so every field must be set before this call.
        sdkServiceApi.sendSMS(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(sendSMSReq)), sendSMSReq)
                .enqueue(new HttpCallBack<BaseResposeEntity<SendSMSEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                try {
                    int code = baseResposeEntity.Code;
                    if (code == 200) {
                        mapResult.put("R_MSG", "success");
                        mapResult.put("R_CODE", 0);
                        callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                    } else {
                        onFailure(code, baseResposeEntity.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure while handling the response is still reported through onFailure,
                    // keeping the response's own code.
                    onFailure(baseResposeEntity.Code, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                mapResult.put("R_CODE", code);
                mapResult.put("R_MSG", msg);
                callBack.onFail(new ResponseMod<>(code, msg, mapResult));

            }
        });
    }

    /**
     * Used by the session path. The caller's callback is notified before the check chain starts,
     * so for example the progress view is dismissed before any real-name or password screen
     * appears. The LoginEntity passed on is always null.
     */
    public void userDetail(final long uid, final String accessToken, final CallBack<LoginEntity> callBack) {
        UserManager.getInstance().userDetail(uid, accessToken, new CallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(ResponseMod<UserDetailEntity> responseMod) {
                callBack.onSuccess(new ResponseMod<LoginEntity>(0, " success ", null));
                onUserDetailSuccess(responseMod);
            }

            @Override
            public void onFail(ResponseMod<UserDetailEntity> responseMod) {
                callBack.onFail(new ResponseMod<LoginEntity>(responseMod.code, responseMod.msg, null));
                onUserDetailFail(uid, accessToken, responseMod);
            }

        });
    }

    /**
     * Used by the credential path. It differs from the three-argument version only in sending the
     * account-create event for new accounts. That event is sent whether the detail request
     * succeeds or fails, before the caller is notified.
     */
    public void userDetail(final long uid, final String accessToken, final String loginType, final boolean isNewAccount, final CallBack<LoginEntity> callBack) {

        UserManager.getInstance().userDetail(uid, accessToken, new CallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(ResponseMod<UserDetailEntity> responseMod) {
                if (isNewAccount) {
                    //通知埋点:创建账号
                    TraceManager.getInstance().eventAccountCreate(loginType);
                }
                callBack.onSuccess(new ResponseMod<LoginEntity>(0, " success ", null));
                onUserDetailSuccess(responseMod);
            }

            @Override
            public void onFail(ResponseMod<UserDetailEntity> responseMod) {
                if (isNewAccount) {
                    //通知埋点:创建账号
                    TraceManager.getInstance().eventAccountCreate(loginType);
                }
                callBack.onFail(new ResponseMod<LoginEntity>(responseMod.code, responseMod.msg, null));
                onUserDetailFail(uid, accessToken, responseMod);

            }
        });
    }

    /**
     * 快速登录
     */
    public void sessionLogin(final Activity mContext, final long uid, final String accessToken) {
        // The uid is stored before the request so that getUid already returns it while the call is
        // in progress.
        setUid(uid);
        final TipUtils tipUtils = TipUtils.getInstance();
        tipUtils.showProcessView(mContext);
        // The current time in milliseconds is passed as a string argument to runAll before the
        // session request starts.
        AliNetUtilsHelp.getInstance().runAll("" + System.currentTimeMillis());
        // Both outcomes only dismiss the progress view. Failure reporting to the game is handled
        // inside the four-argument sessionLogin.
        sessionLogin(mContext, uid, accessToken, new CallBack<LoginEntity>() {
            @Override
            public void onSuccess(ResponseMod<LoginEntity> responseMod) {
                tipUtils.dismissProcessView(mContext);
            }

            @Override
            public void onFail(ResponseMod<LoginEntity> responseMod) {
                tipUtils.dismissProcessView(mContext);
            }
        });
    }

    /**
     * Runs the check chain on the fetched details, then reports success to the game. The user id,
     * the "mobile" user name, the nickname and the token all come from this detail response.
     */
    protected void onUserDetailSuccess(ResponseMod<UserDetailEntity> responseMod) {

        final UserDetailEntity userDetailEntity = responseMod.data;
        UserDetailEntity.User user = userDetailEntity.getUser();
        final Identity identity = userDetailEntity.getIdentity();
        userDetailSuccess(userDetailEntity, new ISDKProcessCallback() {
            @Override
            public void onProcessNext() {
                //通知游戏登录成功
                loginSuccessCallBack(user.getID(), userDetailEntity.getUserName("mobile"), userDetailEntity.getTaltator().getNickName(), userDetailEntity.getTaltator().getID(), user.getToken(), false);
            }
        });

    }

    protected void onUserDetailFail(long uid, String accessToken, ResponseMod<UserDetailEntity> responseMod) {
        loginFailedCallBack(responseMod.code, responseMod.msg);
    }

    /**
     * Chooses the branch by identity. A null identity, or state 2, sends the user to the real-name
     * screen with code 110150 or 110120. Any other state stores the PI, then runs the password
     * check and the deletion check in turn before saving the ID card data. An underage user is
     * handed to RNRule after all fragments are closed, and the caller's callback is not invoked in
     * that case. Any other user continues the chain.
     */
    protected void userDetailSuccess(final UserDetailEntity userDetailEntity, final ISDKProcessCallback callback) {
        final Identity identity = userDetailEntity.getIdentity();
        final String nickName = userDetailEntity.getTaltator().getNickName();
        if (identity != null) {
            if (identity.getState() == 2) {
                //需要实名认证
                goRealName(nickName, userDetailEntity, 110120, callback);
            } else {
                //已实名认证
                UserInfoReported.getInstance().setPi(identity.getPI());
                //弹出密码绑定
                popPassCheck(nickName, new ISDKProcessCallback() {
                    @Override
                    public void onProcessNext() {
                        //弹出注销状态
                        popDestroyStateCheck(userDetailEntity, new ISDKProcessCallback() {
                            @Override
                            public void onProcessNext() {
                                //已实名
                                ChinaSdkConfig.getInstance().setIdCard(identity.getIDCard());
                                ChinaSdkConfig.getInstance().setRealName(identity.getRealName());
                                ChinaSdkConfig.getInstance().setIdCardType(identity.getType());
                                //是否未成年
                                if (identity.getUnderage()) {
                                    FUtils.getInstance().getFragmentUtils().closeAllFragment();
                                    //未成年
                                    RNRule.getInstance().underAgeStartRule();
                                } else {
                                    callback.onProcessNext();
                                }
                            }
                        });
                    }
                });
            }
        } else {
            goRealName(nickName, userDetailEntity, 110150, callback);
        }
    }

    /**
     * Opens the real-name screen with a back button and the given code in its bundle. The result
     * listener is registered before navigating so that it is in place when the screen reports
     * back. A failed check only shows a tip and ends the chain. A success saves the returned
     * identity, then continues through the password and deletion checks like the already-verified
     * branch. A null entity returns without calling the callback.
     */
    public void goRealName(final String taltatorName, final UserDetailEntity userDetailEntity, int code, final ISDKProcessCallback callback) {
        if (userDetailEntity == null) return;
        FragmentCommonUtils.getInstance().setCheckRealNameListener(new ISDKCheckRealNameListener<RealNameEntity>() {
            @Override
            public void onCheckFailed(ResponseMod<RealNameEntity> responseMod) {
                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), responseMod.code, responseMod.msg);
            }

            @Override
            public void onCheckSuccess(ResponseMod<RealNameEntity> responseMod) {
                final Identity realNameIdentity = responseMod.data.getIdentity();
                //已实名
                ChinaSdkConfig.getInstance().setIdCard(realNameIdentity.getIDCard());
                ChinaSdkConfig.getInstance().setRealName(realNameIdentity.getRealName());
                ChinaSdkConfig.getInstance().setIdCardType(realNameIdentity.getType());
                //弹出密码绑定
                popPassCheck(taltatorName, new ISDKProcessCallback() {
                    @Override
                    public void onProcessNext() {
                        //弹出注销状态
                        popDestroyStateCheck(userDetailEntity, new ISDKProcessCallback() {
                            @Override
                            public void onProcessNext() {
                                //已实名认证
                                FUtils.getInstance().getFragmentUtils().closeAllFragment();
                                // Fragments are already closed at this point, so an underage user
                                // lands on the RNRule flow and an adult continues to the login
                                // result.
                                if (realNameIdentity.getUnderage()) {
                                    FUtils.getInstance().getFragmentUtils().closeAllFragment();
                                    //未成年
                                    RNRule.getInstance().underAgeStartRule();
                                } else {
                                    callback.onProcessNext();
                                }
                            }
                        });

                    }
                });
            }
        });
        Bundle bundle = new Bundle();
        bundle.putBoolean("isHaveBackBtn", true);
        bundle.putInt("code", code);
        FragmentCommonUtils.getInstance().goRealNameAuthFragment(SDKActivityManager.getInstance().getForgroundActivity(), bundle);

    }

    /**
     * 用户注销状态检查
     */
    private void popDestroyStateCheck(UserDetailEntity entity, final ISDKProcessCallback isdkProcessCallback) {
        // The prompt appears only when the deletion state is 2 and a deletion time is set. In
        // every other case the chain continues at once.
        if (entity == null) return;
        int destroyState = entity.getUser().getDestroyState();
        long destroyAt = entity.getDestroy().getDestroyAt();
        if (destroyState == 2 && destroyAt > 0) {
            // destroyAt is multiplied by 1000 before formatting. Both the formatted text and the
            // raw value are supplied to the tips string.
            String strDestroyTime = DateUtils.formatData(destroyAt * 1000, "yyyy-MM-dd HH:mm");
            String content = String.format(ResourceUtils.getString(SDKActivityManager.getInstance().getForgroundActivity(), R.string.delete_account_login_tips), strDestroyTime, destroyAt);
            FragmentCommonUtils.getInstance().goTipsActivityDialog(SDKActivityManager.getInstance().getForgroundActivity(), false, "提示", content, "放弃登录", "继续登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Abandoning the login turns auto-login off and leaves the chain stopped, so
                    // the game receives no login result.
                    TaltaTorSDKManager.getInstance().setAutoLogin(false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipUtils.getInstance().showProcessView(SDKActivityManager.getInstance().getForgroundActivity());
                    UserManager.getInstance().cancelDestroyUser(new CallBack<CancelDestroyUserEntity>() {
                        @Override
                        public void onSuccess(ResponseMod<CancelDestroyUserEntity> responseMod) {
                            // After cancelling the deletion, the process callback held by
                            // FragmentCommonUtils is advanced, and the chain continues 100 ms
                            // later. The continuation is posted back to the game activity's UI
                            // thread because the scheduled pool runs it on a background thread.
                            FragmentCommonUtils.getInstance().getIsdkProcessCallback().onProcessNext();
                            ThreadUtils.getScheduledSingleThreadPool().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    SDKActivityManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TipUtils.getInstance().dismissProcessView(SDKActivityManager.getInstance().getForgroundActivity());
                                            isdkProcessCallback.onProcessNext();
                                        }
                                    });
                                }
                            }, 100, TimeUnit.MILLISECONDS);

                        }

                        @Override
                        public void onFail(ResponseMod<CancelDestroyUserEntity> responseMod) {
                            // If the cancel request fails, only the progress view is closed and
                            // the login chain does not continue.
                            TipUtils.getInstance().dismissProcessView(SDKActivityManager.getInstance().getForgroundActivity());
                        }
                    });
                }
            }, true);
        } else {
            isdkProcessCallback.onProcessNext();
        }
    }

    /**
     * An empty nickname opens the password setup screen, and the chain resumes only when that
     * screen reports a passed check. A non-empty nickname continues immediately.
     */
    public void popPassCheck(String nickName, final ISDKProcessCallback isdkProcessCallback) {
        SettingEntity settingEntity = ChinaSdkConfig.getInstance().getSettingEntity();
        if (TextUtils.isEmpty(nickName)) {
            FragmentCommonUtils.getInstance().setCheckPassListener(new ISDKCheckPassListener() {
                @Override
                public void onCheckPass() {
                    isdkProcessCallback.onProcessNext();
                }
            });
            Bundle bundle = new Bundle();
            FragmentCommonUtils.getInstance().goPassCheckFragment(SDKActivityManager.getInstance().getForgroundActivity(), bundle);
        } else {
            isdkProcessCallback.onProcessNext();
        }
    }

    /**
     * Returns "mobile" unless a login config exists and the enabled list contains one-key login,
     * in which case it returns the channel's configured default. For example, a default of
     * "onekey" with one-key enabled gives "onekey", and the same default without it gives
     * "mobile". An exception returns the last value read, which stays "mobile" if it happens
     * before the default is read.
     */
    public String getDefaultLogin() {
        String defaultType = "mobile";
        String tValue = "mobile";
        try {
            SettingEntity settingEntity = ChinaSdkConfig.getInstance().getSettingEntity();
            SettingEntity.Login loginType = settingEntity.getChannelConfig().getLogin();
            if (loginType == null) {
                return defaultType;
            }
            if (settingEntity == null) {
                return defaultType;
            }
            tValue = loginType.getDefault();
            if (!ChinaSdkConfig.getInstance().isEnableListContainsOneKey()) {
                return defaultType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tValue;
    }

    /**
     * "onekey" tries the one-key login, and "mobile" or any other value opens the mobile login
     * screen. If the one-key SDK is not yet available, it is initialised first behind a progress
     * view. A failed initialisation closes the progress view and falls back to mobile login.
     */
    public void login(final Activity mContext) {
        if (mContext == null) return;
        String defaultLogin = getDefaultLogin();
        LogUtil.d("defaultLogin: " + defaultLogin);
        if ("mobile".equalsIgnoreCase(defaultLogin)) {
            FragmentCommonUtils.getInstance().goMobileLogin(mContext);
        } else if ("onekey".equalsIgnoreCase(defaultLogin)) {
            if (!AliOneKeyLoginHelp.getInstance().isOneLoginSDKAvailable()) {
                TipUtils.getInstance().showProcessView(mContext);
                AliOneKeyLoginHelp.getInstance().init(new ISDKOneLoginCallback() {
                    @Override
                    public void initSuccess() {
                        AliOneKeyLoginHelp.getInstance().login(mContext);
                    }

                    @Override
                    public void initFailed(int code, String msg) {
                        LogUtil.d("一键登录 ： " + msg);
                        TipUtils.getInstance().dismissProcessView(mContext);
                        FragmentCommonUtils.getInstance().goMobileLogin(mContext);
                    }
                });
            } else {
                AliOneKeyLoginHelp.getInstance().login(mContext);
            }
        } else {
            FragmentCommonUtils.getInstance().goMobileLogin(mContext);
        }
    }


    /**
     * Entry point that chooses between resuming and starting a login. A last user with auto-login
     * on resumes the stored session. A last user with auto-login off, or no last user but some
     * stored users, opens the quick login list. With no stored users at all, it goes to the
     * default login screen.
     */
    public void login() {
        UserConfig userConfig = DataManager.getInstance().getLastLoginedUser(SDKActivityManager.getInstance().getForgroundActivity());
        if (userConfig != null) {
            if (TaltaTorSDKManager.getInstance().getAutoLogin()) {
                getInstance().sessionLogin(SDKActivityManager.getInstance().getForgroundActivity(),
                        userConfig.getLoginUid(), userConfig.getLoginToken());
            } else {
                FragmentCommonUtils.getInstance().goQuickLogin(SDKActivityManager.getInstance().getForgroundActivity());
            }
        } else {
            if (DataManager.getInstance().haveLoginedUser(SDKActivityManager.getInstance().getForgroundActivity())) {
                FragmentCommonUtils.getInstance().goQuickLogin(SDKActivityManager.getInstance().getForgroundActivity());
            } else {
                getInstance().login(SDKActivityManager.getInstance().getForgroundActivity());
            }
        }
    }


    /**
     * Checks the stored session on the server. The auth header is built from the uid, the token
     * and the serialized empty body. Only Code 200 leads on to the detail fetch, which takes the
     * same uid and token and sends no account-create event. Any other code, a network failure or
     * an exception (reported as -1) notifies the caller and then runs the common failure path.
     */
    public void sessionLogin(final Activity activity, final long uid, final String accessToken, final CallBack<LoginEntity> callBack) {
        setLoginType("quicklogin");
        setUid(uid);
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        NoBodyReq noBodyReq = new NoBodyReq();
        sdkServiceApi.sessionLogin(NetClientManager.getInstance().getHeaderAuth(uid, accessToken, GsonUtils.gsonToString(noBodyReq)), noBodyReq)
                .enqueue(new HttpCallBack<BaseResposeEntity<LoginEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                try {
                    int code = baseResposeEntity.Code;
                    if (code == 200) {
                        userDetail(uid, accessToken, callBack);
                    } else {
                        onFailure(code, baseResposeEntity.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFail(new ResponseMod<LoginEntity>(code, msg, null));
                loginFailedCallBack(code, msg);
            }
        });
    }

    /**
     * Credential login for the given type, where the account is sent as OpenID and the code or
     * password as Token, with UserName and Secret left blank. On Code 200 the returned user id is
     * stored in UserManager, and details are fetched with the new token and the account's new
     * flag. Every failure, including an exception while reading the response (reported as -1),
     * notifies the caller first and then runs the common failure path.
     */
    public void login(final String type, String mobileOrInAccount, String verifyCodeOrPass, final CallBack<LoginEntity> callBack) {
        AliNetUtilsHelp.getInstance().runAll("" + System.currentTimeMillis());
        setLoginType(type);
        SDKServiceApi sdkServiceApi = NetClientManager.getInstance().getSDKServiceApi();
        LoginReq loginReq = new LoginReq();
        loginReq.setType(type);
        loginReq.setOpenID(mobileOrInAccount);
        loginReq.setToken(verifyCodeOrPass);
        loginReq.setUserName("");
        loginReq.setSecret("");
        sdkServiceApi.mobileLogin(NetClientManager.getInstance().getHeaderAuth(GsonUtils.gsonToString(loginReq)), loginReq)
                .enqueue(new HttpCallBack<BaseResposeEntity<LoginEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity baseResposeEntity) {
                try {
                    int code = baseResposeEntity.Code;
                    if (code == 200) {
                        LoginEntity loginEntity = (LoginEntity) baseResposeEntity.Data;
                        UserManager.getInstance().setUserId(loginEntity.getUser().getID() + "");
                        LoginManager.getInstance().userDetail(loginEntity.getUser().getID(), loginEntity.getUser().getToken(), type, loginEntity.isNew(), callBack);
                    } else {
                        onFailure(code, baseResposeEntity.Msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callBack.onFail(new ResponseMod<LoginEntity>(code, msg, null));
                loginFailedCallBack(code, msg);
            }
        });
    }

}
