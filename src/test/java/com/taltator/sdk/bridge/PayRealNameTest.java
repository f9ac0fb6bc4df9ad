/*
 * Makes order/create fail with a real-name code and checks that the pay ends either way. After
 * 110180 the real-name form opens; a valid name and adult ID pass, a success toast shows, and the
 * game gets 201110 with its extra data. After 110150 the form is closed unfilled; the game gets
 * -1, and a logout is the first message after the pay request.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taltator.airisdk.core.ui.fragment.RealNameAuthFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An order the server refuses for want of real-name sends the player to the real-name screen; the game hears either way. */
@RunWith(RobolectricTestRunner.class)
public class PayRealNameTest extends PayScreens {

    @Test
    public void realNameAtPayEndsThePayWhetherPassedOrClosed() throws Exception {
        loginBySms("13800138017");
        // Set before each round so that round's order/create is the refused one.
        SdkStubServer.refuseNext("order/create", 110180);
        press(payScreen("gem_60", "rn-1"), R.id.alipay_qr_pay_layout);
        View form = screen(RealNameAuthFragment.class);
        type(form, R.id.real_name, REAL_NAME);
        type(form, R.id.id_card, ADULT_ID);
        press(form, R.id.submit);
        JSONObject passed = Unity.await("OnPayNotify");
        assertEquals(201110, passed.getInt("R_CODE"));
        assertEquals("rn-1", passed.getString("EXTRA_DATA"));
        assertEquals("认证成功", toast());

        SdkStubServer.refuseNext("order/create", 110150);
        press(payScreen("gem_60", "rn-2"), R.id.alipay_qr_pay_layout);
        press(screen(RealNameAuthFragment.class), R.id.iv_close);
        JSONObject closed = Unity.await("OnPayNotify");
        assertEquals(-1, closed.getInt("R_CODE"));
        assertEquals("rn-2", closed.getString("EXTRA_DATA"));
        // payScreen cleared the messages, so index 0 is the first one the game got during this
        // second pay.
        assertTrue(UnityPlayer.messages.get(0).contains("\"METHOD\":\"OnLogoutNotify\""));
    }
}
