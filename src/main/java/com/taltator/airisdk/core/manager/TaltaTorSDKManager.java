/*
 * Routes each public SDK action (init, login, pay, user center, customer service, web pages,
 * events, sharing, agreements, account switching, cache clearing) to the manager and UI helpers
 * that do the work. Results go back to the game as result maps built by ToUnityResult and sent
 * through SdkCallBackManager's callback, or through the PayManager and ShareManager failure paths.
 * Many actions first check the static mSdkInitFlag through isInit(). Only the asynchronous chain
 * in initSDK sets that flag: the InitManager request, then helper setup, then the UDATA init
 * listener. init must therefore run first. State is shared through singletons such as SdkConfig,
 * ChinaSdkConfig, DataManager and PayManager, not through instance fields.
 */
package com.taltator.airisdk.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taptap.services.update.TapUpdateCallback;
import com.taltator.adjust.AdjustHelp;
import com.taltator.adjust.AdjustManager;
import com.taltator.airisdk.core.TaltaTorSDK;
import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.config.ErrorCode;
import com.taltator.airisdk.core.db.DbManager;
import com.taltator.airisdk.core.http.model.CheckTextEntity;
import com.taltator.airisdk.core.http.model.ErrorCodeEntity;
import com.taltator.airisdk.core.http.model.GetTokenReq;
import com.taltator.airisdk.core.http.model.IPEntity;
import com.taltator.airisdk.core.http.model.Identity;
import com.taltator.airisdk.core.http.model.OrderProductsEntity;
import com.taltator.airisdk.core.http.model.RealNameEntity;
import com.taltator.airisdk.core.http.model.RedPointEntity;
import com.taltator.airisdk.core.http.model.SettingEntity;
import com.taltator.airisdk.core.http.model.UserDetailEntity;
import com.taltator.airisdk.core.http.model.UserSurveyEntity;
import com.taltator.airisdk.core.http.model.TaltatorGenTokenEntity;
import com.taltator.airisdk.core.http.net.CallBack;
import com.taltator.airisdk.core.http.net.ResponseMod;
import com.taltator.airisdk.core.listener.ISDKCheckRealNameListener;
import com.taltator.airisdk.core.listener.ISDKOneLoginCallback;
import com.taltator.airisdk.core.model.GameRole;
import com.taltator.airisdk.core.model.OrderAllInfo;
import com.taltator.airisdk.core.realname.RNRule;
import com.taltator.airisdk.core.realname.UserInfoReported;
import com.taltator.airisdk.core.third.data.RLevelHelp;
import com.taltator.airisdk.core.third.login.AliOneKeyLoginHelp;
import com.taltator.airisdk.core.ui.activity.SdkWebviewActivity;
import com.taltator.airisdk.core.ui.fragment.FragmentCommonUtils;
import com.taltator.airisdk.core.utils.FUtils;
import com.taltator.airisdk.core.utils.StoreUtils;
import com.taltator.airisdk.core.utils.TipUtils;
import com.taltator.airisdk.core.utils.ToUnityResult;
import com.taltator.alisdk.ALiLogHelp;
import com.taltator.alisdk.AliNetUtilsHelp;
import com.taltator.common.config.SdkConfig;
import com.taltator.common.listener.ISDKProcessCallback;
import com.taltator.common.model.bean.PayInfo;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.model.params.SDKConfigSettings;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.CommonUtil;
import com.taltator.common.utils.DeviceUtils;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ResourceUtils;
import com.taltator.core.R;
import com.taltator.jpush.JPushHelp;
import com.taltator.taptap.TapTapHelp;
import com.taltator.udata.UDataSDK;
import com.taltator.udata.UdataHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK的具体的内部功能实现类
 */
public class TaltaTorSDKManager {

    /**
     * Written only inside initSDK's callbacks. It becomes true when the init request succeeds and
     * becomes false again if UDATA init fails or the request fails. It is read through isInit().
     */
    private static boolean mSdkInitFlag; // 标记SDK是否已经初始化
    /**
     * Created lazily by getInstance() and never replaced afterwards.
     */
    private static TaltaTorSDKManager taltaTorSDKManager = null;

    /**
     * Private so that getInstance() is the only way to obtain the shared manager.
     */
    private TaltaTorSDKManager() {

    }

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test inside the class lock stops two threads that both passed the outer test from each
     * building an instance.
     */
    public static TaltaTorSDKManager getInstance() {
        if (taltaTorSDKManager == null) {
            synchronized (TaltaTorSDKManager.class) {
                if (taltaTorSDKManager == null) {
                    taltaTorSDKManager = new TaltaTorSDKManager();
                }
            }
        }
        return taltaTorSDKManager;
    }

    /**
     * 初始化SDK
     *
     * @param activity 游戏Activity
     * @param pid SDK-PID 后台参数
     * @param gameUrl 游戏URL
     */
    public void init(Activity activity, String pid, String gameUrl) {
        /**
         * 将gameUrl 放到 ChinaSdkConfig
         * 将PID 到 SdkConfig，
         */
        LogUtil.d("gameUrl " + gameUrl);
        // The game activity is registered first because later steps look it up through
        // SDKActivityManager, such as DbManager.cleanProductTAB in the UDATA success path and the
        // autoLogin store calls.
        SDKActivityManager.getInstance().setGameActivity(activity);
        ChinaSdkConfig.getInstance().setGameUrl(gameUrl);
        SdkConfig.getInstance().setPID(pid);
        // The asset-based settings must be stored before initSDK runs, because its success
        // callback reads the channel from them for JPushHelp and UdataHelp.
        SdkConfig.getInstance().setSdkConfigSettings(TaltaTorSDKManager.getInstance().getSDKConfigSettings(activity));
        // onProcessNext is called only from the UDATA init success path, so the cached order is
        // confirmed only after the whole init chain has succeeded.
        initSDK(activity,  new ISDKProcessCallback() {
            @Override
            public void onProcessNext() {
                /**
                 * 初始化完成后确认当前缓存的SDK订单，然后清空
                 */
                OrderAllInfo order = ChinaSdkConfig.getCurSDKOrder();
                // The order is confirmed and then cleared, so a later successful init does not
                // confirm the same cached order a second time.
                PayManager.getInstance().confirmOrderStartGame(order);
                ChinaSdkConfig.setCurSDKOrder(null);
            }
        });
    }

    /**
     * SDK 初始化
     *
     */
    public void initSDK(Activity mContext, ISDKProcessCallback isdkProcessCallback) {
        // The progress view shown here is dismissed in each of the three terminal branches below:
        // UDATA success, UDATA failure and init request failure.
        TipUtils tipUtil = TipUtils.getInstance();
        tipUtil.showProcessView(mContext);
        ALiLogHelp.getInstance().init(mContext);
        TapTapHelp.getInstance().initSDK(mContext);
        // initSdk is called with true before the init request and again with false at the start of
        // the request's success callback. runAll receives the current time in milliseconds as a
        // string.
        AliNetUtilsHelp.getInstance().initSdk(mContext,true);
        AliNetUtilsHelp.getInstance().runAll(System.currentTimeMillis() + "");
        // This asynchronous server init request is the entry to the whole chain. Nothing below
        // runs until it answers.
        InitManager.getInstance().init(mContext, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> initResultMod) {
                // The flag turns true as soon as the request succeeds, before UDATA is
                // initialised. isInit() already passes during that window, and the UDATA failure
                // path sets the flag back to false.
                TaltaTorSDKManager.mSdkInitFlag = true;
                LogUtil.d("response : " + initResultMod.msg);
                AliNetUtilsHelp.getInstance().initSdk(mContext,false);
                // The push channel comes from the SDKConfigSettings read from assets in init(),
                // and it must be set before JPushHelp.init.
                JPushHelp.getInstance().setChannel(mContext, SdkConfig.getInstance().getSdkConfigSettings().getChannel());
                JPushHelp.getInstance().setDebugMode();
                JPushHelp.getInstance().init(mContext);

                /**
                 * 开启一键登录时初始化一键登录
                 */
                if(ChinaSdkConfig.getInstance().isEnableListContainsOneKey()){
                    AliOneKeyLoginHelp.getInstance().init(new ISDKOneLoginCallback() {
                        @Override
                        public void initSuccess() {
                            LogUtil.d("一键登录 ：initSuccess ");
                        }

                        @Override
                        public void initFailed(int code, String msg) {
                            LogUtil.d("一键登录 ： "+msg);
                        }
                    });
                }

                // The Adjust app id comes from AdjustManager's bean, and the debug switch follows
                // LogUtil.DEBUG.
                AdjustHelp.getInstance().init(mContext, AdjustManager.getInstance().getAdjustBean().getAppID(), LogUtil.DEBUG);

                // When the channel config has no udata section, an empty key is passed instead of
                // dereferencing null. The final init stage waits on this listener.
                UdataHelp.getInstance().init(mContext, SdkConfig.getInstance().getPID(), SdkConfig.getInstance().getSdkConfigSettings().getChannel(),
                        ChinaSdkConfig.getInstance().getChannelConfig().getUdata() == null ? "" : ChinaSdkConfig.getInstance().getChannelConfig().getUdata().getMSUAKey(),
                        LogUtil.DEBUG, new UDataSDK.OnInitListener() {
                            @Override
                            public void initSuccess() {
                                // The order matters here. The progress view is dismissed first,
                                // the flag is confirmed, and the caller's next step runs. Then the
                                // game receives the data from the first init response, the init
                                // event is traced, and the cached product table is emptied so the
                                // next pay() fetches a fresh product list.
                                tipUtil.dismissProcessView(mContext);
                                TaltaTorSDKManager.mSdkInitFlag = true;
                                isdkProcessCallback.onProcessNext();
                                LogUtil.d("UDATA" + " initSuccess " + "code: ");
                                SdkCallBackManager.getCallBack().onCallBack(initResultMod.data);
                                TraceManager.getInstance().eventInit();
                                DbManager.getInstance().cleanProductTAB(SDKActivityManager.getInstance().getGameActivity());
                            }
                            @Override
                            public void initFail(int code, String msg) {
                                // UDATA failure undoes the flag set after the init request, so
                                // later isInit() checks fail until a retry succeeds.
                                tipUtil.dismissProcessView(mContext);
                                TaltaTorSDKManager.mSdkInitFlag = false;
                                LogUtil.d("UDATA" + " initFail " + "code: " + code + "  msg: " + msg);
                                // The init-failed page shows the fixed ERROR_INIT_101501 code with
                                // the message reported by UDATA.
                                reInit(ErrorCode.ERROR_INIT_101501,msg);
                            }
                        });
            }

            /**
             * init接口调用失败返回
             * @param mod
             */
            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                TaltaTorSDKManager.mSdkInitFlag = false;
                LogUtil.d("response : " + mod.msg);
                tipUtil.dismissProcessView(mContext);
                // Code 101100 skips the failure page and passes the response data straight to the
                // game callback. Every other code opens the init-failed page through reInit with
                // the server's code and message.
                if (mod.code == 101100) {
                    SdkCallBackManager.getCallBack().onCallBack(mod.data);
                } else {
                    reInit(mod.code,mod.msg);
                }
            }
        });
    }

    /**
     * Builds a bundle with keys "code" and "msg" and opens the init-failed fragment on the current
     * foreground activity, not on the game activity passed to init.
     */
    private void reInit(int code,String msg){
        Bundle bundle = new Bundle();
        bundle.putInt("code",code);
        bundle.putString("msg", msg);
        FragmentCommonUtils.getInstance().goInitFailedFragment(SDKActivityManager.getInstance().getForgroundActivity(), bundle);
    }

    /**
     * 登陆
     * @param activity 游戏activity
     */
    public void login(Activity activity) {
        // Without a completed init, login returns silently. isInit() only writes an error log.
        boolean isInit = isInit();
        if (!isInit) {
            return;
        }

        LoginManager.getInstance().login();
    }

    /**
     * Static so that code without an instance can test init. It logs an error each time it returns
     * false.
     */
    public static boolean isInit() {
        if (!mSdkInitFlag) {
            LogUtil.e("SDK未初始化");
        }
        return mSdkInitFlag;
    }

    /**
     * 支付
     *
     * @param activity 游戏Activity
     * @param gameProductID     游戏支付商品ID
     * @param payNotifyUrl     游戏服务器 支付回调URL
     * @param extraData       透传数据
     */
    public void pay(Activity activity, String gameProductID, String payNotifyUrl, String extraData) {
        // The pay state from any previous purchase is reset before validation, so an early return
        // below never leaves stale pay or order info in PayManager.
        PayManager.getInstance().setPayInfo(null);
        PayManager.getInstance().setOrderInfo(null);
        PayManager.getInstance().setPayCallBack(false);
        LogUtil.d("productId: " + gameProductID + " payNotifyUrl: " + payNotifyUrl + " extraData: " + extraData);
        // All three arguments are required, and null or empty fails with code -1 before the init
        // check. For example, an empty extraData is reported as missing parameters even when the
        // SDK is initialised.
        if (TextUtils.isEmpty(gameProductID) || TextUtils.isEmpty(payNotifyUrl) || TextUtils.isEmpty(extraData)) {
            LogUtil.d("productId: " + gameProductID + " payNotifyUrl: " + payNotifyUrl + " extraData: " + extraData);
            PayManager.getInstance().payFailed(-1, "支付参数为空", true);
            return;
        }
        boolean isInit = isInit();
        if (!isInit) {
            PayManager.getInstance().payFailed(-1, "未初始化", true);
            return;
        }

        PayInfo info = new PayInfo();
        info.setExtraData(extraData);
        info.setGameProductID(gameProductID);
        info.setNotifyUrl(payNotifyUrl);
        PayManager.getInstance().setPayInfo(info);

        // When checkExtra returns true, pay() stops here without opening the pay page, and
        // PayManager handles that case.
        boolean isCheckExtra = PayManager.getInstance().checkExtra(activity, info.getExtraData());
        if (isCheckExtra) {
            return;
        }

        // 查一下本地缓存 的 proudct 表是否有该商品，没有则请求订单商品 ，有则直接调起支付
        OrderProductsEntity.ProductItems productItems = DbManager.getInstance().queryProductId(
                SDKActivityManager.getInstance().getGameActivity(), gameProductID);
        // The SDK-order flag is reset before the page is opened, on both the cache-miss and
        // cache-hit paths.
        PayManager.getInstance().setCreateSDKOrder(false);
        // On a cache miss, the product list is fetched from the server. Because successful init
        // empties the product table, the first pay() after each init always takes this branch.
        if (productItems == null) {
            TipUtils tipUtils = TipUtils.getInstance();
            tipUtils.showProcessView(activity);
            PayManager.getInstance().getOrderProducts(new CallBack<OrderProductsEntity>() {
                @Override
                public void onSuccess(ResponseMod<OrderProductsEntity> mod) {
                    tipUtils.dismissProcessView(activity);
                    // Two lookups must both pass: checkProducts must accept the id, and
                    // getProductItemsForGameProductID must find its item. Either failure is
                    // reported as 200404.
                    if (!PayManager.getInstance().checkProducts(mod.data.getProduct(), gameProductID)) {
                        PayManager.getInstance().payFailed(200404, "商品不存在或已下架", true);
                        return;
                    }

                    OrderProductsEntity.ProductItems productItems = PayManager.getInstance().getProductItemsForGameProductID(mod.data.getProduct(), gameProductID);
                    if (productItems == null) {
                        PayManager.getInstance().payFailed(200404, "商品不存在或已下架", true);
                        return;
                    }

                    Bundle orderBundle = new Bundle();
                    orderBundle.putSerializable("ORDERID_PRODUCTS", productItems);
                    FragmentCommonUtils.getInstance().goPayFragment(activity,orderBundle);
                    // The whole fetched list is written to the local table after the page opens. A
                    // later pay() for any listed product then takes the cached branch below
                    // without a network call.
                    DbManager.getInstance().replaceSdkProductItems(SDKActivityManager.getInstance().
                            getGameActivity(), mod.data.getProduct());
                }

                @Override
                public void onFail(ResponseMod<OrderProductsEntity> mod) {
                    tipUtils.dismissProcessView(activity);
                    PayManager.getInstance().payFailed(mod.code, mod.msg, true);
                }
            });
        } else {
            // On a cache hit, the stored item is passed under the same "ORDERID_PRODUCTS" key that
            // the fetched path uses.
            Bundle orderBundle = new Bundle();
            orderBundle.putSerializable("ORDERID_PRODUCTS", productItems);
            FragmentCommonUtils.getInstance().goPayFragment(activity,orderBundle);
        }

    }

    /**
     * 显示用户中心
     * @param activity 游戏Activity
     * @param accountDeleteNotifyUrl 游戏账号删除回调URL
     * @param accountRecoveredNotifyUrl     游戏账号恢复回调URL
     */
    public void showUserCenter(Activity activity, String accountDeleteNotifyUrl, String accountRecoveredNotifyUrl) {
        LogUtil.d("accountDeleteNotifyUrl :" + accountDeleteNotifyUrl + "  accountRecoveredNotifyUrl: " + accountRecoveredNotifyUrl);
        boolean isInit = isInit();
        if (!isInit) {
            return;
        }
        // The notify URLs are stored before the user detail request, so they stay set even when
        // the request fails.
        ChinaSdkConfig.getInstance().setDelete_notify_url(accountDeleteNotifyUrl);
        ChinaSdkConfig.getInstance().setRecovered_notify_url(accountRecoveredNotifyUrl);
        UserConfig currUser = DataManager.getInstance().getCurrLoginedUser();
        // With no logged-in user, uid 0 and an empty token are still sent, and the server's answer
        // decides which path is taken.
        long uid = 0;
        String token = "";
        if (currUser != null) {
            uid = currUser.getLoginUid();
            token = currUser.getLoginToken();
        }
        TipUtils.getInstance().showProcessView(activity);
        UserManager.getInstance().userDetail(uid, token, new CallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(ResponseMod<UserDetailEntity> mod) {
                TipUtils.getInstance().dismissProcessView(activity);
                UserDetailEntity data = mod.data;
                // A success response without data is shown as a failure tip that uses the
                // response's code and message.
                if(data ==null){
                    TipUtils.showTipsFailed(activity,mod.code, mod.msg);
                    return;
                }
                Identity identity = data.getIdentity();
                // A missing identity, or identity state 2, sends the user to real-name
                // authentication first. Any other state opens the user center directly.
                if(identity == null || identity.getState() == 2){
                    // 跳转实名
                    FragmentCommonUtils.getInstance().setCheckRealNameListener(new ISDKCheckRealNameListener<RealNameEntity>() {
                        @Override
                        public void onCheckFailed(ResponseMod<RealNameEntity> mod) {
                            TipUtils.showTipsFailed(SDKActivityManager.getInstance().getForgroundActivity(),mod.code, mod.msg);
                        }

                        @Override
                        public void onCheckSuccess(ResponseMod<RealNameEntity> response) {
                            // After successful verification, the ID data is cached in
                            // ChinaSdkConfig, every SDK fragment is closed and a toast is shown.
                            // The underage rule starts only when the server flags the identity as
                            // underage.
                            Identity identity = response.data.getIdentity();
                            /**
                             * 实名认证成功后保存idCard 和realName
                             */
                            ChinaSdkConfig.getInstance().setIdCard(identity.getIDCard());
                            ChinaSdkConfig.getInstance().setRealName(identity.getRealName());
                            ChinaSdkConfig.getInstance().setIdCardType(identity.getType());
                            FUtils.getInstance().getFragmentUtils().closeAllFragment();
                            TipUtils.showToast(SDKActivityManager.getInstance().getForgroundActivity(),"认证成功");
                            if(identity.getUnderage()){
                                RNRule.getInstance().startRule();
                            }
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putInt("code",mod.code);
                    bundle.putBoolean("isHaveCloseBtn",true);
                    // The message text is looked up in the local ErrorCode table by the response
                    // code. An unknown code gives an empty message.
                    bundle.putString("msg", TaltaTorSDKManager.getInstance().queryErrorMsg(SDKActivityManager.getInstance().getGameActivity(),mod.code));
                    // The auth page opens on the registered game activity, not on the activity
                    // passed to this method.
                    FragmentCommonUtils.getInstance().goRealNameAuthFragment(SDKActivityManager.getInstance().getGameActivity(),bundle);
                }else{
                    // 显示用户中心
                    FragmentCommonUtils.getInstance().goUserCenterFragment(activity);
                }
            }

            @Override
            public void onFail(ResponseMod<UserDetailEntity> mod) {
                TipUtils.getInstance().dismissProcessView(activity);
                TipUtils.showTipsFailed(activity, mod.code, mod.msg);
            }
        });
    }

    /**
     * 唤起客服页面
     *
     * @param activity  游戏Activity
     * @param player_name   角色昵称
     * @param player_uid    SDK-uid
     * @param player_create_time        角色创建时间
     */
    public void openCustomerService(Activity activity, String player_name, String player_uid, long player_create_time) {
        LogUtil.d("player_name: " + player_name + " player_uid: " + player_uid + " player_create_time: " + player_create_time);
        // The client IP is fetched first only to build the service URL. If that fetch fails, an
        // empty IP is used, so the service page still opens as long as the activity is non-null.
        CommonManager.getInstance().getIP(new CallBack<IPEntity>() {
            @Override
            public void onSuccess(ResponseMod<IPEntity> mod) {
                LogUtil.d("ip:" + mod.data.getIp());
                if (activity == null) { return; }
                goCustomerService(activity, player_name, player_uid, player_create_time, mod.data.getIp());
            }

            @Override
            public void onFail(ResponseMod<IPEntity> mod) {
                LogUtil.d("ip: fail");
                if (activity == null) { return; }
                goCustomerService(activity, player_name, player_uid, player_create_time, "");
            }
        });
    }

    /**
     * The URL comes from the AiHelp ServiceURL, or from the Android cs_url in SDKConfigSettings
     * when that is empty. DisplayType then chooses between the system browser and the in-app
     * SdkWebviewActivity.
     */
    public void  goCustomerService(Activity activity, String playerName, String playerUid, long createTime,String ip){

        String url = ChinaSdkConfig.getInstance().getAiHelp().ServiceURL;
        if (TextUtils.isEmpty(url)) {
            url = SdkConfig.getInstance().getSdkConfigSettings().getAndroid().getCs_url();
        }
        /**
         * 如果是展示方式是浏览器，则唤起系统浏览器否则打开webview
         */
        if("Browser".equalsIgnoreCase(ChinaSdkConfig.getInstance().getAiHelp().DisplayType)){
            try {
             Uri   csUrl = Uri.parse(CommonManager.getInstance().getCustomerServiceUrl(activity, url, ip, playerName, playerUid, createTime));
                Intent intent = new Intent(Intent.ACTION_VIEW,csUrl);
                // The browser intent is started from the foreground activity. Any exception, such
                // as no app being able to view the URL, is only logged, and the game gets no
                // result.
                SDKActivityManager.getInstance().getForgroundActivity().startActivity(intent);
            } catch (Exception e) {
                LogUtil.d(e.getMessage());
            }

        }else{
            Intent intent = new Intent(activity, SdkWebviewActivity.class);
            intent.putExtra("sdk_title", "title");
            intent.putExtra("sdk_url", CommonManager.getInstance().getCustomerServiceUrl(activity, url, ip, playerName, playerUid, createTime));
            // The in-app path uses fixed extras: the literal title "title", orientation 2 and a
            // hidden navigation bar. overridePendingTransition(0, 0) removes the transition
            // animation.
            intent.putExtra("orientation", 2);
            intent.putExtra("sdk_hiddenNavgation", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        }
    }


    /**
     * 查询有无最新的问题
     *
     * @param activity  游戏 Activity
     * @param playerUid       SDK-uid
     */
    public void queryCSTicket(Activity activity, String playerUid) {
        LogUtil.d("player_uid: " + playerUid);
        if (!isInit()) {
            return;
        }
        // An empty player uid is replaced by the device id, so the ticket query always sends some
        // identifier.
        if (TextUtils.isEmpty(playerUid)) {
            playerUid = DeviceUtils.getDeviceId(activity);
        }
        // R_MSG is set before the request and stays " success " on both outcomes. Only R_CODE and
        // NEW_TICKET tell them apart.
        HashMap<String, Object> mapResult = ToUnityResult.buildQueryCSTicketResult();
        mapResult.put("R_MSG", " success ");
        CommonManager.getInstance().queryCSTicket(playerUid, new CallBack<RedPointEntity>() {
            @Override
            public void onSuccess(ResponseMod<RedPointEntity> mod) {
                RedPointEntity data = mod.data;
                /**
                 * 将redPointEntity 的结果 put 到 HashMap，并回调 onCallBack
                 */
                mapResult.put("R_CODE", 0);
                mapResult.put("NEW_TICKET", data.NEW_TICKET);
                SdkCallBackManager.getCallBack().onCallBack(mapResult);
            }

            @Override
            public void onFail(ResponseMod<RedPointEntity> mod) {
                // On failure, the game still gets a callback, with NEW_TICKET false and R_CODE -1.
                mapResult.put("NEW_TICKET", false);
                mapResult.put("R_CODE", -1);
                SdkCallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
    }


    /**
     * 打开webview 2种方式
     * openType ： 0 ： H5     需要设置title
     *             1： 浏览器
     * @param hiddenNavgation
     * @param openType
     * @param title             openType为0 时需要设置
     * @param url
     */
    public void showWebView(Activity activity, boolean hiddenNavgation, int orientation, int openType, String title, String url) {
        LogUtil.d("openType: " + openType + " hiddenNavgation: " + hiddenNavgation + " title: " + title + " url: " + url);
        // A null activity or an empty URL does nothing. openType 0 opens the in-app web view, and
        // any other value, not only 1, opens the system browser.
        if (activity == null || TextUtils.isEmpty(url)) {
            LogUtil.d("activity or url is null");
            return;
        }
        if (openType == 0) {
            showWebView(activity, hiddenNavgation, orientation, title, url);
        } else {
            CommonUtil.openBrowser(activity, url);
        }

    }

    /**
     * Starts SdkWebviewActivity with the title, URL, navigation flag and orientation as extras
     * under the "sdk_" and "orientation" keys that goCustomerService also uses.
     */
    public void showWebView(Activity activity, boolean hiddenNavgation, int orientation, String title, String url) {
        LogUtil.d("hiddenNavgation: " + hiddenNavgation + " title: " + title + " url: " + url);
        if (activity == null || TextUtils.isEmpty(url)) {
            LogUtil.d("activity or url is null");
            return;
        }
        //创建 intent 对象
        Intent intent = new Intent(activity, SdkWebviewActivity.class);
        //传递参数
        intent.putExtra("sdk_title", "" + title);
        intent.putExtra("sdk_url", url);
        intent.putExtra("sdk_hiddenNavgation", hiddenNavgation);
        intent.putExtra("orientation", orientation);
        //启动 Activity
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 进入SDK SSO  服务器，此功能会请求带Token
     * openType ： 0 ： H5     需要设置title
     *             1： 浏览器
     * @param mActivity
     * @param hiddenNavgation
     * @param openType
     * @param title             openType为0 时需要设置
     * @param authPid
     * @param url
     */
    public void goTaltatorAccount(Activity mActivity, boolean hiddenNavgation, int orientation, int openType, String title, String url, String authPid) {
        // Requests a login URL for the given AuthPID and target URL. On success, that URL opens
        // through showWebView with the caller's openType.
        TipUtils.getInstance().showProcessView(mActivity);
        GetTokenReq getTokenReq = new GetTokenReq();
        getTokenReq.AuthPID = authPid;
        getTokenReq.URL = url;
        UserManager.getInstance().taltaTorGENToken(new CallBack<TaltatorGenTokenEntity>() {
            @Override
            public void onSuccess(ResponseMod<TaltatorGenTokenEntity> mod) {
                TipUtils.getInstance().dismissProcessView(mActivity);
                // Any exception while opening the returned URL, including a response without data,
                // is caught and shown as a failure tip with the response's code and message.
                try {
                    getInstance().showWebView(mActivity, hiddenNavgation, orientation, openType, title, mod.data.getLoginURL());
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                    TipUtils.showTipsFailed(mActivity, mod.code, mod.msg);
                }
            }

            @Override
            public void onFail(ResponseMod<TaltatorGenTokenEntity> mod) {
                TipUtils.getInstance().dismissProcessView(mActivity);
                TipUtils.showTipsFailed(mActivity, mod.code, mod.msg);
            }
        }, getTokenReq);
    }

    /**
     * 上传事件
     *
     * @param activity       get 活动
     * @param eventName         事件名称
     * @param hashMap 事件信息
     */
    public void eventUpload(Activity activity, String eventName, HashMap<String, String> hashMap) {
        // The caller's map is changed in place. The four ysdk_ keys below overwrite any entries of
        // the same name that the game supplied.
        LogUtil.d("eventUpload  eventName:" + eventName + " hashMap: " + hashMap);
        // An empty event name drops the event silently, before the init check. An empty map (the
        // bridge's answer to malformed JSON) still uploads the event, with no parameters.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        boolean isInit = isInit();
        if (!isInit) {
            return;
        }
        LogUtil.d("eventName: " + eventName + " hashMap: " + hashMap);
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }

        // For a logged-in user with uid 1001, "ysdk_sdk_uid" becomes "1001". Without a logged-in
        // user, both id keys are sent as empty strings rather than left out.
        UserConfig curUser = DataManager.getInstance().getCurrLoginedUser();
        if (curUser != null) {
            hashMap.put("ysdk_taltator_id", curUser.getTaltatorID() + "");
            hashMap.put("ysdk_sdk_uid", curUser.getLoginUid() + "");
        } else {
            hashMap.put("ysdk_taltator_id", "");
            hashMap.put("ysdk_sdk_uid", "");
        }

        // Channel and PID come from the config stored during init(), so every uploaded event
        // carries them.
        hashMap.put("ysdk_sdk_channel_id", SdkConfig.getInstance().getSdkConfigSettings().getChannel());
        hashMap.put("ysdk_sdk_pid", SdkConfig.getInstance().getPID());
        TraceManager.getInstance().userEventUpload(activity, eventName, hashMap);
    }

    /**
     * 获取当前用户信息
     *
     * @param activity 游戏Activity
     */
    public void getCurrentUserInfo(Activity activity) {
        // The result goes to the game through the SDK callback, not as a return value. Without a
        // logged-in user, it carries only R_CODE -1 and a failure message.
        boolean isInit = isInit();
        if (!isInit) {
            return;
        }
        HashMap<String, Object> resultMap = ToUnityResult.buildGetUserInfoResult();
        UserConfig currUser = DataManager.getInstance().getCurrLoginedUser();
        if (currUser != null) {
            resultMap.put("R_MSG", "success");
            resultMap.put("R_CODE", 0);
            resultMap.put("UID", currUser.getLoginUid());
            resultMap.put("USER_NAME", currUser.getLoginUserName());
            resultMap.put("ACCESS_TOKEN", currUser.getLoginToken());
            resultMap.put("LAST_LOGIN_TIME", currUser.getLoginTime());
        } else {
            resultMap.put("R_MSG", "getUserInfo failed");
            resultMap.put("R_CODE", -1);
        }
        SdkCallBackManager.getCallBack().onCallBack(resultMap);
    }

    /**
     * 显示调查问卷
     *
     * @param mActivity
     * @param activityId
     * @param gameId
     * @param notifyUrl
     */
    public void showSurvey(Activity mActivity, String activityId, String gameId, String notifyUrl) {
        LogUtil.d("activityId: " + activityId + " gameId: " + gameId + " notifyUrl: " + notifyUrl);
        // Empty ids, a null activity or a missing init end the call with no callback. notifyUrl
        // may be empty and is passed on as given.
        if (TextUtils.isEmpty(activityId) || TextUtils.isEmpty(gameId)) {
            return;
        }
        if (mActivity == null) {
            return;
        }

        boolean isInit = isInit();
        if (!isInit) {
            return;
        }

        TipUtils.getInstance().showProcessView(mActivity);

        UserManager.getInstance().openUserSurvey(activityId, gameId, notifyUrl, new CallBack<UserSurveyEntity>() {
            @Override
            public void onSuccess(ResponseMod<UserSurveyEntity> mod) {
                TipUtils.getInstance().dismissProcessView(mActivity);
                UserSurveyEntity userSurveyEntity = mod.data;
                // The survey opens through the TaltaTorSDK facade with a localised title and the
                // navigation bar shown, and the open event is traced only after that.
                TaltaTorSDK.getInstance().showWebView(mActivity, false, ResourceUtils.getString(mActivity, R.string.user_survey),userSurveyEntity.getURL());
                TraceManager.getInstance().eventUserOpenSurvey(activityId);
            }

            @Override
            public void onFail(ResponseMod<UserSurveyEntity> mod) {
                // On failure, only the progress view is dismissed. The game gets no callback and
                // the user sees no tip.
                TipUtils.getInstance().dismissProcessView(mActivity);
            }
        });

    }


    /**
     * 账号切换
     * @param code 成功  0
     * @param msg
     */
    public void switchAccount(int code, String msg) {
        boolean isInit = isInit();
        if (!isInit) {
            return;
        }
        // Timers and payment polling stop before the uid and the current user are cleared, so none
        // of them runs against an account that no longer exists.
        UserInfoReported.getInstance().stopCurTimer();
        RLevelHelp.getInstance().stopAllTimer();
        PayManager.getInstance().stopPollingPayResult();
        RNRule.getInstance().stopLocalTime();
        LoginManager.getInstance().setUid(0L);
        DataManager.getInstance().clearCurrLoginedUser();
        /**
         * 账号切换，关闭所有SDK UI界面
         */
        FUtils.getInstance().getFragmentUtils().closeAllFragment();
        // Auto login is switched off, so the next login does not silently restore the account that
        // was just left.
        setAutoLogin(false);

        HashMap<String, Object> resultMap = ToUnityResult.buildLogoutAccountResult();
        resultMap.put("R_MSG", msg);
        // The game always gets R_CODE 0 here, with the caller's message as R_MSG.
        resultMap.put("R_CODE", 0);
        SdkCallBackManager.getCallBack().onCallBack(resultMap);

    }

    /**
     * 获取CAPDA协议适配年龄提示文本  CADPA 年龄协议
     */
    public String getCADPA() {
        // Returns a JSON string with the single key APPROPRIATE_AGE_MSG, or an empty string before
        // init.
        if (!isInit()) {
            return "";
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("APPROPRIATE_AGE_MSG", ChinaSdkConfig.getInstance().getAppropriateAge_Msg());
        return GsonUtils.gsonToString(map);
    }

    /**
     * 重置SDK的状态，清空登录用户、ErrorCode 表和SDK配置
     */
    public void clearDeviceCache(Activity activity) {
        boolean isInit = isInit();
        if (!isInit) {
            return;
        }
        HashMap<String, Object> resultMap = ToUnityResult.buildClearDevicesCacheResult();
        // The steps run in sequence inside one try. If one throws, the earlier steps stay applied
        // and the game receives R_CODE -1 instead of 0.
        try {
            setAutoLogin(false);
            DataManager.getInstance().clearCurrLoginedUser();
            DataManager.getInstance().removeLoginedAllUser(activity);
            // Emptying the ErrorCode table means queryErrorMsg and queryErrorType return empty
            // strings until the table is filled again.
            DbManager.getInstance().cleanErrorTAB(activity); /**清除ErrorCode 表*/
            ChinaSdkConfig.getInstance().clearSdkConfig();
            ChinaSdkConfig.setAgreeUserPrivacy(false);
            resultMap.put("R_MSG", " success ");
            resultMap.put("R_CODE", 0);
            SdkCallBackManager.getCallBack().onCallBack(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
            resultMap.put("R_MSG", "发生异常");
            resultMap.put("R_CODE", -1);
            SdkCallBackManager.getCallBack().onCallBack(resultMap);
        }


    }

    /**
     * 角色信息上报
     *
     * @param activity get 活动
     * @param role
     */
    public void roleInfoUpload(Activity activity, GameRole role) {
        // Runs without an init check. A null role is ignored, otherwise it is stored on
        // UserManager before the trace event, which runs after it.
        LogUtil.d("gameRole: " + role);
        if (role == null) {
            return;
        }
        UserManager.getInstance().setGameRole(role);
        TraceManager.getInstance().eventRoleInfoUpload();
    }

    /**
     *
     * @param activity get 活动
     * @param shareInfo 分享信息
     * @param isNativeShare 是否是原生分享
     */
    public void share(Activity activity, ShareInfo shareInfo, boolean isNativeShare) {
        // The whole share flow runs inside this try. Any exception is only printed, and no
        // share-failed callback is sent for it.
        try {
            LogUtil.d("shareInfo: " + shareInfo);
            boolean isInit = isInit();
            if (!isInit) {
                return;
            }
            ShareManager.getInstance().setNativeShare(isNativeShare);
            LogUtil.d("shareInfo: " + shareInfo.toString());
            SettingEntity.Share shareSDK = ChinaSdkConfig.getInstance().getShare();
            // A missing share section in the settings fails with code 431150, both as a
            // share-failed callback and as a tip on the game activity.
            if (shareSDK == null) {
                ShareManager.getInstance().shareFailed(431150, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.share_enabled));
                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), 431150, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.share_enabled));
                return;
            }
            // The entries below are removed directly from the list that getShareSort returns.
            List<String> listSDK = ShareManager.getInstance().getShareSort();

            if (listSDK == null || listSDK.isEmpty()) {
                ShareManager.getInstance().shareFailed(431150, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.share_enabled));
                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), 431150, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.share_enabled));
                return;
            }

            // Each channel stays in the list only when its config exists and is enabled. A missing
            // config counts as disabled.
            if (shareSDK.getWeiXin() == null || !shareSDK.getWeiXin().isEnabled()) {
                listSDK.remove("WeiXin");
            }

            if (shareSDK.getPengYouQuan() == null || !shareSDK.getPengYouQuan().isEnabled()) {
                listSDK.remove("PengYouQuan");
            }

            if (shareSDK.getQQ() == null || !shareSDK.getQQ().isEnabled()) {
                listSDK.remove("QQ");
            }

            if (shareSDK.getQzone() == null || !shareSDK.getQzone().isEnabled()) {
                listSDK.remove("Qzone");
            }

            if (shareSDK.getWeibo() == null || !shareSDK.getWeibo().isEnabled()) {
                listSDK.remove("Weibo");
            }

            // Non-native sharing also drops WeiXin and PengYouQuan even when they are enabled. For
            // example, [WeiXin, QQ, Weibo] with QQ disabled and isNativeShare false leaves only
            // [Weibo].
            if (!isNativeShare) {
                listSDK.remove("WeiXin");
                listSDK.remove("PengYouQuan");
            }

            // If filtering leaves no channel, the same 431150 failure is reported as for a missing
            // config.
            if (listSDK.isEmpty()) {
                ShareManager.getInstance().shareFailed(431150, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.share_enabled));
                TipUtils.showTipsFailed(SDKActivityManager.getInstance().getGameActivity(), 431150, ResourceUtils.getString(SDKActivityManager.getInstance().getGameActivity(),R.string.share_enabled));
                return;
            }

            // The share-intention event is traced only when at least one channel remains and the
            // dialog is about to open.
            TraceManager.getInstance().eventUserShareIntention(shareInfo);
            FragmentCommonUtils.getInstance().goShareActivityDialog(activity,shareInfo,(ArrayList)listSDK);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 展示CADA协议
     *
     * @param activity get 活动
     */
    public void showCADPA(Activity activity) {
        boolean isInit = isInit();
        if (!isInit) {
            return;
        }
        // Shows the same age-advice text that getCADPA returns, passed to the agreement fragment
        // under "capda_content".
        Bundle bundle = new Bundle();
        bundle.putString("capda_content", ChinaSdkConfig.getInstance().getAppropriateAge_Msg());
        FragmentCommonUtils.getInstance().goCADPAAgreementFragment(activity, bundle);

    }

    /**
     * 展示网络检测详情页
     *
     * @param activity get 活动
     * @param gameUrl     游戏URL
     */
    public void showNetworkTest(Activity activity, String gameUrl) {
        LogUtil.d("gameUrl: " + gameUrl);
        // An empty game URL or a null activity makes this a silent no-op. There is no init check,
        // and the URL reaches the fragment under the key "gameUrl".
        if(TextUtils.isEmpty(gameUrl)){
            return;
        }
        
        if (activity == null) {
            return;
        }
        LogUtil.d("gameUrl: " + gameUrl);
        Bundle bundle = new Bundle();
        bundle.putString("gameUrl", gameUrl == null ? "" : gameUrl);
        FragmentCommonUtils.getInstance().goCheckNetFragment(activity, bundle);
    }

    /**
     * 设置自动登陆保存登陆状态
     *
     * @param isAutoLogin 是否自动登陆
     */
    public void setAutoLogin(boolean isAutoLogin) {
        // Stored under "autoLogin" using the registered game activity as context, so it needs a
        // game activity set by init() first.
        StoreUtils.putBoolean(SDKActivityManager.getInstance().getGameActivity(), "autoLogin", isAutoLogin);
    }

    /**
     * 读取自动登陆
     */
    public boolean getAutoLogin() {
        // Reads the same "autoLogin" key. It defaults to false when nothing has been stored.
        return StoreUtils.getBoolean(SDKActivityManager.getInstance().getGameActivity(), "autoLogin", false);
    }


    /**
     * 根据错误码去查询错误类型 包括 支付ERROR 和 登陆ERROR
     * PURCHASE_ERROR： 支付ERROR
     * LOGIN_ERROR ： 登陆ERROR
     *
     * @param context   get 活动
     * @param errorCode 错误码
     */
    public String queryErrorType(Context context,int errorCode) {
        LogUtil.d("queryErrorType errorCode: " + errorCode);
        // The integer code is converted to its string form as the table key. A code missing from
        // the local ErrorCode table gives an empty type.
        ErrorCodeEntity.DataBean dataBean = DbManager.getInstance().queryErrorMsg(context, errorCode + "");
        if (dataBean == null) {
            return "";
        }
        return dataBean.getType();

    }

    /**
     * 根据错误码去查询错误信息
     *
     * @param context get 活动
     * @param errorCode 错误码
     */
    public String queryErrorMsg(Context context,int errorCode) {
        LogUtil.d("queryErrorMsg errorCode: " + errorCode);
        // Uses the same lookup as queryErrorType but returns the row's value text. It returns an
        // empty string when the code is not stored.
        ErrorCodeEntity.DataBean dataBean = DbManager.getInstance().queryErrorMsg(context, errorCode + "");
        if (dataBean == null) {
            return "";
        }
        return dataBean.getValue();
    }

    /**
     * Parses assets/SDKConfigSettings.json with Gson. Any read or parse exception is printed and
     * null is returned instead of being rethrown.
     */
    public SDKConfigSettings getSDKConfigSettings(Context context) {
        try {
            String json = CommonUtil.readStringFromAssets(context, "SDKConfigSettings.json");
            Gson gson = new Gson();
            return gson.fromJson(json, SDKConfigSettings.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *  协议
     * @param activity get 活动
     * @param typeArray 协议类型数组
     */
    public void showAgreement(Activity activity, String[] typeArray) {
        LogUtil.d("typeArray: " + typeArray);
        // A null or empty type array does nothing, one type opens the single-agreement page, and
        // two or more open the multi-agreement page.
        if(typeArray == null || typeArray.length ==0){
            return;
        }

         boolean isInit = isInit();
        if (!isInit) {
            return;
        }
        if (typeArray.length == 1) {//单个协议
            showSingleAreement(activity, typeArray);
        } else {//多个协议
            showMultipleAreement(activity, typeArray);
        }
    }

    /**
     * Only the first type is used, passed both as the "action" bundle entry and as the fragment's
     * type argument.
     */
    private void showSingleAreement(Activity activity, String[] typeArr) {
        Bundle bundle = new Bundle();
        String type = typeArr[0];
        bundle.putString("action", type);
        FragmentCommonUtils.getInstance().goAgreementWebFragment(activity, bundle, type);
    }

    /**
     * The whole array is passed under "typeArray" for the multi-agreement page.
     */
    private void showMultipleAreement(Activity activity, String[] typeArr) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("typeArray", typeArr);
        FragmentCommonUtils.getInstance().goMultiAgreementFragmentWeb(activity, bundle);
    }

    /**
     * 文本合法性检测
     *
     * @param activity get 活动
     * @param sourceText     待检测文本
     */
    public void queryTextLegality(Activity activity, String sourceText) {
        // Runs without an init check. SOURCE_TEXT is echoed in the result on both outcomes, so the
        // game can match the answer to its request.
        HashMap<String, Object> mapResult = ToUnityResult.buildCheckTextResult();
        mapResult.put("SOURCE_TEXT", sourceText);
        CommonManager.getInstance().queryTextLegality(sourceText, new CallBack<CheckTextEntity>() {
            @Override
            public void onSuccess(ResponseMod<CheckTextEntity> mod) {
                CheckTextEntity data = mod.data;
                mapResult.put("R_MSG", "success");
                mapResult.put("R_CODE", 0);
                // LEGALITY takes the server's IsSafe value. On failure, the server's own code and
                // message replace R_CODE and R_MSG.
                mapResult.put("LEGALITY", data.IsSafe);
                SdkCallBackManager.getCallBack().onCallBack(mapResult);
            }

            @Override
            public void onFail(ResponseMod<CheckTextEntity> mod) {
                mapResult.put("R_CODE", mod.code);
                mapResult.put("R_MSG", mod.msg);
                SdkCallBackManager.getCallBack().onCallBack(mapResult);
            }
        });
    }

    /**
     * taptap 更新游戏
     * @param activity
     */
    public void updateGame(Activity activity) {
        // The callback overrides only onCancel, so in this code the game hears back only when the
        // user cancels, with code TAPTAP_CANCEL_UPDATE_451100.
        HashMap<String, Object> mapResult = ToUnityResult.buildTapTapUpdateGameResult();
        TapTapHelp.getInstance().updateGame(activity, new TapUpdateCallback() {

            @Override
            public void onCancel() {
                LogUtil.d("取消更新...");
                mapResult.put("R_MSG", "取消更新");
                mapResult.put("R_CODE", ErrorCode.TAPTAP_CANCEL_UPDATE_451100);
                SdkCallBackManager.getCallBack().onCallBack(mapResult);
            }

        });
    }
}
