/*
 * Checks that the product list is fetched once per run: the first pay requests order/products, and
 * a second pay for another product reads the table kept from it. Closing the pay screen asks
 * first; "继续支付" keeps the screen, and "放弃支付" ends the pay with 201224 and the game's extra data.
 * The second order's create body is checked field by field.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.taltator.airisdk.core.ui.fragment.PayQrFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The product: fetched from the server once, then found in the local table; the pay screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class PayProductTest extends PayScreens {

    @Test
    public void productsAreFetchedOnceAndThePayScreenShowsTheProduct() throws Exception {
        loginBySms("13800138015");
        View pay = payScreen("gem_300", "product-1");
        // One fetch serves the first pay.
        assertEquals(1, SdkStubServer.received("order/products").size());
        assertEquals("300钻石", ((TextView) pay.findViewById(R.id.product_desc)).getText().toString());
        assertEquals("30.00", ((TextView) pay.findViewById(R.id.price)).getText().toString());
        press(pay, R.id.iv_close);
        answer("确定要放弃本次支付吗？", "继续支付");
        press(pay, R.id.iv_close);
        answer("确定要放弃本次支付吗？", "放弃支付");
        JSONObject closed = Unity.await("OnPayNotify");
        assertEquals(201224, closed.getInt("R_CODE"));
        assertEquals("product-1", closed.getString("EXTRA_DATA"));

        pay = payScreen("gem_60", "product-2");
        // Still one: gem_60 is found in the table kept since the first fetch, with no new request.
        assertEquals(1, SdkStubServer.received("order/products").size());
        assertEquals("60钻石", ((TextView) pay.findViewById(R.id.product_desc)).getText().toString());
        press(pay, R.id.wechat_qr_pay_layout);
        screen(PayQrFragment.class);
        // The game's gem_60 is sent as the numeric ProductId 1, next to the pay type, the extra
        // data and the notify URL.
        assertEquals("{\"PayType\":\"wechat_qrcode\",\"ProductId\":1,\"ExtraData\":\"product-2\",\"NotifyURL\":\"" + NOTIFY_URL + "\"}",
                SdkStubServer.received("order/create").get(0));
    }
}
