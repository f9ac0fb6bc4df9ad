/*
 * Entry point the game calls for init, login, pay, sharing, web pages, events and account actions.
 * Most methods pass their arguments on unchanged. The share overloads first turn their input into
 * a ShareInfo with no null text fields, and the seven-argument showWebView chooses between a plain
 * page and the account page by pid. The static setCallBack hands the game's callback to
 * SdkCallBackManager. switchAccount asks the user to confirm before anything happens.
 */
package com.taltator.airisdk.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.taltator.airisdk.core.manager.SdkCallBackManager;
import com.taltator.airisdk.core.manager.TraceManager;
import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.model.GameRole;
import com.taltator.airisdk.core.third.share.bean.ShareContent;
import com.taltator.airisdk.core.third.share.bean.ShareImage;
import com.taltator.airisdk.core.third.share.bean.ShareImageInfo;
import com.taltator.airisdk.core.third.share.bean.ShareUrl;
import com.taltator.airisdk.core.utils.DialogUtils;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;

import java.util.HashMap;

/**
 * Public entry point for the game. Calls are forwarded to the TaltaTorSDKManager singleton, some
 * after argument checks.
 */
public class TaltaTorSDK {

    /**
     * Created once by getInstance using a check, a class lock and a second check; the constructor
     * is private.
     */
    private static TaltaTorSDK taltaTorSDK;

    /**
     * Implemented by the game and stored through setCallBack; each call carries a map of named
     * values.
     */
    public interface SdkCallBack {
        void onCallBack(HashMap<String, Object> params);
    }

    public static TaltaTorSDK getInstance() {
        if (taltaTorSDK == null) {
            synchronized (TaltaTorSDK.class) {
                if (taltaTorSDK == null) {
                    taltaTorSDK = new TaltaTorSDK();
                }
            }
        }
        return taltaTorSDK;
    }

    private TaltaTorSDK() {
    }

    public static void setCallBack(SdkCallBack callBack) {
        SdkCallBackManager.setCallBack(callBack);
    }

    /**
     * The game role is set up before the manager's init, so it already exists when init runs.
     */
    public void init(Activity activity, String pid, String gameUrl) {
        //初始化游戏账号
        UserManager.getInstance().initGameRole();
        TaltaTorSDKManager.getInstance().init(activity, pid, gameUrl);
    }

    public void login(Activity activity) {
        TaltaTorSDKManager.getInstance().login(activity);
    }

    public void pay(Activity activity, String productId, String payNotifyUrl, String extraData) {
        TaltaTorSDKManager.getInstance().pay(activity, productId, payNotifyUrl, extraData);
    }

    public void showUserCenter(Activity activity, String accountDeleteNotifyUrl, String accountRecoveredNotifyUrl) {
        TaltaTorSDKManager.getInstance().showUserCenter(activity, accountDeleteNotifyUrl, accountRecoveredNotifyUrl);
    }

    public void openCustomerService(Activity activity, String playerName, String playerUid, long playerCreateTime) {
        TaltaTorSDKManager.getInstance().openCustomerService(activity, playerName, playerUid, playerCreateTime);
    }

    public void queryCSTicket(Activity activity, String userId) {
        TaltaTorSDKManager.getInstance().queryCSTicket(activity, userId);
    }

    public void clearDeviceCache(Activity activity) {
        TaltaTorSDKManager.getInstance().clearDeviceCache(activity);
    }

    /**
     * Takes share data as JSON, and JSON that does not parse into a bean does nothing. Each null
     * field is replaced with an empty string, so the manager never receives null. The type string
     * is passed on as given.
     */
    public void share(Activity activity, String shareInfo) {
        ShareInfo bean = GsonUtils.gsonToBean(shareInfo, ShareInfo.class);
        if (bean == null) {
            return;
        }
        bean.setWebUrl(bean.getWebUrl() == null ? "" : bean.getWebUrl());
        bean.setTitle(bean.getTitle() == null ? "" : bean.getTitle());
        bean.setDescription(bean.getDescription() == null ? "" : bean.getDescription());
        bean.setImagePath(bean.getImagePath() == null ? "" : bean.getImagePath());
        bean.setType(bean.getType() != null ? bean.getType() : "");
        TaltaTorSDKManager.getInstance().share(activity, bean, true);
    }

    /**
     * 分享
     *
     * @param activity     当前activity
     * @param sdkShareInfo 分享的信息
     */
    public void share(Activity activity, ShareContent sdkShareInfo) {
        // Only three ShareContent subtypes are accepted, mapped to the type strings image, webpage
        // and media. Null input or any other subtype returns without sharing. Fields a subtype
        // does not use are left unset.
        if (sdkShareInfo == null) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        if (sdkShareInfo instanceof ShareImage) {
            ShareImage bean = (ShareImage) sdkShareInfo;
            shareInfo.setImagePath(bean.getImagePath() != null ? bean.getImagePath() : "");
            shareInfo.setType("image");
        } else if (sdkShareInfo instanceof ShareUrl) {
            ShareUrl bean = (ShareUrl) sdkShareInfo;
            shareInfo.setWebUrl(bean.getUrl() == null ? "" : bean.getUrl());
            shareInfo.setTitle(bean.getTitle() != null ? bean.getTitle() : "");
            shareInfo.setType("webpage");
        } else if (sdkShareInfo instanceof ShareImageInfo) {
            ShareImageInfo bean = (ShareImageInfo) sdkShareInfo;
            shareInfo.setTitle(bean.getTitle() == null ? "" : bean.getTitle());
            shareInfo.setDescription(bean.getDescription() == null ? "" : bean.getDescription());
            shareInfo.setImagePath(bean.getImagePath() == null ? "" : bean.getImagePath());
            shareInfo.setWebUrl(bean.getUrl() != null ? bean.getUrl() : "");
            shareInfo.setType("media");
        } else {
            return;
        }
        TaltaTorSDKManager.getInstance().share(activity, shareInfo, true);
    }

    /**
     * @param activity 当前activity
     * @param orientation     显示类型
     * @param title    二级页面标题
     * @param url      二级页面url
     */
    public void showWebView(Activity activity, int orientation, String title, String url) {
        // Always shows the navigation (hiddenNavigation false) and calls the manager overload that
        // takes no openType.
        TaltaTorSDKManager.getInstance().showWebView(activity, false, orientation, title, url);
    }

    /**
     * @param activity 当前activity
     * @param hiddenNavigation  是否显示关闭按钮
     * @param title    二级页面标题
     * @param url      二级页面的url
     */
    public void showWebView(Activity activity, boolean hiddenNavigation, String title, String url) {
        // Sends a fixed orientation of 0 to the same overload that takes no openType.
        TaltaTorSDKManager.getInstance().showWebView(activity, hiddenNavigation, 0, title, url);
    }

    /**
     * @param activity 当前activity
     * @param hiddenNavigation  是否显示关闭按钮
     * @param orientation     显示类型
     * @param openType     显示模式
     * @param title    二级页面标题
     * @param url      二级页面的url
     */
    public void showWebView(Activity activity, boolean hiddenNavigation, int orientation, int openType, String title, String url) {
        TaltaTorSDKManager.getInstance().showWebView(activity, hiddenNavigation, orientation, openType, title, url);
    }

    /**
     * @param activity 当前activity
     * @param hiddenNavigation  是否显示关闭按钮
     * @param orientation     显示类型
     * @param openType     显示模式
     * @param title    二级页面标题
     * @param url      二级页面的url
     * @param pid     账号数据，为空时直接打开网页
     */
    public void showWebView(Activity activity, boolean hiddenNavigation, int orientation, int openType, String title, String url, String pid) {
        // Null or empty pid opens the plain web page instead of the account page.
        if (TextUtils.isEmpty(pid)) {
            showWebView(activity, hiddenNavigation, orientation, openType, title, url);
        } else {
            // A non-empty pid goes to the account page with the same display options.
            TaltaTorSDKManager.getInstance().goTaltatorAccount(activity, hiddenNavigation, orientation, openType, title, url, pid);
        }
    }

    /**
     * 上报埋点
     *
     * @param activity       当前activity
     * @param event          事件名称
     * @param customerParams 自定义参数
     */
    public void userEventUpload(Activity activity, String event, HashMap<String, String> customerParams) {
        // No checks here; null params are passed straight to the manager's eventUpload.
        TaltaTorSDKManager.getInstance().eventUpload(activity, event, customerParams);
    }


    public void getUserInfo(Activity activity) {
        TaltaTorSDKManager.getInstance().getCurrentUserInfo(activity);
    }

    /**
     * 显示问卷调查webview
     *
     * @param activityId 问卷调查在webview的显示名称
     */
    public void showSurvey(Activity activity, String activityId, String gameUid, String notifyUrl) {
        TaltaTorSDKManager.getInstance().showSurvey(activity, activityId, gameUid, notifyUrl);
    }

    /**
     * 切换账号
     */
    public void switchAccount(Activity activity) {
        // Cancel only closes the dialog. On confirm the dialog closes, a switch-account trace
        // event is recorded, and the manager is told to switch with code 0 and message success, in
        // that order.
        DialogUtils.showDialog(activity, "您确定要切换账号吗？", "取消", "确定", false
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TraceManager.getInstance().eventUserSwitchAccount();
                        TaltaTorSDKManager.getInstance().switchAccount(0, "success");
                    }
                });
    }

    /**
     * 获取 CADPA 信息
     */
    public String getCADPA() {
        return TaltaTorSDKManager.getInstance().getCADPA();
    }

    /**
     * 显示 CADPA 界面
     */
    public void showCADPA(Activity activity) {
        TaltaTorSDKManager.getInstance().showCADPA(activity);
    }

    /**
     * 上报游戏角色信息
     */
    public void roleInfoUpload(Activity activity, GameRole gameRole) {
        TaltaTorSDKManager.getInstance().roleInfoUpload(activity, gameRole);
    }

    /**
     * 显示网络检测的网页
     */
    public void showNetworkTest(Activity activity, String gameUrl) {
        TaltaTorSDKManager.getInstance().showNetworkTest(activity, gameUrl);
    }

    /**
     * 查询错误码
     */
    public String queryErrorMsg(Activity activity, int errorCode) {
        // A null activity returns an empty string without asking the manager.
        if (activity == null) {
            LogUtil.d(" activity is null");
            return "";
        }
        return TaltaTorSDKManager.getInstance().queryErrorMsg(activity, errorCode);
    }

    /**
     * 显示协议界面
     *
     * @param args 协议列表
     */
    public void showAgreement(Activity activity, String[] args) {
        // A null activity, null list or empty list returns without showing anything.
        if (activity == null || args == null || args.length == 0) {
            return;
        }
        TaltaTorSDKManager.getInstance().showAgreement(activity, args);
    }

    /**
     * 文本安全查询
     */
    public void queryTextLegality(Activity activity, String text) {
        TaltaTorSDKManager.getInstance().queryTextLegality(activity, text);
    }

    /**
     * 更新游戏
     */
    public void updateGame(Activity activity) {
        // A null activity is only logged; the call still goes to the manager with null.
        if (activity == null) {
            LogUtil.d(" activity is null");
        }
        TaltaTorSDKManager.getInstance().updateGame(activity);
    }

}
