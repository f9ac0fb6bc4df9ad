package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pay's checks before an order: the parameters, init, login and a repeated extraData. */
@RunWith(RobolectricTestRunner.class)
public class PayParametersTest extends OfficialChannel {

    private JSONObject pay(String productId, String notifyUrl, String extraData) throws Exception {
        UnityPlayer.messages.clear();
        TaltaTorSdkUnityBridge.pay(game, productId, notifyUrl, extraData);
        return Unity.await("OnPayNotify");
    }

    @Test
    public void emptyParametersNoInitNoLoginAndARepeatedExtraData() throws Exception {
        // The game's callback is set by init: here an init the player declined, so the SDK is not initialised.
        initAnswering(R.id.btn_tips_cancel);
        String[][] empty = {{"", "http://game/notify", "e1"}, {"gem_60", "", "e1"}, {"gem_60", "http://game/notify", ""}};
        for (String[] p : empty) {
            JSONObject result = pay(p[0], p[1], p[2]);
            assertEquals(-1, result.getInt("R_CODE"));
            assertEquals("支付参数为空", result.getString("R_MSG"));
        }
        assertEquals("未初始化", pay("gem_60", "http://game/notify", "e1").getString("R_MSG"));
        initAnswering(R.id.btn_tips_ok);

        UnityPlayer.messages.clear();
        TaltaTorSdkUnityBridge.pay(game, "gem_60", "http://game/notify", "e1");
        Activity payScreen = Unity.nextScreen();
        assertEquals("60钻石", ((TextView) payScreen.findViewById(R.id.product_desc)).getText().toString());
        assertEquals("6.00", ((TextView) payScreen.findViewById(R.id.price)).getText().toString());
        // Without a login the server refuses the order; the SDK drops the session as for every 100401.
        Unity.tap(payScreen, R.id.alipay_layout);
        JSONObject logout = Unity.await("OnLogoutNotify");
        assertEquals("登录已失效，请重新登录", logout.getString("R_MSG"));
        assertEquals(1, SdkStubServer.received("order/create").size());

        JSONObject repeated = pay("gem_60", "http://game/notify", "e1");
        assertEquals(201370, repeated.getInt("R_CODE"));
        assertEquals("e1", repeated.getString("EXTRA_DATA"));
    }
}
