/*
 * Pays with WeChat in the app on a device without WeChat. The order is still created with PayType
 * wechat, and the pay then ends with 201221, a TT order number and the game's extra data.
 * Afterwards the waiting dialog is closed and BackgroundAct.backgroundAct is null.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltator.airisdk.core.base.BackgroundAct;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** WeChat pay in the app: the order's Wechat block goes to the served WeChat SDK, and no WeChat is installed. */
@RunWith(RobolectricTestRunner.class)
public class PayWechatTest extends PayScreens {

    @Test
    public void wechatNotInstalledEndsThePay() throws Exception {
        loginBySms("13800138014");
        press(payScreen("gem_60", "wx-1"), R.id.wechat_pay_layout);
        JSONObject result = Unity.await("OnPayNotify");
        assertTrue(SdkStubServer.received("order/create").get(0).contains("\"PayType\":\"wechat\""));
        assertEquals(201221, result.getInt("R_CODE"));
        assertEquals("微信未安装", result.getString("R_MSG"));
        assertTrue(result.getString("ORDER_ID").startsWith("TT"));
        assertEquals("wx-1", result.getString("EXTRA_DATA"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(BackgroundAct.backgroundAct == null);
    }
}
