/*
 * Each static builder returns a new HashMap whose METHOD entry names the Unity-side notification,
 * plus default values for that notification's other keys. The map is new on each call, so a caller
 * can overwrite defaults without affecting later calls. Only the init and login builders read
 * state: both take the cached user from UserManager and fill LOGIN_UID, LOGIN_NAME and
 * LOGIN_PLATFORM from it. When no user is cached they use empty strings and -1. The remaining
 * builders put only fixed placeholders such as empty strings or false.
 */
package com.taltator.supersdk.utils;

import com.taltator.common.config.UserConfig;
import com.taltator.common.services.UserManager;
import com.taltator.common.utils.LogUtil;

import java.util.HashMap;

// AndroidSDK向Unity发起回调的MessageJson处理类
// 各种初始化以及各类回调的JsonData生成处理类
public class AggSDKToUnityResult {
    // 初始化结果
    public static HashMap<String, Object> buildInitResult() {
        // Values are Object, so one map mixes strings, booleans and the numeric platform value.
        HashMap<String, Object> params = new HashMap<>();
        params.put("METHOD", "OnInitNotify");
        params.put("SDK_PID", "");
        params.put("CHANNEL", "");
        // Carries whatever LogUtil.DEBUG holds at build time.
        params.put("SHOW_LOG", LogUtil.DEBUG);//SDK是否显示日志
        params.put("SUB_CHANNEL", "");//子渠道
        //存在缓存用户时填入用户信息，否则填入空值
        UserConfig userConfig = UserManager.getInstance().getLastUserConfig();
        if (userConfig != null){
            // The uid is turned into a String so LOGIN_UID is a string in both branches, matching
            // the "" placeholder.
            params.put("LOGIN_UID",  String.valueOf(userConfig.getUid()));
            params.put("LOGIN_NAME",  userConfig.getLoginName());
            params.put("LOGIN_PLATFORM", userConfig.getLogin_type());
        }else {
            params.put("LOGIN_UID", "");
            params.put("LOGIN_NAME", "");
            // -1 marks "no cached user" for the platform, while the other two keys fall back to
            // "".
            params.put("LOGIN_PLATFORM", -1);
        }
        return params;
    }

    // 登陆状态返回
    public static HashMap<String, Object> buildLoginResult() {
        HashMap<String, Object> params = new HashMap<>();
        // Fills the same user fields as the init builder from the same cached user; MOBILE stays
        // an empty placeholder.
        params.put("METHOD", "OnLoginNotify");
        params.put("MOBILE", "");

        //存在缓存用户时填入用户信息，否则填入空值
        UserConfig userConfig = UserManager.getInstance().getLastUserConfig();
        if (userConfig != null){
            params.put("LOGIN_UID",  String.valueOf(userConfig.getUid()));
            params.put("LOGIN_NAME",  userConfig.getLoginName());
            params.put("LOGIN_PLATFORM", userConfig.getLogin_type());
        }else {
            params.put("LOGIN_UID", "");
            params.put("LOGIN_NAME", "");
            params.put("LOGIN_PLATFORM", -1);
        }
        return params;
    }

    // 清空设备缓存返回
    public static HashMap<String, Object> buildClearDevicesCacheResult() {
        HashMap<String, Object> params = new HashMap<>();
        // Unity is told only which notification fired; the map has no other keys.
        params.put("METHOD", "OnClearDeviceCacheNotify");
        //只要收到回调即可，不用给额外参数
        return params;
    }

    // 查询客服Ticket返回
    public static HashMap<String, Object> buildQueryCSTicketResult() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("METHOD", "OnQueryCsTicketNotify");
        //只要收到回调即可，不用给额外参数
        return params;
    }

    // 分享事件返回
    public static HashMap<String, Object> buildShareResult() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("METHOD", "OnShareNotify");
        //只要收到回调即可，不用给额外参数
        return params;
    }

    // 登出账号返回
    public static HashMap<String, Object> buildLogoutAccountResult() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("METHOD", "OnLogoutNotify");
        //只要收到回调即可，不用给额外参数
        return params;
    }

    // 用户调研返回
    public static HashMap<String, Object> buildUserAgreementResult() {
        HashMap<String, Object> params = new HashMap<>();
        // The METHOD value here is OnUserSurveyNotify.
        params.put("METHOD", "OnUserSurveyNotify");
        //只要收到回调即可，不用给额外参数
        return params;
    }

    // 删除账号返回
    public static HashMap<String, Object> buildDestroyUserResult() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("METHOD", "OnDeleteAccountNotify");
        //只要收到回调即可，不用给额外参数
        return params;
    }

    // 支付状态返回
    public static HashMap<String, Object> buildPayResult() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("METHOD", "OnPayNotify");
        // All three pay fields default to empty strings, PAY_AMOUNT included, so any real amount
        // must be put in by the caller.
        params.put("ORDER_ID", "");
        params.put("EXTRA_DATA", "");
        params.put("PAY_AMOUNT", "");
        return params;
    }

    // 游戏退出返回
    public static HashMap<String, Object> buildExitResult() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("METHOD", "OnExitNotify");
        //只要收到回调即可，不用给额外参数
        return params;
    }

    // 查询是否实名回调
    public static HashMap<String, Object> buildQueryRealNameResult() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("METHOD", "OnIsRealNameAuthNotify");
        // Defaults to false; this builder never sets true, so a positive result must be written
        // into the map afterwards.
        params.put("REAL_NAME_AUTH", false);
        return params;
    }

    // 查询是否登录回调
    public static HashMap<String, Object> buildQueryIsLoginResult() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("METHOD", "OnIsLoginNotify");
        // LOGINED starts false and is not read from UserManager, unlike the user fields of the
        // login builder.
        params.put("LOGINED", false);
        return params;
    }

    // 检测文本结果回调
    public static HashMap<String, Object> buildCheckTextResult() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("METHOD", "OnQueryTextLegalityNotify");
        // The result defaults to not legal with no source text until a caller fills both keys.
        params.put("LEGALITY", false);
        params.put("SOURCE_TEXT", "");
        return params;
    }
}
