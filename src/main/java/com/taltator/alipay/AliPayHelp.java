/*
 * Runs an Alipay payment for an order string and reports the outcome to an ISDKPayCallback. alipay
 * stores the callback in the singleton, then runs PayTask.payV2 on a worker thread from
 * ThreadUtils. handlerPayResult moves the returned map to the game activity's UI thread, wraps it
 * in AliPayResult, and maps status "9000" to paySuccess and any other status to payFailed with
 * ERROR_PAY_201223. The callback lives in one shared field, so a second alipay call made before
 * the first result arrives replaces the callback that this result will reach.
 */
package com.taltator.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.taltator.alipay.model.AliPayResult;
import com.taltator.common.listener.ISDKPayCallback;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.common.utils.ThreadUtils;

import java.util.Map;

public class AliPayHelp {

    private static AliPayHelp aliPayHelp;

    private ISDKPayCallback isdkPayCallback;

    private AliPayHelp() {
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two racing
     * threads from each creating one.
     */
    public static AliPayHelp getInstance() {
        if (aliPayHelp == null) {
            synchronized (AliPayHelp.class) {
                if (aliPayHelp == null) {
                    aliPayHelp = new AliPayHelp();
                }
            }
        }
        return aliPayHelp;
    }

    /**
     * 支付宝支付
     *
     */
    public void alipay(Activity activity,final String orderInfo, ISDKPayCallback callback) {
        this.isdkPayCallback = callback;
        try {
            // If activity is null, PayTask is built with the game activity from
            // SDKActivityManager.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(activity != null ? activity : SDKActivityManager.getInstance().getGameActivity());
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    // payV2 blocks until the Alipay flow ends, so its result is read here on the
                    // worker thread and then forwarded to the UI thread.
                    handlerPayResult(result);
                }
            };
            // 必须异步调用
            Runnable runnable = payRunnable;
            ThreadUtils.getNewFixedThreadPool().execute(runnable);
        } catch (Exception e) {
            // This catch covers only building and submitting the task; exceptions thrown inside
            // the worker's run do not reach it.
            LogUtil.d("阿里支付取消或失败");
            if (isdkPayCallback != null) {
                callback.payFailed(ErrorCode.ERROR_PAY_201223 , "阿里支付取消或失败");
            }

        }


    }


    private void handlerPayResult(Map<String, String> result) {
        // The game activity must be available when the result arrives, because the callback is
        // posted through its runOnUiThread.
        SDKActivityManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AliPayResult payResult = new AliPayResult(result);
                // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                String resultInfo = payResult.getResult();//同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                LogUtil.d("alipay " + resultStatus );
                // TextUtils.equals accepts a null status, which then takes the failure branch.
                if (TextUtils.equals(resultStatus, "9000")) {
                    LogUtil.d("alipay success " + resultInfo);
                    if (isdkPayCallback != null) {
                        isdkPayCallback.paySuccess();
                    }

                } else {
                    LogUtil.d("alipay fail" + resultInfo);
                    if (isdkPayCallback != null) {
                        isdkPayCallback.payFailed(ErrorCode.ERROR_PAY_201223 , "阿里支付取消或失败");
                    }

                }
            }
        });

    }

    /**
     * Does nothing; alipay works without this being called first.
     */
    public void init(Activity activity) {

    }

}
