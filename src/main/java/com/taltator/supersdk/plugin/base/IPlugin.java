/*
 * Defines the contract a channel plugin fulfils. The core account, payment, role and exit
 * operations are abstract and must be implemented. Optional features such as sharing, customer
 * service, surveys and web views default to doing nothing or returning an empty string. Every
 * LifeCycleInterface callback is also implemented as an empty method, so a subclass overrides only
 * the Android lifecycle events it needs. Apart from getChannelID, queryInterface, getCADPA and
 * queryErrorMsg, the operations return nothing; SimpleDefaultSDKChannel reports their outcomes
 * through a callback instead.
 */
package com.taltator.supersdk.plugin.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.taltator.supersdk.model.params.GameRole;
import com.taltator.supersdk.model.params.PayParams;
import com.taltator.supersdk.model.share.ShareContent;

import java.util.HashMap;

/**
 * Abstract, so it cannot be instantiated; a concrete channel such as SimpleDefaultSDKChannel must
 * supply every abstract operation, including init, initChannel and queryInterface.
 */
public abstract class IPlugin implements LifeCycleInterface{

    //SDK初始化
    public abstract void init(Activity activity, HashMap<String,Object> customParams);

    /**
     * Identifies the channel; SimpleDefaultSDKChannel returns a constant and copies it into its
     * init and login results under the CHANNEL key.
     */
    public abstract String getChannelID();

    /**
     * SDK 切换账号接口
     * @param  activity
     **/
    public abstract void switchAccount(Activity activity);

    /**
     * SDK 登录接口
     * @param  activity
     **/
    public abstract void login(Activity activity);

    /**
     * SDK 登出接口
     * @param  activity
     **/
    public abstract void logout(Activity activity);

    /**
     *  SDK 退出游戏接口
     * @param  activity
     **/
    public abstract void exit(Activity activity);

    /**
     * SDK 支付接口
     * @param  activity
     * @param params
     **/
    public abstract void pay(Activity activity, PayParams params);

    /**
     * SDK 提交 角色接口
     * @param  activity
     * @param role
     **/
    public abstract void roleInfoUpload(Activity activity, GameRole role);

    /**
     * SDK 用户提交text，进行实时法检接口
     * @param  activity
     * @param text, 发言内容
     **/
    public abstract void queryTextLegality(Activity activity, String text);

    /**
     * SDK 创建角色时提交角色信息接口
     * @param  activity
     * @param role
     **/
    public abstract void createRole(Activity activity, GameRole role);

    //实现进入 用户中心接口
    public abstract void showUserCenter(Activity activity, String accountDeleteNotifyUrl, String accountRecoveredNotifyUrl);

    //实现分享接口，默认不做处理
    public void share(Activity activity, ShareContent content){};

    // 判断接口是否实现
    public abstract boolean queryInterface(String method);

    //第三方SDK初始化调用
    public abstract void initChannel(Application context);

    /**
     * Generic entry point for channel-specific functions chosen by funcName, with free-form
     * params; by default the call is ignored, so an unrecognised function does nothing unless a
     * subclass overrides this.
     */
    public void callExtendFun(Activity activity, String funcName, HashMap<String, Object> params) {}

    public void clearDeviceCache(Activity activity) {}

    public void deleteAccount(Activity activity, String accountDeleteNotifyUrl, String playerInfo) {}

    /**
     * Returns an empty string rather than null, so a channel that does not override this still
     * yields a non-null value.
     */
    public String getCADPA() {
        return "";
    }

    public void getUserInfo(Activity activity) {}

    public void isLogin(Activity activity) {}

    public void isRealNameAuth(Activity activity) {}

    public void queryCSTicket(Activity activity, String playerUid) {}

    /**
     * Maps an error code to a message; without an override every code yields an empty string.
     */
    public String queryErrorMsg(Activity activity, int code) {
        return "";
    }

    public void showAgreement(Activity activity, String[] params) {}

    public void showCADPA(Activity activity) {}

    public void showCS(Activity activity, String playerName, String playerUid, long playerCreateTime) {}

    public void showNetworkTest(Activity activity, String gameServerUrl) {}

    public void showSurvey(Activity activity, String activityId, String gameUid, String notifyUrl) {}

    public void showWebView(Activity activity, boolean hiddenNavigation, int orientation, int openType, String title, String url, String pid) {}

    public void updateGame(Activity activity) {}

    public void userEventUpload(Activity activity, String eventName, HashMap<String, String> params) {}

    /**
     * The lifecycle callbacks below are empty so that subclasses need not implement all of
     * LifeCycleInterface; activity-level events receive a Context, while onAppCreate and
     * onTerminate receive the Application.
     */
    @Override
    public void attachBaseContext(Context base) {}

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {}

    @Override
    public void onAppCreate(Application context) {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {}

    @Override
    public void onDestroy(Context context) {}

    @Override
    public void onNewIntent(Context context, Intent intent) {}

    @Override
    public void onPause(Context context) {}

    @Override
    public void onRequestPermissionsResult(Context context, int requestCode,
                                           String[] permissions, int[] grantResults) {}

    @Override
    public void onRestart(Context context) {}

    @Override
    public void onResume(Context context) {}

    @Override
    public void onStart(Context context) {}

    @Override
    public void onStop(Context context) {}

    @Override
    public void onTerminate(Application context) {}

}
