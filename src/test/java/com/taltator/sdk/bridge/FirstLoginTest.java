/*
 * Follows a new phone number's first login. On the real-name screen, an ID number is first
 * rejected on the device before any request is sent, then the adult ID is submitted to
 * identity-auth. The nickname screen proposes a default name and refuses both a name with a space
 * and an empty one without calling the server. It then accepts a name with an underscore, which is
 * sent to set-info and stored as the current user's nickname.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.ui.fragment.PassCheckFragment;
import com.taltator.airisdk.core.ui.fragment.RealNameAuthFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A new account's first login: real-name with the code's own ID check, then the nickname against the config's pattern. */
@RunWith(RobolectricTestRunner.class)
public class FirstLoginTest extends OfficialChannel {

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    @Test
    public void realNameThenNickname() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.login(game);
        submitForm("13700137000");
        View realName = screen(RealNameAuthFragment.class);
        type(realName, R.id.real_name, REAL_NAME);
        type(realName, R.id.id_card, "110105199003071230");
        press(realName, R.id.submit);
        assertEquals("身份证号格式不正确", toast());
        // No identity-auth request was recorded, which shows the refusal came from the device.
        assertTrue(SdkStubServer.received("health-game/identity-auth").isEmpty());
        type(realName, R.id.id_card, ADULT_ID);
        press(realName, R.id.submit);

        View nickname = screen(PassCheckFragment.class);
        // The body carries the name literally, so REAL_NAME must hold this same value.
        assertEquals(SdkStubServer.received("health-game/identity-auth").get(0), "{\"RealName\":\"张三\",\"IDCard\":\"" + ADULT_ID + "\",\"Type\":0}");
        assertEquals("请设置您的昵称，设置后可在用户中心修改。", text(nickname, R.id.pass_check_title));
        assertEquals("玩家10001", ((TextView) nickname.findViewById(R.id.pass_check_et_content)).getText().toString());
        type(nickname, R.id.pass_check_et_content, "玩家 1");
        press(nickname, R.id.enter_game_btn);
        assertEquals("昵称格式不正确", toast());
        type(nickname, R.id.pass_check_et_content, "");
        press(nickname, R.id.enter_game_btn);
        assertEquals("请输入昵称", toast());
        // Neither refused nickname reached set-info.
        assertTrue(SdkStubServer.received("user/set-info").isEmpty());
        type(nickname, R.id.pass_check_et_content, "星河_01");
        press(nickname, R.id.enter_game_btn);
        assertEquals(0, Unity.await("OnLoginNotify").getInt("R_CODE"));
        assertEquals("{\"Key\":\"nickname\",\"Value\":\"星河_01\"}", SdkStubServer.received("user/set-info").get(0));
        // The stored current user carries the nickname that set-info was sent.
        assertEquals("星河_01", DataManager.getInstance().getCurrLoginedUser().getYoustarNickName());
    }
}
