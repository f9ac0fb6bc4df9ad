package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.base.BackgroundAct;
import com.taltator.airisdk.core.ui.fragment.QuickLoginFragment;
import com.taltator.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Removing the only saved account closes the SDK's screen and opens the SMS form in a new one. As on Android, the
 * closed screen is destroyed after the new one is created. A new number logs in there through real-name and
 * nickname, which show in the same screen, and no SDK screen stays open over the game.
 */
@RunWith(RobolectricTestRunner.class)
public class LastSavedAccountRemovedTest extends OfficialChannel {

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    @Test
    public void theSmsFormThatOpensLogsIn() throws Exception {
        loginBySms("13000130000");
        TaltaTorSdkUnityBridge.switchAccount(game);
        answer("您确定要切换账号吗？", "确定");
        TaltaTorSdkUnityBridge.login(game);
        View saved = screen(QuickLoginFragment.class);
        press(saved, R.id.phone_code_layout);
        press(((RecyclerView) overlay(R.id.recycler_view)).getChildAt(0), R.id.delete_account);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();

        Intent next = shadowOf(game.getApplication()).getNextStartedActivity();
        ActivityController<BackgroundAct> form = Robolectric.buildActivity(BackgroundAct.class, next).setup();
        Unity.idle();
        assertSame(form.get(), BackgroundAct.backgroundAct);
        try {
            assertEquals(0, logInOnForm("13000130001").getInt("R_CODE"));
            assertTrue(form.get().isFinishing());
            assertNull(shadowOf(game.getApplication()).peekNextStartedActivity());
        } finally {
            form.get().finish();
            form.pause().stop().destroy();
        }
    }
}
