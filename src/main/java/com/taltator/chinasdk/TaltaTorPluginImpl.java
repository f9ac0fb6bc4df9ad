/*
 * Adapts the generic IPlugin channel interface for the "official" channel, mostly by logging each
 * call and forwarding it to the TaltaTorSDK singleton. Some calls first convert the plugin's own
 * models into the SDK's models: roles are copied field by field, and share content takes a Gson
 * round trip. initChannel installs a log listener that stamps the current user's uid on every SDK
 * log and passes the log to ALiLogHelp. init registers the SDK callback through addEvent before
 * starting the SDK, so the callback sees results of init. Those results update the init flag and
 * the logged-in user, then go to CallBackManager on the main thread. Share results coming back
 * through onActivityResult are routed to the Weibo and QQ helpers.
 */
package com.taltator.chinasdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.manager.ShareManager;
import com.taltator.airisdk.core.third.share.QqShareHelp;
import com.taltator.airisdk.core.third.share.SinaShareHelp;
import com.taltator.alisdk.ALiLogHelp;
import com.taltator.common.config.UserConfig;
import com.taltator.common.listener.ISDKLogListener;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.services.SDKLogManager;
import com.taltator.common.services.UserManager;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.model.params.GameRole;
import com.taltator.supersdk.model.params.PayParams;
import com.taltator.supersdk.model.share.ShareContent;
import com.taltator.supersdk.model.share.ShareImage;
import com.taltator.supersdk.model.share.ShareImageInfo;
import com.taltator.supersdk.model.share.ShareUrl;
import com.taltator.supersdk.plugin.base.IPlugin;
import com.taltator.supersdk.services.CallBackManager;
import com.taltator.supersdk.services.YSSuperManager;
import com.taltator.supersdk.utils.SubChannelUtils;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道接口
 */
public class TaltaTorPluginImpl extends IPlugin {

    private Activity activity;
    /**
     * Bound to the main looper when the object is built, so callbacks raised on any SDK thread are
     * delivered on the UI thread.
     */
    private Handler mainThreadHandler;

    public TaltaTorPluginImpl() {
        this.mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String getChannelID() {
        // The same id is written into successful init callbacks as CHANNEL and is used to look up
        // SUB_CHANNEL for every callback.
        return "official";
    }

    @Override
    public void initChannel(Application application) {
        LogUtil.d(getClass().getSimpleName() + " has init");

        // This replaces whatever listener SDKLogManager held before, and the listener changes each
        // incoming map in place before forwarding it.
        SDKLogManager.getInstance().setIsdkLogListener(new ISDKLogListener() {
            @Override
            public void addSDKLog(HashMap<String, String> sdkLog) {
                if (sdkLog == null) {
                    return;
                }
                UserConfig userInfo = UserManager.getInstance().getCurrLoginedUser();
                // When no user is logged in, sdk_uid is an empty string; for a uid of 123 the
                // value is the string "123".
                sdkLog.put("sdk_uid", (userInfo != null ? (userInfo.getUid() + "") : ""));
                ALiLogHelp.getInstance().addLog(sdkLog);
            }
        });
    }

    @Override
    public boolean queryInterface(String s) {
        LogUtil.d("TaltaTorPluginImpl queryInterface...  " + s);
        // A null or empty interface name counts as unsupported.
        if (TextUtils.isEmpty(s)) {
            return false;
        }

        // Lowercasing makes the match case-insensitive: "ShowCADPA" becomes "showcadpa" and
        // returns true, while any name not listed returns false.
        switch (s.toLowerCase()) {
            case "init":
            case "login":
            case "share":
            case "pay":
            case "logout":
            case "switchaccount":
            case "showcs":
            case "showcadpa":
            case "getcadpa":
            case "querytextlegality":
            case "showagreement":
            case "querycsticket":
            case "queryerrormsg":
            case "showsurvey":
            case "usereventupload":
            case "roleinfoupload":
            case "showwebview":
            case "shownetworktest":
            case "showusercenter":
            case "cleardevicecache":
            case "updategame":
                return true;
        }
        return false;
    }

    @Override
    public void createRole(Activity activity, GameRole role) {
    }

    @Override
    public void exit(Activity activity) {
    }

    @Override
    public void init(Activity activity, HashMap<String, Object> param) {
        LogUtil.d("TaltaTorPluginImpl init...  " + param);
        this.activity = activity;
        // The callback is registered before the early return and before SDK init, so init
        // notifications are caught even when params are missing.
        addEvent();

        // With null or empty params the SDK is never initialised, so no init callback follows.
        if (null == param || param.isEmpty()) {
            return;
        }

        // The casts require pid and gameUrl to be Strings; a missing key passes null.
        TaltaTorSDK.getInstance().init(activity, (String) param.get("pid"), (String) param.get("gameUrl"));
    }

    @Override
    public String getCADPA() {
        LogUtil.d("TaltaTorPluginImpl getCADPA...  ");
        return TaltaTorSDK.getInstance().getCADPA();
    }

    @Override
    public void showCADPA(Activity activity) {
        LogUtil.d("TaltaTorPluginImpl showCADPA...  ");
        TaltaTorSDK.getInstance().showCADPA(activity);
    }

    @Override
    public void showNetworkTest(Activity activity, String gameServerUrl) {
        LogUtil.d("TaltaTorPluginImpl showNetworkTest...  " + gameServerUrl);
        TaltaTorSDK.getInstance().showNetworkTest(activity, gameServerUrl);
    }

    @Override
    public void showWebView(Activity activity, boolean hiddenNavigation, int orientation, int openType, String title, String url, String pid) {
        LogUtil.d("TaltaTorPluginImpl showWebView...orientation: " + orientation + " hiddenNavgation:  " + hiddenNavigation + "  title : " + title + " url:" + url + "  pid:" + pid);
        if(activity == null || TextUtils.isEmpty(url)) {
            LogUtil.w("activity or url is null");
            return;
        }

        TaltaTorSDK.getInstance().showWebView(activity, hiddenNavigation, orientation, openType, title, url, pid);
    }

    @Override
    public void showCS(Activity activity, String playerName, String playerUid, long playerCreateTime) {
        // The base class runs first, then the SDK opens customer service.
        super.showCS(activity, playerName, playerUid, playerCreateTime);
        TaltaTorSDK.getInstance().openCustomerService(activity, playerName, playerUid, playerCreateTime);
    }

    @Override
    public void queryCSTicket(Activity activity, String playerUid) {
        super.queryCSTicket(activity, playerUid);
        TaltaTorSDK.getInstance().queryCSTicket(activity, playerUid);
    }

    @Override
    public void showUserCenter(Activity activity, String accountDeleteNotifyUrl, String accountRecoveredNotifyUrl) {
        LogUtil.d("TaltaTorPluginImpl showUserCenter...  ");
        TaltaTorSDK.getInstance().showUserCenter(activity, accountDeleteNotifyUrl, accountRecoveredNotifyUrl);
    }

    @Override
    public void roleInfoUpload(Activity activity, GameRole role) {
        if(role == null) {
            return;
        }

        // The plugin's GameRole and the SDK's GameRole are separate classes, so only ID, name and
        // create time are carried over.
        com.taltator.airisdk.core.model.GameRole newRole = new com.taltator.airisdk.core.model.GameRole();
        newRole.setRoleID(role.getRoleID());
        newRole.setRoleName(role.getRoleName());
        newRole.setCreateTime(role.getCreateTime());

        TaltaTorSDK.getInstance().roleInfoUpload(activity, newRole);
    }

    @Override
    public void share(Activity activity, ShareContent shareContent) {

        if(shareContent == null) {
            return;
        }

        LogUtil.d("TaltaTorPluginImpl share...  " + shareContent);
        com.taltator.airisdk.core.third.share.bean.ShareContent memShare = null;

        try {
            // The content is serialised to JSON and read back into the SDK's matching class, which
            // is picked by runtime subtype, so fields transfer by JSON name; any other subtype
            // returns without sharing.
            String share = GsonUtils.gsonToString(shareContent);
            if (shareContent instanceof ShareImage) {
                memShare = GsonUtils.gsonToBean(share, com.taltator.airisdk.core.third.share.bean.ShareImage.class);
            } else if (shareContent instanceof ShareUrl) {
                memShare = GsonUtils.gsonToBean(share, com.taltator.airisdk.core.third.share.bean.ShareUrl.class);
            } else if (shareContent instanceof ShareImageInfo) {
                memShare = GsonUtils.gsonToBean(share, com.taltator.airisdk.core.third.share.bean.ShareImageInfo.class);
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.d("TaltaTorPluginImpl share...  " + memShare);
        TaltaTorSDK.getInstance().share(activity, memShare);
    }

    @Override
    public void showSurvey(Activity activity, String activityId, String gameUid, String notifyUrl) {
        LogUtil.d("TaltaTorPluginImpl showSurvey...  " + activityId + " gameId:  " + gameUid + "  notifyUrl: " + notifyUrl);
        TaltaTorSDK.getInstance().showSurvey(activity,activityId, gameUid, notifyUrl);
    }

    @Override
    public void login(Activity activity) {
        LogUtil.d("TaltaTorPluginImpl login...  ");
        TaltaTorSDK.getInstance().login(activity);
    }

    @Override
    public void pay(Activity activity, PayParams payParams) {
        LogUtil.d("TaltaTorPluginImpl pay...  " + payParams);
        if (payParams == null) {
            return;
        }

        // The SDK takes these in a different order: product id, notify url, extra data.
        String payUrl = payParams.getPayNotifyUrl();
        String extraData = payParams.getExtraData();
        String productId = payParams.getProductId();

        TaltaTorSDK.getInstance().pay(activity, productId, payUrl, extraData);
    }

    @Override
    public String queryErrorMsg(Activity activity, int errorCode) {
        return TaltaTorSDK.getInstance().queryErrorMsg(activity, errorCode);
    }

    @Override
    public void switchAccount(Activity activity) {
        LogUtil.d("TaltaTorPluginImpl switchAccount...  ");
        TaltaTorSDK.getInstance().switchAccount(activity);
    }

    @Override
    public void logout(Activity activity) {
        LogUtil.d("TaltaTorPluginImpl logout...  ");
        // Logout goes through the SDK's account switch; the logged-in user is cleared only when
        // OnLogoutNotify later reports code 0.
        TaltaTorSDK.getInstance().switchAccount(activity);
    }

    @Override
    public void clearDeviceCache(Activity activity) {
        super.clearDeviceCache(activity);
        TaltaTorSDK.getInstance().clearDeviceCache(activity);
    }

    @Override
    public void userEventUpload(Activity activity, String eventName, HashMap<String, String> params) {
        super.userEventUpload(activity, eventName, params);
        TaltaTorSDK.getInstance().userEventUpload(activity, eventName, params);
    }

    @Override
    public void queryTextLegality(Activity activity, String text) {
        TaltaTorSDK.getInstance().queryTextLegality(activity, text);
    }

    @Override
    public void callExtendFun(Activity activity, String funcName, HashMap<String, Object> params) {
        // The web page's share sheet hands over the platform picked; the answer goes back to the page.
        if ("shareToWhere".equals(funcName)) {
            // Native share is turned off and the target is stored before shareToWhere runs;
            // "where" must be a String and "shareInfo" a ShareInfo.
            ShareManager.getInstance().setNativeShare(false);
            ShareManager.getInstance().setWhere((String) params.get("where"));
            ShareManager.getInstance().shareToWhere(activity, (ShareInfo) params.get("shareInfo"), (String) params.get("where"));
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // A share runs on the game's activity, so Weibo's and QQ's answers arrive there.
        if (SinaShareHelp.getInstance().iwbapi != null) {
            // Each null check skips a platform whose helper has not been set up, leaving the
            // result unhandled for that platform.
            SinaShareHelp.getInstance().iwbapi.doResultIntent(data, SinaShareHelp.getInstance().getWbShareCallback());
        }
        if (QqShareHelp.getInstance().getmTencent() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QqShareHelp.getInstance().getUiListener());
        }
    }

    @Override
    public void showAgreement(Activity activity, String[] types) {
        super.showAgreement(activity, types);
        TaltaTorSDK.getInstance().showAgreement(activity, types);
    }

    public void addEvent() {
        TaltaTorSDK.setCallBack(new TaltaTorSDK.SdkCallBack() {
            @Override
            public void onCallBack(HashMap<String, Object> map) {
                // The map is wrapped in a JSONObject to read typed values. If a read throws, rCode
                // stays -1 and rMethod stays "", so no branch matches, but the map is still
                // forwarded.
                JSONObject jsonObject= new JSONObject(map);
                LogUtil.d("TaltaTorPluginImpl onCallBack: " + jsonObject);

                int rCode = -1;
                String rMethod = "";
                try {
                    rCode = jsonObject.getInt("R_CODE");
                    // The value is discarded, but a missing R_MSG throws here before METHOD is
                    // read, so rMethod stays empty.
                    jsonObject.getString("R_MSG");
                    rMethod = jsonObject.getString("METHOD");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("OnInitNotify".equalsIgnoreCase(rMethod)) {
                    if (rCode == 0) {
                        // Successful init sets the manager's flag and adds CHANNEL to the map; any
                        // nonzero code clears the flag.
                        YSSuperManager.getInstance().setmSdkInitFlag(true);
                        map.put("CHANNEL", getChannelID());
                    }else {
                        YSSuperManager.getInstance().setmSdkInitFlag(false);
                    }
                }
                if ("OnLogoutNotify".equalsIgnoreCase(rMethod)) {
                    if (rCode == 0) {
                        // Logout and cache-clear notifications with code 0 both drop the in-memory
                        // user.
                        UserManager.getInstance().setCurrLoginedUser(null);
                    }
                }
                if ("OnClearDeviceCacheNotify".equalsIgnoreCase(rMethod)) {
                    if (rCode == 0) {
                        UserManager.getInstance().setCurrLoginedUser(null);
                    }
                }
                if ("OnLoginNotify".equalsIgnoreCase(rMethod)) {
                    if (rCode == 0) {
                        // LOGIN_UID arrives as a String and is parsed to long, and LOGIN_PLATFORM
                        // must be an Integer to unbox. These steps sit outside the try, so bad
                        // values throw out of onCallBack and the map is never forwarded.
                        UserConfig newUser = new UserConfig(
                                Long.parseLong((String) map.get("LOGIN_UID")),
                                (String) map.get("LOGIN_TOKEN"),
                                (String) map.get("LOGIN_NAME"),
                                (int) map.get("LOGIN_PLATFORM")
                        );
                        UserManager.getInstance().setCurrLoginedUser(newUser);
                        // The new user is set in memory and also saved through saveCurUserConfig.
                        UserManager.getInstance().saveCurUserConfig(newUser);
                    }
                }

                // SUB_CHANNEL is added to every callback, whatever the method, using the current
                // foreground activity.
                map.put("SUB_CHANNEL", SubChannelUtils.getSubChannelId(SDKActivityManager.getInstance().getForgroundActivity(), getChannelID()));

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The map delivered here is the same object changed above, so it carries
                        // CHANNEL and SUB_CHANNEL.
                        CallBackManager.getCallBack().onCallBack(map);
                    }
                });
            }
        });
    }

    /**
     * The handler always queues the runnable, even when called on the main thread. The activity's
     * runOnUiThread is used only if the handler is null, and with neither present the runnable is
     * dropped.
     */
    public void runOnMainThread(Runnable runnable) {
        if (this.mainThreadHandler != null) {
            this.mainThreadHandler.post(runnable);
        } else if (YSSuperManager.getInstance().getActivity() != null) {
            YSSuperManager.getInstance().getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void updateGame(Activity activity) {
        // The base class handles the update first, then the SDK's updateGame runs.
        super.updateGame(activity);
        TaltaTorSDK.getInstance().updateGame(activity);
    }
}
