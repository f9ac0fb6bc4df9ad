/*
 * Before each test, swaps the official plugin for a plain SimpleDefaultSDKChannel via
 * Unity.usePlugin, and puts the saved plugin back afterwards. Each bridge call then shows a
 * confirm dialog, answered with Unity.click by title and button text. In the calls checked here,
 * confirming gives R_CODE 0, cancelling gives -1, and the two role calls send nothing either way.
 * A cancelled init leaves a later login without a dialog or a message.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltator.supersdk.plugin.base.IPlugin;
import com.taltator.supersdk.plugin.impl.SimpleDefaultSDKChannel;
import com.taltator.supersdk.services.YSSuperManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The test channel: every job shows a confirm dialog and sends what the player chose. */
@RunWith(RobolectricTestRunner.class)
public class TestChannelTest {

    private TaltaTorUnityPlayerActivity game;
    private IPlugin official;

    @Before
    public void setUp() throws Exception {
        // Saved before the swap so that tearDown can restore it.
        official = YSSuperManager.getInstance().getRealPlugin();
        Unity.usePlugin(new SimpleDefaultSDKChannel());
        // Messages are cleared before the activity is built, so the counts and awaits see only
        // this test's traffic.
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(TaltaTorUnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Unity.usePlugin(official);
    }

    private JSONObject init() throws Exception {
        TaltaTorSdkUnityBridge.init(game, "10001", "");
        Unity.click("是否初始化？", "确定");
        return Unity.await("OnInitNotify");
    }

    @Test
    public void jobsSendWhatThePlayerChose() throws Exception {
        JSONObject result = init();
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals("test", result.getString("CHANNEL"));

        TaltaTorSdkUnityBridge.login(game);
        Unity.click("是否登录？", "确定");
        result = Unity.await("OnLoginNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals("1111111", result.getString("LOGIN_UID"));

        TaltaTorSdkUnityBridge.pay(game, "p1", "http://notify", "extra");
        Unity.click("是否支付？", "取消");
        assertEquals(-1, Unity.await("OnPayNotify").getInt("R_CODE"));

        TaltaTorSdkUnityBridge.switchAccount(game);
        Unity.click("是否切换账号？", "确定");
        assertEquals(0, Unity.await("OnLogoutNotify").getInt("R_CODE"));

        TaltaTorSdkUnityBridge.exit(game);
        Unity.click("是否退出游戏？", "取消");
        assertEquals(-1, Unity.await("OnExitNotify").getInt("R_CODE"));

        // Messages are counted before the two role calls; an equal count afterwards shows that
        // neither confirming nor cancelling sends anything.
        int before = UnityPlayer.messages.size();
        TaltaTorSdkUnityBridge.createRole(game, "r1", "role", 1L);
        Unity.click("是否提交角色信息？", "确定");
        TaltaTorSdkUnityBridge.roleInfoUpload(game, "r1", "role", 1L);
        Unity.click("是否提交角色信息？", "取消");
        assertEquals(before, UnityPlayer.messages.size());

        // queryInterface reports createRole as supported and share as not.
        assertTrue(TaltaTorSdkUnityBridge.queryInterface(game, "createRole"));
        assertFalse(TaltaTorSdkUnityBridge.queryInterface(game, "share"));
    }

    @Test
    public void cancelledInitLeavesTheOtherJobsSilent() throws Exception {
        TaltaTorSdkUnityBridge.init(game, "10001", "");
        Unity.click("是否初始化？", "取消");
        assertEquals(-1, Unity.await("OnInitNotify").getInt("R_CODE"));
        int before = UnityPlayer.messages.size();
        TaltaTorSdkUnityBridge.login(game);
        // Unity.idle runs pending main-looper work, so any dialog login would show is already up.
        Unity.idle();
        // If login had shown a dialog it would be the latest and showing; instead the latest is
        // the dismissed init dialog.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(before, UnityPlayer.messages.size());
    }
}
