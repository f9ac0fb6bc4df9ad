/*
 * Follows a WeChat QR pay to success. The QR code on the screen is decoded to get the order
 * number, the server is told that order is paid, and the screen's polling must show the success
 * layout within twenty clock seconds. Going back to the game then sends OnPayNotify with code 0,
 * the order number, the extra data and 3000 for a price shown as 30.00.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.taltator.airisdk.core.ui.fragment.PayQrFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A QR pay the player completes: the server stand-in marks the order paid while the QR screen polls. */
@RunWith(RobolectricTestRunner.class)
public class PayQrPaidTest extends PayScreens {

    @Test
    public void aPaidOrderEndsInSuccess() throws Exception {
        loginBySms("13800138011");
        press(payScreen("gem_300", "qr-paid"), R.id.wechat_qr_pay_layout);
        View qr = screen(PayQrFragment.class);
        String url = scan(qr, R.id.pay_qr_iv);
        // The order number is the path segment after /pay/qr/ up to the query: TT42 from
        // .../pay/qr/TT42?type=... .
        String orderNo = url.replaceAll(".*/pay/qr/([^?]+).*", "$1");
        SdkStubServer.markOrderPaid(orderNo);
        View success = qr.findViewById(R.id.pay_success_layout);
        // The success layout only shows once a poll sees the paid order, so the clock must be run
        // forward.
        waitSeconds(() -> success.getVisibility() == View.VISIBLE);
        press(qr, R.id.back_game_btn);
        JSONObject result = Unity.await("OnPayNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(orderNo, result.getString("ORDER_ID"));
        assertEquals("qr-paid", result.getString("EXTRA_DATA"));
        assertEquals("3000", result.getString("PAY_AMOUNT"));
    }
}
