/*
 * Starts a share to a social platform and routes the result back to the caller. shareToWhere
 * checks that the target app is installed and hands the ShareInfo to the matching share helper;
 * share first builds that ShareInfo from JSON. The singleton keeps where, shareInfo and
 * isNativeShare between the start of a share and its result, so these should be set before
 * shareSuccess or shareFailed run. When isNativeShare is false, results go to WebManager.
 * Otherwise they go to the callback held by SdkCallBackManager, which must be set by then.
 */
package com.taltator.airisdk.core.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taltator.airisdk.core.third.share.QqShareHelp;
import com.taltator.airisdk.core.third.share.SinaShareHelp;
import com.taltator.airisdk.core.third.share.WxShareHelp;
import com.taltator.airisdk.core.utils.ApkUtils;
import com.taltator.airisdk.core.utils.ToUnityResult;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.services.WebManager;
import com.taltator.common.utils.GsonUtils;
import com.taltator.common.utils.LogUtil;
import com.taltator.core.R;
import com.taltator.wechat.WxPayHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareManager {
    private static ShareManager shareManager;
    private Context mContext;
    /**
     * Platform key that shareSuccess reads to pick the trace type. shareToWhere does not set it;
     * only setWhere does.
     */
    private String where = "";
    private ShareInfo shareInfo;
    /**
     * True by default. When false, results are forwarded to WebManager and no result map is built.
     */
    private boolean isNativeShare = true;

    public boolean isNativeShare() {
        return isNativeShare;
    }

    public void setNativeShare(boolean nativeShare) {
        isNativeShare = nativeShare;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getWhere() {
        return where;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    private ShareManager() {

    }

    public static ShareManager getInstance() {
        if (null == shareManager) {
            synchronized (ShareManager.class) {
                if (null == shareManager) {
                    shareManager = new ShareManager();
                }
            }
        }
        return shareManager;
    }

    /**
     * Maps each platform key to its logo drawable. The keys are the same five strings used by
     * getShareSort and shareToWhere.
     */
    private HashMap<String, Integer> getSharePlatformRes() {
        HashMap<String, Integer> map = new HashMap<>();

        map.put("Weibo", R.drawable.sina_logo);
        map.put("WeiXin", R.drawable.wechat_logo);
        map.put("PengYouQuan", R.drawable.wechat_zone_logo);
        map.put("QQ", R.drawable.qq_logo);
        map.put("Qzone", R.drawable.qq_zone_logo);

        return map;
    }

    /**
     * Builds a new list on every call, so callers may change it freely. The order is fixed, from
     * WeiXin first to Weibo last.
     */
    public List<String> getShareSort() {
        List<String> list = new ArrayList<>();
        list.add("WeiXin");
        list.add("PengYouQuan");
        list.add("QQ");
        list.add("Qzone");
        list.add("Weibo");
        return list;
    }

    public void shareSuccess() {
        LogUtil.d("shareSuccess");
        String shareType = "";
        // Maps the platform key to the name sent with the trace event; for example, "PengYouQuan"
        // becomes "wechat_friends". A key not listed leaves shareType empty, and a null where
        // throws from the string switch.
        switch (getWhere()) {
            case "Weibo":
                shareType = "weibo";
                break;
            case "WeiXin":
                shareType = "wechat";
                break;
            case "QQ":
                shareType = "qq";
                break;
            case "PengYouQuan":
                shareType = "wechat_friends";
                break;
            case "Qzone":
                shareType = "qq_zone";
                break;
        }
        // The trace event is logged before routing, so it fires for web and native shares alike.
        TraceManager.getInstance().eventShare(getShareInfo(), shareType);
        if (!isNativeShare) {
            WebManager.getInstance().shareSuccess();
            return;
        }

        // A native success reports R_CODE 0 with R_MSG "success" in the share result map.
        HashMap<String, Object> map = ToUnityResult.buildShareResult();
        map.put("R_MSG", "success");
        map.put("R_CODE", 0);

        SdkCallBackManager.getCallBack().onCallBack(map);
    }

    /**
     * A platform's own success answer.
     */
    public void shareSuccess(String msg) {
        LogUtil.d("shareSuccess: " + msg);
        shareSuccess();
    }

    public void shareFailed(int code, String msg) {
        LogUtil.d("shareFailed: code " + code + " msg: " + msg);
        // Every code is forwarded, the platforms' answers (431100, 431110), a missing app (431000)
        // or image (431404) and -1 as well as 431101 and 431150.
        if (!isNativeShare) {
            WebManager.getInstance().shareFailed(code, msg);
            return;
        }
        // A native failure passes the platform's code and message through unchanged.
        HashMap<String, Object> map = ToUnityResult.buildShareResult();
        map.put("R_CODE", code);
        map.put("R_MSG", msg);
        SdkCallBackManager.getCallBack().onCallBack(map);
    }


    /**
     * mContext is stored even when the call returns early. An empty where or a null shareInfo
     * returns without any result callback, and a key not in the switch does nothing, so in these
     * cases the caller gets no answer.
     */
    public void shareToWhere(Activity mContext, ShareInfo shareInfo, String where) {
        this.mContext = mContext;

        if (TextUtils.isEmpty(where)) {
            return;
        }

        if (shareInfo == null) {
            return;
        }

        // Stored before the install check so the trace event in shareSuccess refers to this share.
        setShareInfo(shareInfo);
        switch (where) {
            case "WeiXin":
            case "PengYouQuan":
                // The two keys share one install check and one helper, which receives where to
                // tell them apart. A missing app is reported through shareFailed before any helper
                // is initialized.
                if (!WxPayHelp.getInstance().initWXApi().isWXAppInstalled()) {
                    shareFailed(431000, "微信未安装");
                    return;
                }
                WxShareHelp.getInstance().init(mContext);
                WxShareHelp.getInstance().share(mContext, where, shareInfo);
                break;
            case "Weibo":
                if (!ApkUtils.isWeiboInstalled(mContext)) {
                    shareFailed(431000, "微博未安装");
                    return;
                }
                SinaShareHelp.getInstance().init(mContext);
                SinaShareHelp.getInstance().share(mContext, where, shareInfo);
                break;
            case "QQ":
            case "Qzone":
                if (!ApkUtils.isQqOrQzongInstalled(mContext)) {
                    shareFailed(431000, "QQ未安装");
                    return;
                }
                QqShareHelp.getInstance().init(mContext);
                QqShareHelp.getInstance().share(mContext, where, shareInfo);
                break;
        }
    }

    /**
     * Maps the request type to a share kind name; for example, "media" gives "ShareImageInfo".
     * Unknown types give "", and a null type throws from the string switch.
     */
    public String convertType(String type) {
        String shareType = "";
        switch (type) {
            case "image":
                shareType = "ShareImage";
                break;
            case "media":
                shareType = "ShareImageInfo";
                break;
            case "webpage":
                shareType = "ShareUrl";
                break;
        }
        return shareType;
    }

    /**
     * Parses the share request JSON, replaces missing fields with empty strings and starts sharing.
     */
    public void share(Activity activity, String json) {

        // Returns silently, with no result callback, when the JSON parses to null.
        ShareInfo shareInfo = GsonUtils.gsonToBean(json,ShareInfo.class);
        if (shareInfo == null) return;
            // After these five lines, none of these fields is null.
            shareInfo.setWebUrl(shareInfo.getWebUrl() == null ? "" : shareInfo.getWebUrl());
            shareInfo.setTitle(shareInfo.getTitle() == null ? "" : shareInfo.getTitle());
            shareInfo.setDescription(shareInfo.getDescription() == null ? "" : shareInfo.getDescription());
            shareInfo.setImagePath(shareInfo.getImagePath() == null ? "" : shareInfo.getImagePath());
            shareInfo.setType(shareInfo.getType() == null ? "" : shareInfo.getType());


        // The singleton's shareInfo is set to this object before TaltaTorSDKManager.share takes
        // over, so later result handling sees this request.
        ShareManager.getInstance().setShareInfo(shareInfo);
        TaltaTorSDKManager.getInstance().share(activity, shareInfo, false);
    }
}
