/*
 * Defines the integer result codes used across the SDK, plus a few message strings. Zero means
 * success and -1 an unknown error. The remaining codes group by their leading digits, as the
 * constant names show: 100 to 102 for common, init and login failures, 110 for real-name and
 * play-time limits, 200 and 201 for payment, 431 and 432 for sharing, and 451 for a cancelled
 * update. They are plain constants with no lookup table, so callers compare them directly.
 */
package com.taltator.airisdk.core.config;

public class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_UN = -1;//未知错误
    /**
     * 101404 Sdk请求接口失败
     */
    public static final int ERROR_NET_REQUEST = 101404;

    /**
     * InitSDK 失败
     */
    public static final int ERROR_INIT_101501 = 101501;

    /**
     * 100403 参数错误
     */
    public static final int ERROR_COMMON_100403 = 100403;
    /**
     * 100401 请求错误
     */
    public static final int ERROR_COMMON_100401 = 100401;
    /**
     * 100502 请求错误
     */
    public static final int ERROR_COMMON_100502 = 100502;
    /**
     * 101100 请求错误
     */
    public static final int ERROR_COMMON_101100 = 101100;
    public static final int ERROR_COMMON_500100 = 500100;

    public static final int ERROR_COMMON_500403 = 500403;
    public static final int ERROR_COMMON_500404 = 500404;
    public static final int ERROR_COMMON_500110 = 500110;
    public static final int ERROR_COMMON_510404 = 510404;
    /**
     * 110130  未满18岁
     */
    public static final int ERROR_COMMON_110130 = 110130;

    /**
     * 102110 登录验证码错误
     */
    public static final int ERROR_COMMON_102110 = 102110;

    /**
     * 102115/预留参数
     */
    public static final int ERROR_COMMON_102115 = 102115;
    /**
     * 102403 参数错误
     */
    public static final int ERROR_COMMON_102403 = 102403;
    public static final int ERROR_COMMON_102120 = 102120;
    public static final int ERROR_LOGIN_101610 = 101610;


    /**
     * From here the 200xxx and 201xxx codes belong to payment, as their ERROR_PAY prefix marks.
     */
    public static final int ERROR_PAY_200404 = 200404;
    /**
     * 201180 用户实名未验证
     */
    public static final int ERROR_PAY_201180 = 201180;

    /**
     * 201190 用户游戏未登录
     */
    public static final int ERROR_PAY_201190 = 201190;
    /**
     * 201110 Order already receipt ，appstorepay Repeat 苹果校验重复
     */
    public static final int ERROR_PAY_REAL_NAME_201110 = 201110;

    /**
     * The 201221 to 201225 codes cover real-name payment limits, each explained by its own
     * trailing comment.
     */
    public static final int ERROR_PAY_201221 = 201221; //实名认证超过限额
    public static final int ERROR_PAY_201222 = 201222;//未成年不允许支付
    public static final int ERROR_PAY_201223 = 201223;//已过有效期

    public static final int ERROR_PAY_201224 = 201224;// 单笔限额
    public static final int ERROR_PAY_201225 = 201225;// 未授权
    public static final int ERROR_PAY_201370 = 201370; //用户暂停充值

    /**
     * The 200130 to 200134 codes describe product and store problems at purchase time.
     */
    public static final int ERROR_PAY_200130 = 200130; //商品值不一致
    public static final int ERROR_PAY_200131 = 200131; //购买数量不可超过10个

    public static final int ERROR_PAY_200132 = 200132; //商品不不存在

    public static final int ERROR_PAY_200133 = 200133; //店铺状态异常

    public static final int ERROR_PAY_200134 = 200134; //商品下架

    /**
     * 110120 实名认证异常
     */
    public static final int ERROR_REAL_NAME_110120 = 110120;

    /**
     * 110180 实名认证信息变更
     */
    public static final int ERROR_REAL_NAME_110180 = 110180;
    public static final int ERROR_REAL_NAME_110185 = 110185;

    /**
     * 110110 实名验证码错误
     */
    public static final int ERROR_REAL_NAME_CODE_110110 = 110110;

    /**
     * 实名参数错误,实名参数为空
     */
    public static final int ERROR_REAL_NAME_110150 = 110150;

    /**
     * 110140 用户账号处于在玩时长防沉迷中
     */
    public static final int ERROR_HEALTH_110140 = 110140;

    /**
     * 110170 用累计登陆时长超过7小时
     */
    public static final int ERROR_HEALTH_110170 = 110170;

    /**
     * 110160 用累计登陆时长超过1.5小时
     */
    public static final int ERROR_HEALTH_110160 = 110160;

    /**
     * The 431xxx codes belong to sharing and binding.
     */
    public static final int ERROR_SHARE_431000 = 431000;//数据校验错误
    public static final int ERROR_SHARE_431100 = 431100; //您正在玩游戏
    public static final int ERROR_SHARE_431101 = 431101;//现在不会影响您的游戏体验
    public static final int ERROR_SHARE_431404 = 431404;//请求错误
    public static final int ERROR_SHARE_431150 = 431150; //授权参数为空
    public static final int ERROR_SHARE_431110 = 431110; //"active_token is nil"
    public static final int ERROR_SHARE_431170 = 431170; //alreadybind
    public static final int NO_PAR_432000 = 432000;

    public static final int TAPTAP_CANCEL_UPDATE_451100 = 451100; //取消更新





    /**
     * These strings pair with SUCCESS, ERROR_UN and ERROR_PAY_REAL_NAME_201110 respectively; the
     * last matches the repeat text in that code's comment.
     */
    public static final String SuccessMsg = "success";
    public static final String UnknownMsg = "unknown error";
    public static final String PayAppStorePayRepeatMsg = "appstorepay Repeat";
    /**
     * Declared after the message strings, but it is an ordinary integer code like the rest.
     */
    public static final int ERROR_VERSION_300204 = 300204;
}
