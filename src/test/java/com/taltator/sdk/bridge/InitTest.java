/*
 * Runs a first init that the player agrees to and checks its result: R_CODE 0 and channel
 * "official". The client-code request must have reached the server. The bridge's lookups must
 * answer as this channel does. A second init must then answer without showing the consent screen.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Init of the official channel against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest extends OfficialChannel {

    @Test
    public void agreeingFinishesInitAndALaterInitSkipsTheScreen() throws Exception {
        JSONObject result = initAnswering(R.id.btn_tips_ok);
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals("official", result.getString("CHANNEL"));
        // Init must have made at least one client-code request to the server.
        assertFalse(SdkStubServer.received("common/client-code").isEmpty());
        assertTrue(TaltaTorSdkUnityBridge.getCADPA(game).contains("APPROPRIATE_AGE_MSG"));
        assertFalse(TaltaTorSdkUnityBridge.queryErrorMsg(game, 101100).isEmpty());
        // A code with no message gives an empty string, not null.
        assertEquals("", TaltaTorSdkUnityBridge.queryErrorMsg(game, 999999));
        assertTrue(TaltaTorSdkUnityBridge.queryInterface(game, "showUserCenter"));
        // exit is reported as not offered, while showUserCenter is.
        assertFalse(TaltaTorSdkUnityBridge.queryInterface(game, "exit"));

        UnityPlayer.messages.clear();
        // No tap follows, so an R_CODE of 0 shows this init finished without the consent screen.
        TaltaTorSdkUnityBridge.init(game, "10001", "http://127.0.0.1:18080/");
        assertEquals(0, Unity.await("OnInitNotify").getInt("R_CODE"));
    }
}
