/*
 * Builds the result maps sent back to the game: each static method returns a new HashMap whose
 * METHOD entry names the notify callback, with any extra keys preset to empty strings, fixed
 * numbers or false. Only buildInitResult reads SDK state, namely the debug log flag, the product
 * id from SdkConfig and the last logged-in user of the game activity. Values have mixed types
 * (strings, integers, booleans), so a reader must not assume every value is a String. Because each
 * call makes a new map, callers can add or change entries without touching other results.
 */
package com.taltator.airisdk.core.utils;

import com.taltator.airisdk.core.config.UserConfig;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.common.config.SdkConfig;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.LogUtil;

import java.util.HashMap;

/**
 * sdk返回unity结果
 * 组装数据
 */
public class ToUnityResult {

    /**
     * 初始化结果
     */
    public static HashMap<String, Object> buildInitResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnInitNotify");
        map.put("SHOW_LOG", LogUtil.DEBUG);
        // Concatenating with an empty string stores the id as text whatever type getPID returns.
        map.put("SDK_PID", "" + SdkConfig.getInstance().getPID());
        //登录状态  有上次登录用户表示上次登录过，null表示未登录
        UserConfig loginUser = DataManager.getInstance().getLastLoginedUser(SDKActivityManager.getInstance().getGameActivity());
        // No saved user gives LOGIN_PLATFORM -1 with empty uid and name; a saved user gives 1 and
        // its own uid and name.
        if (loginUser == null) {
            map.put("LOGIN_PLATFORM", -1);//-1 表示未登录
            map.put("LOGIN_UID", "");
            map.put("LOGIN_NAME", "");
        } else {
            map.put("LOGIN_PLATFORM", 1);//1 表示正常登录
            // Concatenation stores the uid as text, so a uid of 12345 becomes "12345".
            map.put("LOGIN_UID", "" + loginUser.getLoginUid());
            map.put("LOGIN_NAME", loginUser.getLoginUserName());
        }
        return map;
    }

    /**
     * GameSDK登录结果
     */
    public static HashMap<String, Object> buildLoginResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnLoginNotify");
        // Only METHOD and LOGIN_PLATFORM carry values here; the uid, name, token and mobile
        // entries are all empty strings.
        map.put("LOGIN_PLATFORM", 1);//1 表示正常登录
        map.put("LOGIN_UID", "");
        map.put("LOGIN_NAME", "");
        map.put("LOGIN_TOKEN", "");
        map.put("MOBILE", "");
        return map;
    }


    /**
     * 清除设备缓存结果
     *
     * @return
     */
    public static HashMap<String, Object> buildClearDevicesCacheResult() {
        HashMap<String, Object> map = new HashMap<>();
        // Like most builders in this class, only the METHOD entry is set.
        map.put("METHOD", "OnClearDeviceCacheNotify");
        return map;
    }

    /**
     * tapTap更新结果
     *
     * @return
     */
    public static HashMap<String, Object> buildTapTapUpdateGameResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnTapTapUpdateGameNotify");
        return map;
    }

    /**
     * 获取用户信息结果
     *
     * @return
     */
    public static HashMap<String, Object> buildGetUserInfoResult() {
        // Every user field, including both tokens and the expiry, starts as an empty string.
        HashMap<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnGetUserInfoNotify");
        map.put("ACCESS_TOKEN", "");
        map.put("REFRESH_TOKEN", "");
        map.put("EXPIRE_TIMES", "");
        map.put("LAST_LOGIN_TIME", "");
        map.put("UID", "");
        map.put("USER_NAME", "");

        return map;
    }

    /**
     * 查询客服工单结果
     *
     * @return
     */
    public static HashMap<String, Object> buildQueryCSTicketResult() {
        HashMap<String, Object> map = new HashMap<>();
        // Only the METHOD entry is set; no ticket fields are preset.
        map.put("METHOD", "OnQueryCsTicketNotify");
        return map;
    }

    /**
     * 分享结果
     */
    public static HashMap<String, Object> buildShareResult() {
        HashMap<String, Object> map = new HashMap<>();
        // The share result carries only its METHOD name.
        map.put("METHOD", "OnShareNotify");


        return map;
    }


    /**
     * 退出登录结果
     */
    public static HashMap<String, Object> buildLogoutAccountResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnLogoutNotify");

        return map;
    }

    /**
     * 游戏内查询用户协议
     */
    public static HashMap<String, Object> buildUserAgreementResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnUserSurveyNotify");
        return map;
    }

    /**
     * 游戏内请求验证码
     */
    public static HashMap<String, Object> buildSendSMSResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnSendSmsNotify");
        return map;
    }

    /**
     * 请求全部错误码
     */
    public static HashMap<String, Object> buildAllErrorMsgResult() {
        HashMap<String, Object> map = new HashMap<>();
        // Only the callback name is set; no error entries are added here.
        map.put("METHOD", "OnAllErrorMsgNotify");
        return map;
    }

    /**
     * 发送邮件
     */
    public static HashMap<String, Object> buildSendEmailResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnSendEmailNotify");
        return map;
    }

    /**
     * 实名认证结果
     */
    public static HashMap<String, Object> buildRealNameResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnRealNameNotify");
        return map;
    }

    /**
     * 注销用户
     */
    public static HashMap<String, Object> buildDestroyUserResult() {
        HashMap<String, Object> map = new HashMap<>();
        // Only the METHOD entry is set for this result.
        map.put("METHOD", "OnDestroyUserNotify");
        return map;
    }


    /**
     * 获取剩余时长
     */
    public static HashMap<String, Object> buildGetDurationResult() {
        HashMap<String, Object> map = new HashMap<>();
        // Only the METHOD entry is set; no duration field is preset.
        map.put("METHOD", "SurplusTimeNotify");
        return map;
    }

    /**
     * 游戏内购买
     */
    public static HashMap<String, Object> buildPayResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnPayNotify");
        // The three payment entries are all empty strings, so PAY_AMOUNT is a String, not a
        // number.
        map.put("ORDER_ID", "");//流水号 用户可根据流水号去重
        map.put("EXTRA_DATA", "");//透传字段
        map.put("PAY_AMOUNT", "");//金额
        return map;
    }

    /**
     * 关键字检测
     */
    public static HashMap<String, Object> buildCheckTextResult() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("METHOD", "OnQueryTextLegalityNotify");
        // LEGALITY is stored as a Boolean, false by default, unlike the string entries elsewhere.
        map.put("LEGALITY", false);//true/false
        map.put("SOURCE_TEXT", "");//检测的原始文本
        return map;
    }


}
