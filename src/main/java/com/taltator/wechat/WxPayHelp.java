package com.taltator.wechat;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.taltator.common.listener.ISDKPayCallback;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the WeChat API registered with the app id (shared with WeChat share) and the callback of
 * the current WeChat payment, which WXPayEntryActivity answers.
 */
public class WxPayHelp {

    /**
     * WeChat 7.0.13, the first that takes FileProvider URIs.
     */
    private static final int FILE_PROVIDER_SUPPORT_API = 0x27000D00;

    private static volatile WxPayHelp wxPayHelp;
    private Context context;
    private String wechatAppid;
    private IWXAPI api;
    private ISDKPayCallback isdkPayCallback;

    private WxPayHelp() {
    }

    public static WxPayHelp getInstance() {
        if (wxPayHelp == null) {
            synchronized (WxPayHelp.class) {
                if (wxPayHelp == null) {
                    wxPayHelp = new WxPayHelp();
                }
            }
        }
        return wxPayHelp;
    }

    public void init(Activity activity) {
        if (activity != null) {
            context = activity.getApplicationContext();
        }
    }

    /**
     * A new app id drops the API made with the old one.
     */
    public void setWechatAppid(String wechatAppid) {
        this.wechatAppid = wechatAppid;
        api = null;
    }

    /**
     * Made and registered on first use, with the context of init, else the application's.
     */
    public synchronized IWXAPI initWXApi() {
        if (api == null) {
            Context ctx = context != null ? context : SDKActivityManager.getInstance().getApp();
            if (ctx == null) {
                ctx = SDKActivityManager.getInstance().getApplicationContext();
            }
            api = WXAPIFactory.createWXAPI(ctx, wechatAppid, true);
            api.registerApp(wechatAppid);
        }
        return api;
    }

    /**
     * Sends the order's pay block to WeChat; the result comes back through WXPayEntryActivity.
     * Without WeChat installed the callback gets 201221 at once, like the other WeChat failures.
     */
    public void wxpay(String appid, String partnerid, String prepayid, String packageValue, String noncestr,
                      String timestamp, String sign, ISDKPayCallback callback) {
        this.isdkPayCallback = callback;
        IWXAPI wxApi = initWXApi();
        if (!wxApi.isWXAppInstalled()) {
            LogUtil.d("wechat pay: 微信未安装");
            callback.payFailed(201221, "微信未安装");
            return;
        }
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        if (!wxApi.sendReq(req)) {
            LogUtil.d("wechat pay: sendReq failed");
            callback.payFailed(201221, "wechat pay 系统错误");
        }
    }

    public ISDKPayCallback getIsdkPayCallback() {
        return isdkPayCallback;
    }

    public boolean checkVersionValid(Activity activity) {
        return initWXApi().getWXAppSupportAPI() >= FILE_PROVIDER_SUPPORT_API;
    }

    public boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
