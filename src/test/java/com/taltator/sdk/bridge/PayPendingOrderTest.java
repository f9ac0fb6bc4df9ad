/*
 * Opens an Alipay QR order, reads the pending-order record the SDK keeps in shared preferences,
 * closes every screen and writes that record back, as a game killed at that moment would leave it.
 * A fresh init must then send an order/detail request with that order number, leave the key empty
 * and give the game one message. The test polls the server's request log because the order check
 * can land after OnInitNotify has arrived.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltator.airisdk.core.ui.fragment.PayQrFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order the game was killed on, still unpaid, is checked once on the next start's init. */
@RunWith(RobolectricTestRunner.class)
public class PayPendingOrderTest extends PayScreens {

    @Test
    public void theNextInitChecksTheOrderLeftUnpaid() throws Exception {
        loginBySms("13800138016");
        press(payScreen("gem_60", "pending-1"), R.id.alipay_qr_pay_layout);
        screen(PayQrFragment.class);
        // The SDK keeps its open order under the key cur_sdk_order in the file taltator_sdk_sp, as
        // JSON that holds the OrderNo.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("taltator_sdk_sp", Context.MODE_PRIVATE);
        String left = prefs.getString("cur_sdk_order", "");
        assertTrue(left, left.contains("\"OrderNo\":\"TT"));
        // The game is killed with the QR screen up: what the file holds then is what the next start reads.
        Unity.closeScreens();
        Unity.idle();
        // Putting back the copy taken while the QR screen was up makes the next init read that
        // state, whatever closing the screens did to the key.
        prefs.edit().putString("cur_sdk_order", left).commit();
        // For a record holding "OrderNo":"TT123" the pattern keeps TT123.
        String orderNo = left.replaceAll(".*\"OrderNo\":\"(TT\\d+)\".*", "$1");
        // The count is taken before init so only a request made after it is checked.
        int checks = SdkStubServer.received("order/detail").size();

        UnityPlayer.messages.clear();
        TaltaTorSdkUnityBridge.init(game, "10001", "http://127.0.0.1:18080/");
        Unity.await("OnInitNotify");
        // Tries up to 100 rounds of 50 ms, about five seconds, until a new order/detail request
        // shows up.
        for (int i = 0; i < 100 && SdkStubServer.received("order/detail").size() == checks; i++) {
            Thread.sleep(50);
            Unity.idle();
        }
        assertEquals("{\"OrderNo\":\"" + orderNo + "\"}", SdkStubServer.received("order/detail").get(checks));
        // After the check the key holds an empty string: with the null default, a removed key
        // would show up as null instead.
        assertEquals("", prefs.getString("cur_sdk_order", null));
        // Since the clear before init the game holds one message, so checking the old order sends
        // the game nothing more.
        assertEquals(1, UnityPlayer.messages.size());
    }
}
