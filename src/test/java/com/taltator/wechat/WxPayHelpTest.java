/*
 * Checks how WxPayHelp reports WeChat pay results through one ISDKPayCallback that writes
 * "success" or "code msg" into result[0]. Without a WeChat app, wxpay fails at once with 201221
 * "微信未安装". In the second test, wxpay is called first so that each WXPayEntryActivity's onResp
 * reaches this callback. The codes map as follows: 0 gives success, -1 gives 201222, and -2 and -5
 * give 201221, each with its own message.
 */
package com.taltator.wechat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taltator.common.listener.ISDKPayCallback;
import com.taltator.wechat.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WeChat pay: no WeChat app here; WXPayEntryActivity maps WeChat's answer to the pay result. */
@RunWith(RobolectricTestRunner.class)
public class WxPayHelpTest {

    /**
     * A fresh field per test instance; it is not reset between loop rounds, but each expected
     * value differs, so a stale result would still fail.
     */
    private final String[] result = new String[1];
    private final ISDKPayCallback callback = new ISDKPayCallback() {
        @Override
        public void paySuccess() {
            result[0] = "success";
        }

        @Override
        public void payFailed(int code, String msg) {
            result[0] = code + " " + msg;
        }
    };

    @Test
    public void payWithoutWeChatFailsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WxPayHelp.getInstance().setWechatAppid("wx5c3f1e8a2b7d9046");
        WxPayHelp.getInstance().init(activity);
        WxPayHelp.getInstance().wxpay("wx5c3f1e8a2b7d9046", "1900000109", "wxT1", "Sign=WXPay", "n1", "1700000000", "S1", callback);
        assertEquals("201221 微信未安装", result[0]);
    }

    @Test
    public void payResponsesMapToThePayResult() {
        WxPayHelp.getInstance().wxpay("wx5c3f1e8a2b7d9046", "1900000109", "wxT1", "Sign=WXPay", "n1", "1700000000", "S1", callback);
        int[] codes = {0, -1, -2, -5};
        String[] expected = {"success", "201222 wechat pay fail", "201221 wechat pay cancel", "201221 wechat pay 系统错误"};
        for (int i = 0; i < codes.length; i++) {
            // Only create() is run; onResp is called directly with a hand-made PayResp.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            entry.onResp(resp);
            assertEquals(expected[i], result[0]);
        }
    }
}
