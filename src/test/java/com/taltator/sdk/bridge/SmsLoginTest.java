/*
 * Logs in by SMS code with 13800138000 and checks what follows: the result JSON sent to the game,
 * the player name on the overlay, the request the stub server got, the stored account and the
 * first heartbeat.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login by SMS code through the official channel's screens. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest extends OfficialChannel {

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    @Test
    public void smsCodeLoginReachesTheGame() throws Exception {
        JSONObject login = loginBySms("13800138000");
        assertEquals("玩家8000", ((TextView) overlay(R.id.sign_username_tv)).getText().toString());
        assertEquals(0, login.getInt("R_CODE"));
        // The masked form keeps the first three and last four digits, so 13800138000 becomes
        // 138****8000.
        assertEquals("138****8000", login.getString("LOGIN_NAME"));
        assertEquals("138****8000", login.getString("MOBILE"));
        assertFalse(login.getString("LOGIN_TOKEN").isEmpty());
        // Unlike the masked values above, the request body must carry the full number as OpenID.
        assertTrue(SdkStubServer.received("user/login").stream().anyMatch(b -> b.contains("\"OpenID\":\"13800138000\"")));
        // The uid sent to the game is compared as a string with the first stored logged-in user's
        // uid.
        assertEquals(login.getString("LOGIN_UID"), String.valueOf(DataManager.getInstance().getAllLoginedUsers(game).get(0).getLoginUid()));
        // Waits up to 100 times 50 ms, five seconds, for the first heartbeat/pulse request.
        for (int i = 0; i < 100 && SdkStubServer.received("heartbeat/pulse").isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The body must be exactly a one-key JSON object whose PI value starts with 1, continues
        // with word characters and ends with zz.
        assertTrue(SdkStubServer.received("heartbeat/pulse").get(0).matches("\\{\"PI\":\"1\\w+zz\"}"));
    }
}
