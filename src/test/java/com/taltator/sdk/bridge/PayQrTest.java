/*
 * An Alipay QR pay the player leaves unpaid. The screen's hint and product, the URL its QR code
 * encodes and at least three order/detail polls are checked. Closing asks first: the cancel choice
 * keeps the QR code up, and the confirm choice ends the pay with 201223, "pay cancel" and the
 * order number read from the code.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.taltator.airisdk.core.ui.fragment.PayQrFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QR pay left unpaid: the QR screen shows the order's code, polls the order and asks before it cancels. */
@RunWith(RobolectricTestRunner.class)
public class PayQrTest extends PayScreens {

    @Test
    public void closingAnUnpaidQrPayAsksThenCancels() throws Exception {
        loginBySms("13800138012");
        press(payScreen("gem_60", "qr-unpaid"), R.id.alipay_qr_pay_layout);
        View qr = screen(PayQrFragment.class);
        assertEquals("请使用支付宝扫码支付", ((TextView) qr.findViewById(R.id.qr_code_tv)).getText().toString());
        assertEquals("60钻石", ((TextView) qr.findViewById(R.id.product_desc)).getText().toString());
        String url = scan(qr, R.id.pay_qr_iv);
        // The URL carries the order number, the pay type and the price as shown, 6.00 for gem_60.
        assertTrue(url, url.matches("http://127.0.0.1:18080/pay/qr/TT\\d+\\?type=alipay_qrcode&amount=6.00"));
        // Three polls show that the screen keeps checking the order while it stays open.
        waitSeconds(() -> SdkStubServer.received("order/detail").size() >= 3);

        press(qr, R.id.iv_close);
        answer("确定要取消支付吗？", "取消");
        // The QR image still visible shows that cancelling the dialog left the pay running.
        assertEquals(View.VISIBLE, qr.findViewById(R.id.pay_qr_iv).getVisibility());
        press(qr, R.id.iv_close);
        answer("确定要取消支付吗？", "确定");
        JSONObject result = Unity.await("OnPayNotify");
        assertEquals(201223, result.getInt("R_CODE"));
        assertEquals("pay cancel", result.getString("R_MSG"));
        assertEquals(url.replaceAll(".*/pay/qr/([^?]+).*", "$1"), result.getString("ORDER_ID"));
    }
}
