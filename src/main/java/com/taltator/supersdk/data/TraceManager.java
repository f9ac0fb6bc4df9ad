/*
 * Builds analytics events as string maps and hands them to the UdataHelp and AdjustHelp trackers.
 * Each event method merges up to three field groups: the SDK version from addCommonFiled, the user
 * id and game role from addUserCommonFiled, and order and product data from addPayCommonFiled. It
 * then adds its own keys and calls userEventUpload with a fixed event name. The groups use
 * distinct keys, so the order of the putAll calls does not change the result. userEventUpload
 * drops every event until InitManager reports init, and sends the rest on a pool thread.
 */
package com.taltator.supersdk.data;

import android.text.TextUtils;

import com.taltator.adjust.AdjustHelp;
import com.taltator.common.config.UserConfig;
import com.taltator.common.model.bean.OrderInfo;
import com.taltator.common.model.bean.PayInfo;
import com.taltator.common.model.bean.ShareInfo;
import com.taltator.common.services.UserManager;
import com.taltator.common.utils.ThreadUtils;
import com.taltator.supersdk.model.params.GameRole;
import com.taltator.supersdk.services.InitManager;
import com.taltator.supersdk.services.LoginManager;
import com.taltator.supersdk.services.PayManager;
import com.taltator.supersdk.services.ShareManager;
import com.taltator.supersdk.services.YSSuperManager;
import com.taltator.udata.UdataHelp;

import java.util.HashMap;

public class TraceManager
{
    /**
     * Created lazily by getInstance under a lock on the class.
     */
    private static TraceManager instance;

    public static TraceManager getInstance()
    {
        if (instance == null)
        {
            synchronized (TraceManager.class)
            {
                if (instance == null)
                {
                    instance = new TraceManager();
                }
            }
        }
        return instance;
    }

    /**
     * description: 用户分享意图（点击某个分享的按钮时调用了分享接口）
     */
    public void eventUserShareIntention(ShareInfo param)
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addUserCommonFiled());
        hashMap.putAll(addCommonFiled());
        hashMap.put("ysdk_open_type", "click");
        // param must be non-null, since its type and web URL are read without a check, unlike in
        // eventShare.
        hashMap.put("ysdk_content_type",
                    ShareManager.getInstance().convertType(param.getType()));
        hashMap.put("ysdk_link", param.getWebUrl());
        hashMap.put("ysdk_interface_type", "web");
        userEventUpload("ysdk_user_share_intention", hashMap);
    }


    /**
     * description: 用户切换账号
     */
    public void eventUserSwitchAccount()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        hashMap.putAll(addUserCommonFiled());
        userEventUpload("ysdk_user_switch_account", hashMap);
    }

    /**
     * description: 用户埋点 1： 初始化事件
     */
    public void eventInit()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        // Only the SDK version is sent here; no user fields are added.
        userEventUpload("ysdk_init", hashMap);
    }

    /**
     * description: 用户埋点 2： 异常事件上报
     */
    public void eventErr(String errMsg)
    {
        HashMap hashMap = new HashMap<>();
        // Writing "" + errMsg turns a null message into the text "null". No user fields are added,
        // so errors look the same whether or not anyone is logged in.
        hashMap.put("ysdk_err_msg", "" + errMsg);
        hashMap.putAll(addCommonFiled());
        userEventUpload("ysdk_err", hashMap);
    }

    /**
     * description: 用户埋点 3： 登录事件
     */
    public void eventUserLogin(String loginType)
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addUserCommonFiled());
        hashMap.putAll(addCommonFiled());
        // loginType is put as given, so a null arrives in the map as a null value.
        hashMap.put("ysdk_login_type", loginType);
        userEventUpload("ysdk_user_login", hashMap);
    }


    /**
     * description: 用户埋点 4： 打开问卷调查
     */
    public void eventUserOpenSurvey(String surveyId)
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        hashMap.putAll(addUserCommonFiled());
        hashMap.put("ysdk_survey_id", surveyId);
        userEventUpload("ysdk_user_open_survey", hashMap);
    }

    /**
     * description: 用户进入支付结算
     */
    public void eventUserPayCheckout()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        hashMap.putAll(addUserCommonFiled());
        hashMap.putAll(addPayCommonFiled());
        userEventUpload("ysdk_user_pay_checkout", hashMap);
    }

    /**
     * description: 用户支付失败
     */
    public void eventUserPayFailed()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        hashMap.putAll(addUserCommonFiled());
        hashMap.putAll(addPayCommonFiled());
        userEventUpload("ysdk_user_pay_failed", hashMap);
    }

    /**
     * description: 用户分享
     */
    public void eventShare(ShareInfo data, String paramsShareType)
    {
        if (data == null)
        {
            // A null share info sends no event at all.
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addUserCommonFiled());
        hashMap.putAll(addCommonFiled());
        hashMap.put("ysdk_share_type", paramsShareType);      //分享的类型
        hashMap.put("ysdk_open_type", "click");
        hashMap.put("ysdk_content_type",
                    ShareManager.getInstance().convertType(data.getType()));
        hashMap.put("ysdk_link", data.getWebUrl());
        hashMap.put("ysdk_interface_type", "web");
        userEventUpload("ysdk_user_share", hashMap);
    }

    /**
     * description: 游戏方提交上来角色信息
     */
    public void eventRoleInfoUpload()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        hashMap.putAll(addUserCommonFiled());
        userEventUpload("ysdk_role_info_upload", hashMap);
    }

    /**
     * description:  用户充值回调结果一致性校验
     */
    public void eventUserPaidLevel(String level)
    {
        if (TextUtils.isEmpty(level))
        {
            // A null or empty level sends nothing. RLevelHelp calls this with the level from the
            // order detail once the order is paid.
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        hashMap.putAll(addUserCommonFiled());
        hashMap.put("ysdk_paid_level", level);
        userEventUpload("ysdk_user_paid_level", hashMap);
    }

    /**
     * description:  账号创建
     */
    public void eventAccountCreate()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        hashMap.putAll(addUserCommonFiled());
        // The create type is always the same fixed string.
        hashMap.put("ysdk_create_type", "bilibili");
        userEventUpload("ysdk_account_create", hashMap);
    }

    /**
     * description:  用户注销意图
     */
    public void eventDelAccountIntention()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        hashMap.putAll(addUserCommonFiled());
        userEventUpload("ysdk_del_account_intention", hashMap);
    }

    /**
     * description:  用户注销
     */
    public void eventDelAccount()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        hashMap.putAll(addUserCommonFiled());
        userEventUpload("ysdk_del_account", hashMap);
    }

    /**
     * description: 用户支付意图
     */
    public void eventUserPayIntention()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.putAll(addCommonFiled());
        hashMap.putAll(addUserCommonFiled());
        hashMap.putAll(addPayCommonFiled());
        userEventUpload("ysdk_user_pay_intention", hashMap);
    }

    /**
     * Sends one named event with its fields to both trackers, asynchronously.
     */
    public void userEventUpload(String eventName, HashMap<String, String> hashMap)
    {
        if (!InitManager.getInstance().isInit())
        {
            // Before init, events are dropped, not queued.
            return;
        }
        // A null map becomes an empty one, so the trackers always get a map. A caller's map is
        // passed on as is and is read later on a pool thread, so it must not be changed after the
        // call.
        HashMap<String, String> finalHashMap =
                (hashMap == null) ? new HashMap<String, String>() : hashMap;
        // The activity is read when the task runs, not when the event was built.
        ThreadUtils.getNewFixedThreadPool().submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Both trackers sit in one try block, so an exception from the first skips the
                    // second.
                    UdataHelp.getInstance()
                             .track(YSSuperManager.getInstance().getActivity(), eventName,
                                    finalHashMap);
                    AdjustHelp.getInstance()
                              .track(YSSuperManager.getInstance().getActivity(), eventName,
                                     finalHashMap);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    public HashMap<String, String> addCommonFiled()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        // The version is a fixed string, the same on every event.
        hashMap.put("ysdk_sdk_version", "1.10.0");
        return hashMap;
    }

    public HashMap<String, String> addUserCommonFiled()
    {
        HashMap<String, String> hashMap = new HashMap<>();

        UserConfig userConfigInfo = UserManager.getInstance().getCurrLoginedUser();
        // Both branches fill the same three keys, so the map always holds uid, role id and role
        // name, empty when unknown.
        if (userConfigInfo != null)
        {
            hashMap.put("ysdk_sdk_uid", "" + userConfigInfo.getUid());
            GameRole gameRole = LoginManager.getInstance().getGameRole();
            if (gameRole == null)
            {
                hashMap.put("ysdk_role_id", "");
                hashMap.put("ysdk_role_name", "");
            }
            else
            {
                // If either getter returns null, "" + turns it into the text "null" rather than an
                // empty string.
                hashMap.put("ysdk_role_id", "" + gameRole.getRoleID());
                hashMap.put("ysdk_role_name", "" + gameRole.getRoleName());
            }
        }
        else   //未登录时, 上报空值
        {
            hashMap.put("ysdk_sdk_uid", "");
            hashMap.put("ysdk_role_id", "");
            hashMap.put("ysdk_role_name", "");
        }
        return hashMap;
    }

    /**
     * description: 增加支付的公共上报参数
     */
    public HashMap<String, String> addPayCommonFiled()
    {
        HashMap<String, String> hashMap = new HashMap<>();
        // Pay and order info are read from PayManager when the event is built, so the event
        // describes whichever order PayManager holds at that moment.
        PayInfo payInfo = PayManager.getInstance().getPayInfo();
        OrderInfo orderInfo = PayManager.getInstance().getOrderInfo();
        if (orderInfo != null)
        {
            // Order number and amount come only from OrderInfo; with no order, both are empty
            // strings.
            hashMap.put("ysdk_order_no", "" + orderInfo.getOrderNo());
            hashMap.put("ysdk_amount", "" + orderInfo.getAmount());
        }
        else
        {
            hashMap.put("ysdk_order_no", "");
            hashMap.put("ysdk_amount", "");
        }

        if (payInfo != null)
        {
            hashMap.put("ysdk_product_id", "" + payInfo.getGameProductID());
            // A null or empty description becomes an empty string.
            hashMap.put("ysdk_product_name",
                        TextUtils.isEmpty(payInfo.getProductDesc()) ? "" : payInfo.getProductDesc());
        }
        else
        {
            hashMap.put("ysdk_product_id", "");
            hashMap.put("ysdk_product_name", "");
        }

        // The pay type is put exactly as PayManager returns it, unlike the fields above, which
        // fall back to empty strings. The currency is always the same fixed code.
        hashMap.put("ysdk_partner", PayManager.getInstance().getPayType());
        hashMap.put("ysdk_currency", "CNY");
        return hashMap;
    }

}
