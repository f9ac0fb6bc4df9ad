/*
 * Logs in by SMS, then calls switchAccount twice. Cancelling the confirm dialog sends the game
 * nothing. Confirming sends OnLogoutNotify with R_CODE 0 and "success" and leaves no current user,
 * and the next login shows QuickLoginFragment.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.ui.fragment.QuickLoginFragment;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** switchAccount asks first; yes logs out and the next login shows the login screens again. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest extends OfficialChannel {

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    @Test
    public void noSendsNothingYesLogsOut() throws Exception {
        loginBySms("13200132000");
        // Clearing the messages makes Unity.last return null unless the cancelled dialog sends
        // something.
        UnityPlayer.messages.clear();
        TaltaTorSdkUnityBridge.switchAccount(game);
        answer("您确定要切换账号吗？", "取消");
        assertNull(Unity.last());

        TaltaTorSdkUnityBridge.switchAccount(game);
        answer("您确定要切换账号吗？", "确定");
        JSONObject logout = Unity.await("OnLogoutNotify");
        assertEquals(0, logout.getInt("R_CODE"));
        assertEquals("success", logout.getString("R_MSG"));
        // With no current user left, the following login call is expected to show a login screen
        // rather than finish by itself.
        assertNull(DataManager.getInstance().getCurrLoginedUser());

        TaltaTorSdkUnityBridge.login(game);
        screen(QuickLoginFragment.class);
    }
}
