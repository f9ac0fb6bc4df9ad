package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.ui.fragment.ChooseMobileLoginFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
        assertEquals("玩家8000", banner());
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals("138****8000", login.getString("LOGIN_NAME"));
        assertEquals("138****8000", login.getString("MOBILE"));
        assertFalse(login.getString("LOGIN_TOKEN").isEmpty());
        assertTrue(SdkStubServer.received("user/login").stream().anyMatch(b -> b.contains("\"OpenID\":\"13800138000\"")));
        assertEquals(login.getString("LOGIN_UID"), String.valueOf(DataManager.getInstance().getAllLoginedUsers(game).get(0).getLoginUid()));
        for (int i = 0; i < 100 && SdkStubServer.received("heartbeat/pulse").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(SdkStubServer.received("heartbeat/pulse").get(0).matches("\\{\"PI\":\"1\\w+zz\"}"));
    }

    @Test
    public void aBadNumberOrAWrongCodeShowsItsMessageAndStaysOnTheForm() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.login(game);
        View form = screen(ChooseMobileLoginFragment.class);
        press(form, R.id.iv_privacy_agreement_select);
        press(form, R.id.login);
        assertEquals("请输入手机号", toast());
        type(form, R.id.et_phone, "1380013");
        press(form, R.id.login);
        assertEquals("手机号格式不正确", toast());
        type(form, R.id.et_phone, "13800138001");
        assertNotNull(askCode(form, "13800138001"));
        type(form, R.id.et_phone_code, "000000");
        press(form, R.id.login);
        for (int i = 0; i < 100 && SdkStubServer.received("user/login").isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        Unity.idle();
        assertEquals("102100:  验证码错误或已失效", toast());
        assertTrue(shown() instanceof ChooseMobileLoginFragment);
        assertFalse(Unity.last().toString().contains("OnLoginNotify"));
    }

    /** The name on the sign-in banner that shows over the game, or null. */
    private String banner() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            TextView name = view.findViewById(R.id.sign_username_tv);
            if (name != null) {
                return name.getText().toString();
            }
        }
        return null;
    }
}
