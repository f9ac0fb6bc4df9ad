/*
 * Logs in with an identity number the test treats as underage and advances the main looper's
 * clock. At 3590 seconds the game's last message is still OnLoginNotify. Ten seconds later, 3600
 * in all, RNRuleTipsActivity shows the health tip, and its OK button makes the game get
 * OnLogoutNotify.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.taltator.airisdk.core.ui.activity.RNRuleTipsActivity;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Anti-addiction: an underage player gets the day's remaining time; when it runs out the health tip switches account. */
@RunWith(RobolectricTestRunner.class)
public class UnderageTest extends OfficialChannel {

    /**
     * The identity number submitted on the login form; the test expects the SDK to treat its
     * holder as underage.
     */
    static final String UNDERAGE_ID = "110105201503071235";

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    @Test
    public void theTimerRunsDownToTheHealthTipWhichSwitchesAccount() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.login(game);
        assertEquals(0, logInOnForm("13500135000", UNDERAGE_ID).getInt("R_CODE"));
        // Login makes exactly one health-game/duration request to the stub server.
        assertEquals(1, SdkStubServer.received("health-game/duration").size());

        // idleFor moves the looper clock forward and runs the delayed tasks that fall due in that
        // span, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3590));
        assertEquals("OnLoginNotify", Unity.last().getString("METHOD"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Robolectric only records the started intent, so Unity.nextScreen builds and sets up the
        // tip activity from it.
        Activity tip = Unity.nextScreen();
        assertEquals(RNRuleTipsActivity.class, tip.getClass());
        assertEquals("健康游戏提示", ((TextView) tip.findViewById(R.id.tv_tips_title)).getText().toString());
        assertEquals("您今日的游戏时长已用完，请注意休息", ((TextView) tip.findViewById(R.id.tv_tips_content)).getText().toString());
        Unity.tap(tip, R.id.btn_tips_ok);
        assertEquals(0, Unity.await("OnLogoutNotify").getInt("R_CODE"));
    }
}
