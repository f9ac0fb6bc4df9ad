/*
 * Walks the user centre's bind-account screens, using helpers from the UserCentre base. The test
 * first changes the bound phone, then binds an e-mail. Each step is verified with a code sent to
 * the currently bound phone and the adult ID. Codes come from SdkStubServer.lastCode, which code()
 * compares before and after tapping get-code so that an older code is not returned while a new one
 * is awaited. After each change the bind screen is polled until its masked value updates, and the
 * request bodies the server recorded are then checked.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taltator.airisdk.core.ui.fragment.BindAccountFragment;
import com.taltator.airisdk.core.ui.fragment.BindAccountNextFragment;
import com.taltator.airisdk.core.ui.fragment.BindAccountOkFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Objects;

/** Changing the bound phone and binding an e-mail from the user centre, each after a code to the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest extends UserCentre {

    /** Taps get-code on a screen and waits for the code the server stand-in sent to this phone or address. */
    private String code(View screen, String to) throws Exception {
        // Keeping the previous code lets the loop notice a new one even when the same number was
        // sent a code earlier.
        String before = SdkStubServer.lastCode(to);
        press(screen, R.id.get_code);
        // Makes up to 200 waits of 50 ms; if no new code arrives in about 10 seconds, the loop
        // ends and whatever lastCode then holds is returned.
        for (int i = 0; i < 200 && Objects.equals(before, SdkStubServer.lastCode(to)); i++) {
            Thread.sleep(50);
        }
        awaitToast("验证码已发送");
        return SdkStubServer.lastCode(to);
    }

    /** On the verify screen: the code sent to the bound phone and the ID number; returns the screen for the new value. */
    private View verify(String boundPhone) throws Exception {
        View next = onTop(BindAccountNextFragment.class);
        String code = code(next, boundPhone);
        type(next, R.id.et_realname, ADULT_ID);
        type(next, R.id.et_code, code);
        press(next, R.id.btn_next);
        return onTop(BindAccountOkFragment.class);
    }

    @Test
    public void changeThePhoneThenBindAnEmail() throws Exception {
        press(userCentre("13800138000"), R.id.account_bind_layout);
        View bind = onTop(BindAccountFragment.class);
        assertEquals("138****8000", text(bind, R.id.phone_number));
        assertEquals("未绑定", text(bind, R.id.email_number));

        press(bind, R.id.phone_change_bind);
        View next = onTop(BindAccountNextFragment.class);
        assertEquals("绑定信息每30天可修改一次", text(next, R.id.bind_account_days));
        assertEquals("通过手机号验证  (138****8000)", text(next, R.id.choose_type_content));
        String code = code(next, "13800138000");
        type(next, R.id.et_realname, ADULT_ID);
        // A wrong code is chosen to differ from the real one whatever its value, so the server has
        // to answer 110110.
        type(next, R.id.et_code, code.equals("123456") ? "654321" : "123456");
        press(next, R.id.btn_next);
        awaitToast("110110:  验证码错误");
        // The same code is typed again after the refusal, so the server must still accept it after
        // one wrong try.
        type(next, R.id.et_code, code);
        press(next, R.id.btn_next);
        View phone = onTop(BindAccountOkFragment.class);
        assertEquals("确认更换", text(phone, R.id.bind_ok));
        type(phone, R.id.et_phone_email, "13900139000");
        // The argument is evaluated first, so get-code is tapped for the new number and its code
        // awaited before the code field is filled.
        type(phone, R.id.et_code, code(phone, "13900139000"));
        press(phone, R.id.bind_ok);
        bind = onTop(BindAccountFragment.class);
        // Makes up to 100 polls of 50 ms, idling Unity so that the server's reply can refresh the
        // masked number.
        for (int i = 0; i < 100 && !text(bind, R.id.phone_number).equals("139****9000"); i++) {
            Thread.sleep(50);
            Unity.idle();
        }
        assertEquals("139****9000", text(bind, R.id.phone_number));
        // Index 0 of the recorded relink bodies must be the request for the new phone.
        assertTrue(SdkStubServer.received("user/relink").get(0).startsWith("{\"Type\":\"mobile\",\"OpenID\":\"13900139000\""));

        press(bind, R.id.email_change_bind);
        // The e-mail binding is verified against the new phone, because the change above replaced
        // the old one.
        View email = verify("13900139000");
        assertEquals("确认绑定", text(email, R.id.bind_ok));
        type(email, R.id.et_phone_email, "star@example.com");
        type(email, R.id.et_code, code(email, "star@example.com"));
        press(email, R.id.bind_ok);
        bind = onTop(BindAccountFragment.class);
        for (int i = 0; i < 100 && !text(bind, R.id.email_number).equals("s***@example.com"); i++) {
            Thread.sleep(50);
            Unity.idle();
        }
        assertEquals("s***@example.com", text(bind, R.id.email_number));
        // Once an e-mail is bound, its button label becomes the change-binding text.
        assertEquals("更换绑定", text(bind, R.id.email_change_bind));
        assertTrue(SdkStubServer.received("user/send-email").get(0).startsWith("{\"Scene\":\"verify\",\"Email\":\"star@example.com\""));
        assertTrue(SdkStubServer.received("user/link").get(0).startsWith("{\"Type\":\"email\",\"OpenID\":\"star@example.com\""));
    }
}
