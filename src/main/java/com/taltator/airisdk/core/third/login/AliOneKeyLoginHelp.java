/*
 * Drives phone-number one-key login through the PhoneNumberAuthHelper SDK and falls back to the
 * SDK's own mobile-number login fragments when that path is unavailable or fails. init stores the
 * caller's callback, computes the auth-page layout sizes and runs the environment check, which
 * creates the shared helper and sets oneLoginSDKAvailable. login shows a loading view and, 1500 ms
 * later, calls tokenLogin on the UI thread. tokenLogin either customises the auth page and
 * requests a token, or routes to mobile login. Token results come back through mTokenListener, and
 * closeLoginPage clears every listener and config and quits the page.
 */
package com.taltator.airisdk.core.third.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PnsLoggerHandler;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.http.model.LoginEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.listener.ISDKOneLoginCallback;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.GameBlurBgManager;
import com.taltator.airisdk.core.manager.LoginManager;
import com.taltator.airisdk.core.ui.activity.SdkWebviewActivity;
import com.taltator.airisdk.core.ui.fragment.FragmentCommonUtils;
import com.taltator.airisdk.core.utils.DisplayUtils;
import com.taltator.airisdk.core.utils.FUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.AESUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.common.utils.ThreadUtils;
import com.taltator.core.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 登录相关的帮助类
 */
public class AliOneKeyLoginHelp {

    /**
     * Created only in checkEnvAvailable, so tokenLogin, closeLoginPage and the listeners all
     * assume init has already run.
     */
    private PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * This and the next three fields hold dp values that changeUIFromLogin computes and
     * changeAuthPage feeds into AuthUIConfig.
     */
    private int btnOffsetY_B;
    private int numFieldOffsetY_B;
    private int dialogHeight;
    private int privacyOffsetY_B;
    /**
     * Set in init and called only from the environment-check listener with initSuccess or
     * initFailed.
     */
    private ISDKOneLoginCallback isdkOneLoginCallback;
    /**
     * Starts true, so a tokenLogin call made before the environment check reports back still tries
     * the SDK; any token or check failure sets it to false, and later logins then go straight to
     * mobile login.
     */
    private boolean oneLoginSDKAvailable = true;
    private static AliOneKeyLoginHelp aliOneKeyLoginHelp;
    private View view;
    private WindowManager mWindowManager;
    /**
     * Set to true by goChooseMobileLogin and read by the auth page's back button when the default
     * login type is neither "mobile" nor "onekey".
     */
    private boolean isFromOneLogin;
    WindowManager.LayoutParams layoutParams;
    /**
     * True once the auth page reports it is shown (code 600001), false again after closeLoginPage;
     * onTokenFailed uses it to decide whether to show the "device not supported" tip.
     */
    private boolean isShow = false;

    /**
     * Private so that all callers share the single instance from getInstance, along with its
     * helper, flags and layout values.
     */
    private AliOneKeyLoginHelp() {
    }

    public boolean isFromOneLogin() {
        return isFromOneLogin;
    }

    public void setFromOneLogin(boolean fromOneLogin) {
        isFromOneLogin = fromOneLogin;
    }

    /**
     * Lazy creation with a null check outside and inside the class lock, so the lock is only taken
     * while the instance does not yet exist.
     */
    public static AliOneKeyLoginHelp getInstance(){
        if(aliOneKeyLoginHelp == null){
            synchronized (AliOneKeyLoginHelp.class){
                if(aliOneKeyLoginHelp == null){
                    aliOneKeyLoginHelp = new AliOneKeyLoginHelp();
                }
            }
        }
        return aliOneKeyLoginHelp;
    }


    public boolean isOneLoginSDKAvailable() {
        return oneLoginSDKAvailable;
    }

    public void setOneLoginSDKAvailable(boolean oneLoginSDKAvailable) {
        this.oneLoginSDKAvailable = oneLoginSDKAvailable;
    }

    /**
     * Covers the screen with a full-size application window that shows a bitmap from
     * GameBlurBgManager built from the foreground activity; any failure is only printed.
     */
    public void setAuthPageBackground(){
        try {
            // The window manager is kept in a field so that the same manager can later remove the
            // overlay view.
            mWindowManager = (WindowManager) SDKActivityManager.getInstance().getForgroundActivity().getSystemService(Context.WINDOW_SERVICE);

            view = View.inflate(SDKActivityManager.getInstance().getForgroundActivity(), R.layout.onekey_bg, null);
            ImageView myFloatViewBack = view.findViewById(R.id.view_onekey_background);
            // The image comes from GameBlurBgManager, so whatever bitmap it returns for the
            // current foreground activity becomes the overlay's background.
            myFloatViewBack.setImageBitmap(GameBlurBgManager.getBitmap(SDKActivityManager.getInstance().getForgroundActivity()));

            //设置LayoutParam
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.flags = 33556280;

            //赋予参数层级
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

            layoutParams.format = PixelFormat.TRANSPARENT;
            //指定位置
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            //指定宽高
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            //在屏幕上显示悬浮窗
            mWindowManager.addView(view, layoutParams);
        } catch (Exception e) {
            // Exceptions are swallowed, so a missing foreground activity or a rejected addView
            // leaves the game with no overlay and no error reported.
            e.printStackTrace();
        }
    }

    /**
     * Asks the SDK to prefetch the number, so the auth page opens faster later; the result is only
     * logged and changes no state here.
     */
    public void accelerateLoginPage(int timeOut) {
        mAlicomAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                LogUtil.d("预取号成功: " + s);
            }
            @Override
            public void onTokenFailed(String s, String s1) {
                LogUtil.d("预取号失败: "+"s: "+ s +" "+"s1: "+ s1);
            }
        });

    }
    /**
     * Builds the shared helper with a listener that reports the check result to the stored
     * callback and records whether one-key login can be used.
     */
    public void checkEnvAvailable() {
        TokenResultListener mTokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                //判断当前环境是否支持一键登录能力
                try {
                    LogUtil.d("checkEnvAvailable onTokenSuccess："+s);
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Only code 600024 counts as success here; any other success code is logged
                    // and ignored, leaving the callback uncalled and the flag unchanged.
                    if ("600024".equals(tokenRet.getCode())) {
                        isdkOneLoginCallback.initSuccess();
                        oneLoginSDKAvailable = true;
                        // Prefetching starts only after the environment passed, with a 5000 ms
                        // timeout.
                        accelerateLoginPage(5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // Reports failure with code 101610 and the SDK's raw message, then detaches the
                // listener so this check listener gets no later token events.
                isdkOneLoginCallback.initFailed(101610, s);
                oneLoginSDKAvailable = false;
                LogUtil.d("checkEnvAvailable onTokenFailed: "+s);
                mAlicomAuthHelper.hideLoginLoading();
                mAlicomAuthHelper.setAuthListener(null);
            }
        };
        // Assigns the field that every other method uses; the listener above reads
        // mAlicomAuthHelper only when it fires, after this assignment.
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(SDKActivityManager.getInstance().getForgroundActivity(), mTokenListener);
        // The SDK key is stored encrypted in ChinaSdkConfig and decrypted with AESUtils before it
        // is handed to the SDK.
        mAlicomAuthHelper.setAuthSDKInfo(AESUtils.decrypt(ChinaSdkConfig.getInstance().getOneKeyLoginSecret()));
        // Asks the SDK to close the auth page itself when the user presses back.
        mAlicomAuthHelper.closeAuthPageReturnBack(true);
        // SDK logging and log upload follow the same LogUtil.OPEN_LOG switch as the rest of the
        // SDK's logs.
        mAlicomAuthHelper.getReporter().setLoggerEnable(LogUtil.OPEN_LOG);
        mAlicomAuthHelper.getReporter().setUploadEnable(LogUtil.OPEN_LOG);

        // Starts the asynchronous check for the login service type; its outcome arrives in the
        // listener above.
        mAlicomAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        mAlicomAuthHelper.prohibitUseUtdid();
        // Sends every SDK log level to LogUtil.d, tagged by level.
        mAlicomAuthHelper.getReporter().setLoggerHandler(new PnsLoggerHandler() {
            @Override
            public void monitor(String s) {
                LogUtil.d("Monitor:" + s);
            }

            @Override
            public void verbose(String s) {
                LogUtil.d("Verbose:" + s);
            }

            @Override
            public void info(String s) {
                LogUtil.d("Info:" + s);
            }

            @Override
            public void debug(String s) {
                LogUtil.d("Debug:" + s);
            }

            @Override
            public void warning(String s) {
                LogUtil.d("Warning:" + s);
            }

            @Override
            public void error(String s) {
                LogUtil.d("Error:" + s);
            }
        });
    }

    /**
     * 初始化一键登录
     */
    public void init(ISDKOneLoginCallback isdkOneLoginCallback) {
        // Must be set before checkEnvAvailable, whose listener calls this callback without a null
        // check.
        this.isdkOneLoginCallback = isdkOneLoginCallback;
        //3.进行ui的改变
        changeUIFromLogin();
        //4.取号之前的环境检测
        checkEnvAvailable();
    }

    /**
     * 显示loading，延迟后发起一键登录
     *
     * @param activity
     */
    public void login( Activity activity) {
        //一键登录打开sdk登录页面loading
        try {
            // The loading view stays up through the 1500 ms delay and is dismissed later by the
            // token listener, goMobileLogin or closeLoginPage.
            TipUtils.getInstance().showProcessView(activity);
            // Delays the token request by 1500 ms on a shared single-thread scheduler, then hops
            // back to the UI thread because tokenLogin builds views and calls the SDK.
            ThreadUtils.getScheduledSingleThreadPool().schedule(new Runnable() {
                @Override
                public void run() {
                    // The activity passed in is held by this runnable and used for runOnUiThread
                    // even if another activity is in front by then.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    //6.发起取号请求
                    tokenLogin();
                        }
                    });
                }
            },1500, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            //取消loading
            TipUtils.getInstance().dismissProcessView(activity);
            e.printStackTrace();
        }
    }

    /**
     *  关闭授权页
     */
    public void closeLoginPage(){
        // Cleared at once, before the UI work below runs, so a failure report arriving meanwhile
        // shows no tip.
        isShow = false;
        // All teardown runs on the UI thread of the current foreground activity.
        SDKActivityManager.getInstance().getForgroundActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //取消loading
                TipUtils.getInstance().dismissProcessView(SDKActivityManager.getInstance().getForgroundActivity());
                FUtils.getInstance().getFragmentUtils().closeAllFragment();
                // Unhooks the auth and click listeners and both custom configs before quitting, so
                // the next changeAuthPage starts from an empty setup.
                mAlicomAuthHelper.hideLoginLoading();
                mAlicomAuthHelper.setAuthListener(null);
                mAlicomAuthHelper.setUIClickListener(null);
                mAlicomAuthHelper.removeAuthRegisterXmlConfig();
                mAlicomAuthHelper.removeAuthRegisterViewConfig();
                mAlicomAuthHelper.quitLoginPage();
            }
        });
    }
    /**
     *  关闭授权页的loading
     */
    public void hideLoginLoading(){
        // Null-guards both the foreground activity and the helper, so this is safe to call before
        // init has run.
        if (SDKActivityManager.getInstance().getForgroundActivity() != null) {
            SDKActivityManager.getInstance().getForgroundActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAlicomAuthHelper != null) {
                        mAlicomAuthHelper.hideLoginLoading();
                    }
                }
            });
        }
    }

    /**
     * 发起取号请求，不可用时转到手机号登录
     */
    public void tokenLogin() {
        try {
            LogUtil.d("oneLoginSDKAvailable: " + oneLoginSDKAvailable);
            // The flag is read at call time: after any token failure it is false, and this and
            // every later call goes to mobile login.
            if (oneLoginSDKAvailable) {
                // The custom layout and click listener must be registered before getLoginToken,
                // which opens the auth page.
                changeAuthPage();
                uiOnClick();
                // Reattaches the login listener, because the check listener, onTokenFailed and
                // closeLoginPage all set the auth listener to null.
                mAlicomAuthHelper.setAuthListener(mTokenListener);
                // Opens the auth page on the foreground activity, with a 5000 ms timeout.
                mAlicomAuthHelper.getLoginToken(SDKActivityManager.getInstance().getForgroundActivity(), 5000);
            } else {
                // Also dismisses the loading view shown by login.
                goMobileLogin();
            }
        } catch (Exception e) {
            //取消loading
            TipUtils.getInstance().dismissProcessView(SDKActivityManager.getInstance().getForgroundActivity());
            e.printStackTrace();
        }
    }

    /**
     * Handles results from the auth page: page shown, token obtained, or failure.
     */
    TokenResultListener mTokenListener = new TokenResultListener() {
        @Override
        public void onTokenSuccess(String s) {
            LogUtil.d("onTokenSuccess");
            try {
                TokenRet tokenRet = TokenRet.fromJson(s);
                // Code 600001 means the auth page came up: the SDK's fragments are closed so that
                // only the auth page is visible, and the method returns without closing it.
                if ("600001".equals(tokenRet.getCode())) {
                    //唤起授权页成功
                    FUtils.getInstance().getFragmentUtils().closeAllFragment();
                    //取消loading
                    TipUtils.getInstance().dismissProcessView(SDKActivityManager.getInstance().getForgroundActivity());
                    LogUtil.d("唤起授权页成功：" + s);
                    // Remembered so that a later failure can tell the user why the page vanished.
                    isShow = true;
                    return;
                } else if ("600000".equals(tokenRet.getCode())) {
                    //SDK获取token成功，当前页面不需要立刻退出
                    LogUtil.d("获取token成功");
                    // A token (code 600000) is sent to the server as login type "onekey" with an
                    // empty second argument; the page stays open until the server answers.
                    if (tokenRet != null) {
                        String token = tokenRet.getToken();
                        LoginManager.getInstance().login("onekey", "", token, new CallBack<LoginEntity>() {
                            @Override
                            public void onSuccess(ResponseMod<LoginEntity> responseMod) {
                                // Only a successful server login closes the auth page; on failure
                                // only the loading view goes away, so the user can try again.
                                closeLoginPage();
                            }

                            @Override
                            public void onFail(ResponseMod<LoginEntity> responseMod) {
                                //取消loading
                                TipUtils.getInstance().dismissProcessView(SDKActivityManager.getInstance().getForgroundActivity());
                            }
                        });
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                closeLoginPage();
            }
            // Any other code, or a parse failure, ends in closeLoginPage.
            closeLoginPage();
        }

        @Override
        public void onTokenFailed(String s) {
            LogUtil.d("onTokenFailed: "+s);
            //取消loading
            TipUtils.getInstance().dismissProcessView(SDKActivityManager.getInstance().getForgroundActivity());
            // Hides both the SDK's own loading and the SDK's progress view before deciding where
            // to go next.
            mAlicomAuthHelper.hideLoginLoading();
            // One failure turns one-key login off for later tokenLogin calls.
            oneLoginSDKAvailable = false;
            try {
                TokenRet tokenRet = TokenRet.fromJson(s);
                // Code 700000 only closes the page, with no fallback; this matches the code
                // uiOnClick uses for the default back button.
                if ("700000".equals(tokenRet.getCode())) {
                    closeLoginPage();
                } else {
                    //sdk判断当前设备不支持或者终端检测有风险，请关闭sdk进行三网手机模式切换。

                    if (isShow) {
                        // The tip shows only if the auth page had been shown; if the page never
                        // opened, the user moves to mobile login without a message.
                        TipUtils.showTipsFailed(SDKActivityManager.getInstance().getForgroundActivity(), 101610, "当前设备不支持一键登录");
                    }

                    closeLoginPage();

                    // Any other failure code closes the page and opens mobile login.
                    goMobileLogin();

                }
            } catch (Exception exception) {
                //切换登录走默认方式
                isShow = false;
                // If the failure text can't be parsed, mobile login still opens, without closing
                // the auth page.
                goMobileLogin();
                exception.printStackTrace();
            }

            // Detached last, so this listener only gets events again after tokenLogin reattaches
            // it.
            mAlicomAuthHelper.setAuthListener(null);
        }
    };

    /**
     * 监听一键登录页面，使其跳转原生页面
     */
    public void uiOnClick() {
        // Handles the auth page's UI events by their action code; the JSON extras are parsed
        // first.
        AuthUIControlClickListener listener = new AuthUIControlClickListener() {
            @Override
            public void onClick(String action, Context context, String jsonObj) {
                JSONObject jsonObject;
                try {
                    // An empty payload gives null, and a payload that can't be parsed gives an
                    // empty object, whose optBoolean and optString return false and "".
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new JSONObject(jsonObj);

                    } else {
                        jsonObject = null; // 其他无额外信息的事件不解析json
                    }
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                switch (action) {
                    // When the login button is tapped with the agreement box unchecked, a toast
                    // asks the user to agree; when it is checked, the SDK's progress view is shown
                    // while the token request runs.
                    case "700002":
                        // 点击一键登录获取token开始回调
                        if (!jsonObject.optBoolean("isChecked")) {
                            TipUtils.showToast(SDKActivityManager.getInstance().getForgroundActivity(), R.string.please_read__agree_agreement);
                        }else {
                            TipUtils.getInstance().showProcessView(SDKActivityManager.getInstance().getForgroundActivity());
                        }
                        break;
                    case "700003":
                        LogUtil.d("checkbox状态变为" + jsonObject.optBoolean("isChecked"));
                        break;
                    case "700004":
                        LogUtil.d("点击协议，name: " + jsonObject.optString("name") + ", url: " + jsonObject.optString("url"));
                        String name = jsonObject.optString("name");
                        String url = jsonObject.optString("url");
                        // Only absolute http(s) links open in SdkWebviewActivity, with the page
                        // title, link and current orientation passed as extras and the transition
                        // animation turned off.
                        if (!TextUtils.isEmpty(url) && url.startsWith("http") && SDKActivityManager.getInstance().getForgroundActivity() != null) {
                            Intent intent = new Intent(SDKActivityManager.getInstance().getForgroundActivity(), SdkWebviewActivity.class);
                            intent.putExtra("sdk_title", name);
                            intent.putExtra("sdk_url", url);
                            intent.putExtra("orientation", SDKActivityManager.getInstance().getForgroundActivity().getRequestedOrientation());
                            SDKActivityManager.getInstance().getForgroundActivity().startActivity(intent);
                            SDKActivityManager.getInstance().getForgroundActivity().overridePendingTransition(0, 0);
                        } else {
                            // Other non-empty values go to openAgreement; for example, the
                            // "user_agreement" and "privacy_agreement" values set through
                            // setAppPrivacyOne and setAppPrivacyTwo don't start with "http" and
                            // take this branch.
                            if (!TextUtils.isEmpty(url)) {
                                openAgreement(url);
                            }

                        }
                        break;
                    case "700000":
                        // 点击默认返回按钮回调
                        LogUtil.d("点击了授权页默认返回按钮");
                        closeLoginPage();
                        break;
                    case "700001":
                        // 点击默认切换其他登录方式回调
                        LogUtil.d("点击了授权页默认切换其他登录方式");
                        break;
                    case "700010":
                        // userControlAuthPageCancel()后点击左上角回调，交由sdk接入方控制
                        LogUtil.d("用户调用userControlAuthPageCancel后使用左上角返回按钮返回交由sdk接入方控制");
                        break;
                    case "700011":
                        // userControlAuthPageCancel()后使用物理返回键返回交由sdk接入方控制
                        LogUtil.d("用户调用userControlAuthPageCancel后使用物理返回键返回交由sdk接入方控制");
                        break;
                    default:
                        break;
                }
            }
        };
        // Replaces any earlier click listener; closeLoginPage clears it again.
        mAlicomAuthHelper.setUIClickListener(listener);

    }
    /**
     * Passes the agreement key both as the Bundle's "action" value and as its own argument to the
     * agreement web fragment.
     */
    public void openAgreement(String url){
        Bundle bundle = new Bundle();
        bundle.putString("action", url);
        FragmentCommonUtils.getInstance().goAgreementWebFragment(SDKActivityManager.getInstance().getForgroundActivity(), bundle, url);
    }

    /**
     * Dismisses the loading view first so it doesn't cover the mobile login fragment.
     */
    public void goMobileLogin(){
        TipUtils.getInstance().dismissProcessView(SDKActivityManager.getInstance().getForgroundActivity());
        FragmentCommonUtils.getInstance().goMobileLogin(SDKActivityManager.getInstance().getForgroundActivity());
    }

    /**
     * Marks the flow as coming from one-key login, so the auth page's back button can return to
     * mobile login afterwards.
     */
    public void goChooseMobileLogin(){
        TipUtils.getInstance().dismissProcessView(SDKActivityManager.getInstance().getForgroundActivity());
        setFromOneLogin(true);
        FragmentCommonUtils.getInstance().goChooseMobileLogin(SDKActivityManager.getInstance().getForgroundActivity());
    }

    /**
     * 授权页号码栏的背景view
     * @return
     */
    public View numberTextViewBG() {
        // Builds the background view that is registered under "number_logo" behind the
        // phone-number field.
        View display = new View(SDKActivityManager.getInstance().getGameActivity());
        // Disabled, so the plain view keeps no enabled state of its own while it sits behind the
        // number.
        display.setEnabled(false);
        // 48dp high across the full width, minus 24dp margins on each side; the size is read from
        // dimension resources so it scales with screen density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getForgroundActivity(),R.dimen.dp48));
        layoutParams.setMargins((int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getForgroundActivity(),R.dimen.dp24), 0,(int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp24), 0);
        display.setLayoutParams(layoutParams);
        display.setBackground(ResourceUtils.getDrawable(SDKActivityManager.getInstance().getForgroundActivity(), R.drawable.usercenter_item_bg_layout));
        return display;
    }

    /**
     * 改变授权页的ui界面
     */
    public void changeUIFromLogin(){
        // Reads dimension resources, which give pixels, and converts them with DisplayUtils.px2dp,
        // because these AuthUIConfig values are passed in dp; it is called again before each page
        // build so the values follow the current game activity.
        numFieldOffsetY_B = DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(), (int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp154));
        btnOffsetY_B = DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(), (int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp102));
        privacyOffsetY_B = DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(),  ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp50));
        dialogHeight = DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(), ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp258));
    }

    /**
     * Rebuilds the custom auth page on every tokenLogin call: layout, number background and the
     * full UI config.
     */
    public void changeAuthPage() {
        // Old configs are removed first so that repeated logins don't register the layout or view
        // twice.
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        // The delegate wires the layout's back, close and "login by phone" buttons once the SDK
        // has inflated the page.
        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(R.layout.fragment_one_key_login_custom, new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View pnsView) {
                View backView = findViewById(R.id.iv_back);
                View login_phone = findViewById(R.id.login_phone);
                // The default login type and the last logged-in user are read once, when the page
                // is created; the back button's click handler reuses these captured values.
                String defaultLogin = LoginManager.getInstance().getDefaultLogin();
                UserConfig lastLoginedUser = DataManager.getInstance().getLastLoginedUser(SDKActivityManager.getInstance().getForgroundActivity());
                login_phone.setVisibility(View.VISIBLE);

                // Back is visible only for the "mobile" default, or for "onekey" when a previous
                // user exists, because only those cases have a page to go back to.
                if ("mobile".equalsIgnoreCase(defaultLogin)){//默认是手机登录
                    backView.setVisibility(View.VISIBLE);
                }else if ("onekey".equalsIgnoreCase(defaultLogin)){//默认是一键登录
                    if (lastLoginedUser != null) {
                        backView.setVisibility(View.VISIBLE);
                    } else {
                        backView.setVisibility(View.INVISIBLE);
                    }
                }else {
                    backView.setVisibility(View.INVISIBLE);
                }
                changeUIFromLogin();
                backView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("iv_back onClick: addAuthRegisterXmlConfig  back" );
                        LogUtil.d("faultLogin:  "+defaultLogin);
                        // Back routes to default mobile login, or to quick login when the default
                        // is "onekey" and a user is stored; for any other default it goes to
                        // mobile login only if isFromOneLogin is set.
                        if ("mobile".equalsIgnoreCase(defaultLogin)){//默认是手机登录

                            FragmentCommonUtils.getInstance().goDefaultMobileLogin(SDKActivityManager.getInstance().getForgroundActivity());
                        }else if ("onekey".equalsIgnoreCase(defaultLogin)) {//默认是一键登录
                            if (lastLoginedUser != null) {
                                FragmentCommonUtils.getInstance().goQuickLogin(SDKActivityManager.getInstance().getForgroundActivity());
                            } else {
                                FragmentCommonUtils.getInstance().goDefaultMobileLogin(SDKActivityManager.getInstance().getForgroundActivity());
                            }
                        }else {
                            if (isFromOneLogin){
                                FragmentCommonUtils.getInstance().goMobileLogin(SDKActivityManager.getInstance().getGameActivity());
                            }
                        }
                        // Every back path closes the auth page after it opens the target fragment.
                        closeLoginPage();
                    }
                });
                findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("iv_close onClick: addAuthRegisterXmlConfig  close" );
                        closeLoginPage();
                    }
                });
                // Closes the auth page, then opens the choose-mobile-login flow, which also sets
                // isFromOneLogin.
                login_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("login_phone onClick: addAuthRegisterXmlConfig  close" );
                        closeLoginPage();//返回到原生登录页面
                        goChooseMobileLogin();
                    }
                });
            }}).build());

        // Adds the number background built by numberTextViewBG; its click handler does nothing.
        mAlicomAuthHelper.addAuthRegistViewConfig("number_logo", new AuthRegisterViewConfig.Builder().setView(numberTextViewBG()).setRootViewId(2).setCustomInterface(new CustomInterface() {
            @Override
            public void onClick(Context context) {
            }
        }).build());
        // Recomputes the offsets and dialog height right before they are used in the config below.
        changeUIFromLogin();
        // The SDK's own navigation bar, slogan, loading and toast are hidden, leaving the custom
        // layout's back and close buttons in charge; the privacy box starts unchecked, so tapping
        // login first triggers the "700002" agree prompt in uiOnClick, and the page shows as a
        // dialog sized from the dp328 resource and dialogHeight.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setLogoHidden(false)
                .setNavReturnHidden(true)
                .setSloganHidden(true)
                .setHiddenLoading(true)
                .setLogBtnToastHidden(true)
                .setAuthPageActIn(null, null)
                .setAuthPageActOut(null, null)
                .setNumFieldOffsetY_B(numFieldOffsetY_B)
                .setNumberLayoutGravity(Gravity.CENTER)
                .setNumberSizeDp(DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(), (int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp20)))
                .setLogBtnOffsetY_B(btnOffsetY_B)
                .setCheckBoxHeight(DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(), (int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp14)))
                .setCheckBoxWidth(DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(),(int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp14)))
                .setLogBtnText(ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.one_key_login))
                .setLogBtnTextColor(ResourceUtils.getColor(SDKActivityManager.getInstance().getGameActivity(),R.color.c_ffe656))
                .setLogBtnHeight(DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(), (int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp40)))
                .setLogBtnMarginLeftAndRight(DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(),(int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp24)))
                .setLogBtnBackgroundPath("login_btn_selector")
                .setLogBtnTextSizeDp(DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(), (int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp16)))
                .setLogBtnLayoutGravity(Gravity.CENTER)
                .setLogBtnBackgroundDrawable(ResourceUtils.getDrawable(SDKActivityManager.getInstance().getGameActivity(), R.drawable.login_btn_selector))
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setCheckedImgPath("agree")
                .setUncheckedImgPath("disagree")
                .setPrivacyOffsetY_B(privacyOffsetY_B)//以屏幕底端计算的y轴偏移量
                .setProtocolLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setPrivacyTextSizeDp(DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(), ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp12)))
                .setAppPrivacyColor(ResourceUtils.getColor(SDKActivityManager.getInstance().getGameActivity(), R.color.c_a3a3a3), ResourceUtils.getColor(SDKActivityManager.getInstance().getGameActivity(), R.color.c_6a6a6a))
                .setAppPrivacyOne(ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.user_agreement),
                        "user_agreement")
                .setAppPrivacyTwo(ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.privacy_policy),
                        "privacy_agreement")
                .setPrivacyBefore(ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.detail_read_agreement)+ " ")
                .setProtocolGravity(Gravity.CENTER_HORIZONTAL)
                .setPrivacyOperatorIndex(2)
                .setPrivacyConectTexts(new String[]{" 和 ", " 及 "})
                .setDialogWidth(DisplayUtils.px2dp(SDKActivityManager.getInstance().getGameActivity(), (int) ResourceUtils.getDimenId(SDKActivityManager.getInstance().getGameActivity(),R.dimen.dp328)))
                .setDialogHeight(dialogHeight)
                .create());
    }


    public void cancelAuthPageBackground() {

    }
}
