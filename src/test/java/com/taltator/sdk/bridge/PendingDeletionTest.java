/*
 * Logs in by SMS, switches account, then has the server mark that number as pending deletion, so
 * each quick login with the saved account opens a tips screen first. Cancel on the tip leaves the
 * game with no message and sends no user/cancel-destroy request. OK sends one such request and
 * logs the same uid back in. tipOnLogin repeats the quick-login path for both rounds and checks
 * the start of the tip's text.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.taltator.airisdk.core.ui.activity.TipsActivity;
import com.taltator.airisdk.core.ui.fragment.QuickLoginFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An account whose deletion is pending is asked whether to give up logging in or to cancel the deletion. */
@RunWith(RobolectricTestRunner.class)
public class PendingDeletionTest extends OfficialChannel {

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    /**
     * Starts a login from the game and taps quick login with the saved account; the tip is
     * returned so the test can choose which button to tap.
     */
    private Activity tipOnLogin() throws Exception {
        TaltaTorSdkUnityBridge.login(game);
        press(screen(QuickLoginFragment.class), R.id.quick_login);
        Activity tip = Unity.nextScreen();
        assertEquals(TipsActivity.class, tip.getClass());
        assertTrue(((TextView) tip.findViewById(R.id.tv_tips_content)).getText().toString().startsWith("该账号已申请注销，将于"));
        return tip;
    }

    @Test
    public void givingUpStopsTheLoginAndContinuingCancelsTheDeletion() throws Exception {
        // The uid is kept to check that cancelling the deletion logs the same account back in.
        String uid = loginBySms("13300133000").getString("LOGIN_UID");
        TaltaTorSdkUnityBridge.switchAccount(game);
        answer("您确定要切换账号吗？", "确定");
        // Marked only after the switch, so the first login is not affected.
        SdkStubServer.deletionPending("13300133000");

        UnityPlayer.messages.clear();
        Unity.tap(tipOnLogin(), R.id.btn_tips_cancel);
        // No last message: giving up leaves the game without any login or failure notice.
        assertNull(Unity.last());
        assertTrue(SdkStubServer.received("user/cancel-destroy").isEmpty());

        Unity.tap(tipOnLogin(), R.id.btn_tips_ok);
        assertEquals(uid, Unity.await("OnLoginNotify").getString("LOGIN_UID"));
        // Only the OK path calls user/cancel-destroy, once.
        assertEquals(1, SdkStubServer.received("user/cancel-destroy").size());
    }
}
