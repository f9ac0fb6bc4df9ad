/*
 * Drives the SMS-code login form through the Unity bridge before any account exists. Both tests
 * first call initAnswering with R.id.btn_tips_ok and then login. The first checks that, with
 * "onekey" still the default and the one-key SDK unavailable, ChooseMobileLoginFragment is shown
 * and the game gets nothing after OnInitNotify. The second walks the form's checks in order: no
 * number, a short number, then a valid number with a wrong code, each ending in a toast while the
 * form stays on screen.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taltator.airisdk.core.manager.LoginManager;
import com.taltator.airisdk.core.third.login.AliOneKeyLoginHelp;
import com.taltator.airisdk.core.ui.fragment.ChooseMobileLoginFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SMS-code login form before any login: one-key falls back to it; bad input and a wrong code stay on it. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginFormTest extends OfficialChannel {

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    @Test
    public void oneKeyLoginIsUnavailableSoLoginGoesOnWithTheSmsForm() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        // The default still names one-key, so the form that follows is the fallback and not a
        // changed default.
        assertEquals("onekey", LoginManager.getInstance().getDefaultLogin());
        TaltaTorSdkUnityBridge.login(game);
        screen(ChooseMobileLoginFragment.class);
        assertFalse(AliOneKeyLoginHelp.getInstance().isOneLoginSDKAvailable());
        // Unity.last idles the looper and reads the newest message; OnInitNotify there means login
        // sent the game nothing.
        assertEquals("OnInitNotify", Unity.last().getString("METHOD"));
    }

    @Test
    public void aBadNumberOrAWrongCodeShowsItsMessageAndStaysOnTheForm() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.login(game);
        View form = screen(ChooseMobileLoginFragment.class);
        // The privacy box is ticked before any login press, so the toasts expected below concern
        // only the phone and code fields.
        press(form, R.id.iv_privacy_agreement_select);
        press(form, R.id.login);
        assertEquals("请输入手机号", toast());
        // Seven digits, short of the eleven typed next, gives the format message rather than the
        // empty-field one.
        type(form, R.id.et_phone, "1380013");
        press(form, R.id.login);
        assertEquals("手机号格式不正确", toast());
        type(form, R.id.et_phone, "13800138001");
        assertNotNull(askCode(form, "13800138001"));
        type(form, R.id.et_phone_code, "000000");
        press(form, R.id.login);
        // Polls up to 100 times 50 ms, five seconds, until the stub server logs a user/login
        // request, since the wrong code is only rejected after that round trip.
        for (int i = 0; i < 100 && SdkStubServer.received("user/login").isEmpty(); i++) {
            Thread.sleep(50);
        }
        awaitToast("102100:  验证码错误或已失效");
        assertTrue(shown() instanceof ChooseMobileLoginFragment);
        assertFalse(Unity.last().toString().contains("OnLoginNotify"));
    }
}
