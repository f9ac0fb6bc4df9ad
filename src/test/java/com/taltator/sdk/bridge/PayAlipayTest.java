package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Alipay in the app: the served Alipay SDK gets the order's pay parameters; with no Alipay app it does not pay. */
@RunWith(RobolectricTestRunner.class)
public class PayAlipayTest extends PayScreens {

    @Test
    public void alipayWithoutTheAppEndsUnpaid() throws Exception {
        loginBySms("13800138013");
        press(payScreen("gem_680", "ali-1"), R.id.alipay_layout);
        JSONObject result = Unity.await("OnPayNotify");
        assertTrue(SdkStubServer.received("order/create").get(0).contains("\"PayType\":\"alipay\""));
        // The dialog that asks whether the payment is done is closed by the Alipay SDK's answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(201223, result.getInt("R_CODE"));
        assertEquals("阿里支付取消或失败", result.getString("R_MSG"));
        assertTrue(result.getString("ORDER_ID").startsWith("TT"));
        assertEquals("6800", result.getString("PAY_AMOUNT"));
    }
}
