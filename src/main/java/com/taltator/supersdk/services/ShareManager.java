/*
 * Tracks the share now in progress and routes its outcome. shareToWhere stores the ShareInfo and
 * passes the request to the real plugin through callExtendFun. The plugin later reports back
 * through shareSuccess or shareFailed. Those record a trace from the stored ShareInfo and channel
 * name. The isNativeShare flag decides where the result goes: to the game callback when true, to
 * WebManager when false.
 */
package com.taltator.supersdk.services;

import android.app.Activity;

import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.services.WebManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.data.TraceManager;
import com.taltator.supersdk.utils.AggSDKToUnityResult;

import java.util.HashMap;

public class ShareManager {


    private static ShareManager shareManager;
    private Activity mContext;
    private ShareInfo shareInfo;
    /**
     * Channel name read by shareSuccess to pick a trace label. It is only changed through
     * setWhere; shareToWhere's own where argument does not update it.
     */
    private String where = "";
    /**
     * True by default, so results go to the game callback unless a caller switches them to
     * WebManager.
     */
    private boolean isNativeShare = true;

    public boolean isNativeShare() {
        return isNativeShare;
    }

    public void setNativeShare(boolean nativeShare) {
        isNativeShare = nativeShare;
    }

    public static ShareManager getInstance() {

        if (shareManager == null) {
            synchronized (ShareManager.class) {
                if (shareManager == null) {
                    shareManager = new ShareManager();
                }
            }
        }
        return shareManager;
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

    /**
     * Only failure code 431101 is reported, to WebManager or to the game callback depending on
     * isNativeShare. Any other code is only logged, and no result is sent.
     */
    public void shareFailed(int code, String msg) {
        LogUtil.d("shareFailed: code " + code + " msg: " + msg);
        if (!isNativeShare) {
            if (code == 431101) {
                WebManager.getInstance().shareFailed(code, msg);
            }
            return;
        }
        if (code == 431101) {
            HashMap<String, Object> map = AggSDKToUnityResult.buildShareResult();
            map.put("R_CODE", code);
            map.put("R_MSG", msg);
            CallBackManager.getCallBack().onCallBack(map);
        }
    }

    /**
     * This overload only logs the message; it records no trace and sends no result.
     */
    public void shareSuccess(String msg) {
        LogUtil.d("shareSuccess: " + msg);
    }

    public void shareSuccess() {

        String shareTo = "";
        // Maps the stored channel name to a trace label: the five known names each get their own
        // lowercase label, and any other name leaves the label blank. A switch on a String throws
        // NullPointerException if setWhere stored null.
        switch (ShareManager.getInstance().getWhere()) {
            case "WeiXin":
                shareTo = "wechat";
                break;
            case "PengYouQuan":
                shareTo = "wechat_friends";
                break;
            case "Weibo":
                shareTo = "weibo";
                break;
            case "Qzone":
                shareTo = "qq_zone";
                break;
            case "QQ":
                shareTo = "qq";
                break;
            default:
                break;
        }

        // The trace is recorded before routing, so it is logged for both native and web shares. It
        // uses whatever ShareInfo was last stored, which is null if no share was started.
        TraceManager.getInstance().eventShare(ShareManager.getInstance().getShareInfo(), shareTo);

        if (!isNativeShare) {
            WebManager.getInstance().shareSuccess();
            return;
        }
        HashMap<String, Object> map = AggSDKToUnityResult.buildShareResult();
        map.put("R_MSG", "success");
        map.put("R_CODE", 0);
        CallBackManager.getCallBack().onCallBack(map);
    }

    public void shareToWhere(Activity mContext, ShareInfo shareInfo, String where) {

        // The activity is kept even when the early return below skips the share.
        this.mContext = mContext;
        if (shareInfo == null) {
            return;
        }
        // The stored ShareInfo is needed later by shareSuccess for its trace event.
        ShareManager.getInstance().setShareInfo(shareInfo); //保存分享信息，成功回调后记录打点
        String converType = shareInfo.getType();
        HashMap<String, Object> extraParms = new HashMap<String, Object>();
        extraParms.put("where", where);
        // The type goes to the plugin exactly as ShareInfo holds it; convertType is not applied
        // here.
        extraParms.put("type", converType);
        extraParms.put("shareInfo", shareInfo);
        YSSuperManager.getInstance().getRealPlugin().callExtendFun(mContext, "shareToWhere", extraParms);
    }

    /**
     * Turns a content type into a share action name, e.g. "webpage" becomes "ShareUrl". Unknown
     * types give an empty string, and a null argument throws NullPointerException from the switch.
     */
    public String convertType(String s) {

        switch (s) {
            case "image":
                return "ShareImage";
            case "media":
                return "ShareImageInfo";
            case "webpage":
                return "ShareUrl";
            default:
                return "";
        }
    }

}
