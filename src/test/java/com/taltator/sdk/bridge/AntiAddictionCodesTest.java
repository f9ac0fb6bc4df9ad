/*
 * Logs an underage account in once through the form, then logs it in again several times. Each
 * time, SdkStubServer refuses the next remaining-time query with a chosen code, and the test
 * checks where that code leads. loginAnswered clears the captured UnityPlayer messages first, so
 * each await sees only the new login's messages. logoutAfterTip expects the tips activity with the
 * given text, taps OK and returns the logout notification. Every step relies on the account saved
 * by the first login.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltator.airisdk.core.ui.activity.RNRuleTipsActivity;
import com.taltator.airisdk.core.ui.fragment.QuickLoginFragment;
import com.taltator.airisdk.core.ui.fragment.RealNameAuthFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Where each server code of the remaining-time query leads an underage player's login (RNRule). */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionCodesTest extends OfficialChannel {

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    /** Logs the saved underage account in again, the server answering the remaining-time query with this code. */
    private void loginAnswered(int code, boolean savedScreen) throws Exception {
        SdkStubServer.refuseNext("health-game/duration", code);
        UnityPlayer.messages.clear();
        TaltaTorSdkUnityBridge.login(game);
        // The caller says whether the quick-login screen with the saved account appears and must
        // be pressed before the query is made.
        if (savedScreen) {
            press(screen(QuickLoginFragment.class), R.id.quick_login);
        }
    }

    private JSONObject logoutAfterTip(String message) throws Exception {
        Activity tip = Unity.nextScreen();
        assertEquals(RNRuleTipsActivity.class, tip.getClass());
        assertEquals(message, ((TextView) tip.findViewById(R.id.tv_tips_content)).getText().toString());
        Unity.tap(tip, R.id.btn_tips_ok);
        return Unity.await("OnLogoutNotify");
    }

    @Test
    public void eachCodeLeadsWhereTheRuleSays() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.login(game);
        logInOnForm("13400134000", UnderageTest.UNDERAGE_ID);

        loginAnswered(110170, false);
        assertEquals(0, Unity.await("OnLoginNotify").getInt("R_CODE"));
        // Advancing the main looper by two hours of virtual time shows that code 110170 starts no
        // activity in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7200));
        assertNull(shadowOf(game.getApplication()).peekNextStartedActivity());

        loginAnswered(110140, false);
        // For 110140 the logout message equals the tip text shown.
        assertEquals("根据国家规定，未成年人仅可在规定时间内进行游戏", logoutAfterTip("根据国家规定，未成年人仅可在规定时间内进行游戏").getString("R_MSG"));

        loginAnswered(110160, true);
        logoutAfterTip("您今日的游戏时长已用完，请注意休息");

        loginAnswered(110180, true);
        // Code 110180 leads to the real-name screen with its back button visible, and pressing
        // back logs the player out.
        View realName = screen(RealNameAuthFragment.class);
        assertEquals(View.VISIBLE, realName.findViewById(R.id.iv_back).getVisibility());
        press(realName, R.id.iv_back);
        assertEquals("实名信息已变更，请重新认证", Unity.await("OnLogoutNotify").getString("R_MSG"));

        loginAnswered(101404, true);
        assertEquals("网络异常，请检查您的网络状态", Unity.await("OnLogoutNotify").getString("R_MSG"));
        // Code 101404 gives the same network message both as the logout R_MSG and as the toast.
        assertEquals("网络异常，请检查您的网络状态", toast());
    }
}
