/*
 * Goes through account deletion from the user centre. The passport option opens a page activity
 * whose intent carries a title and a URL with a token; that page is closed before going back. The
 * game-account option shows terms in a WebView that must be ticked. The confirm screen first gets
 * a wrong ID number, which the server refuses with 110120 and a tip, then the adult ID. After
 * that, the test checks the destroy body, a tip dated 15 days ahead and a logout.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.taltator.airisdk.core.ui.fragment.DeleteAccountChooseFragment;
import com.taltator.airisdk.core.ui.fragment.DeleteGameAccountFragment;
import com.taltator.airisdk.core.ui.fragment.DeleteGameAccountOKFragment;
import com.taltator.airisdk.core.ui.fragment.DeletePassAccountFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** Account deletion from the user centre: the passport's page, then the game account (a wrong ID number first) with its waiting days. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest extends UserCentre {

    @Test
    public void passportPageOpensAndTheGameAccountIsDeletedAfterTheWait() throws Exception {
        press(userCentre("13800138000"), R.id.delete_account_layout);
        press(onTop(DeleteAccountChooseFragment.class), R.id.delete_pass_account_layout);
        View passport = onTop(DeletePassAccountFragment.class);
        press(passport, R.id.delete_pass_account_ok);
        Activity page = Unity.nextScreen();
        assertEquals("悠星通行证中心", page.getIntent().getStringExtra("sdk_title"));
        assertTrue(page.getIntent().getStringExtra("sdk_url").startsWith("http://127.0.0.1:18080/taltator/account?token="));
        // Finishing the page activity returns to the passport screen so that its back button can
        // be pressed.
        page.finish();
        press(passport, R.id.iv_back);

        press(onTop(DeleteAccountChooseFragment.class), R.id.delete_game_account_layout);
        View terms = onTop(DeleteGameAccountFragment.class);
        WebView page2 = terms.findViewById(R.id.webview);
        // Makes up to 100 polls of 50 ms for the terms page to load its text.
        for (int i = 0; i < 100 && shadowOf(page2).getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(50);
            Unity.idle();
        }
        assertTrue(shadowOf(page2).getLastLoadDataWithBaseURL().data.contains("注销账号后"));
        // Pressing next before the agreement box is ticked leaves the same screen on top, which
        // the next line confirms.
        press(terms, R.id.next_btn);
        onTop(DeleteGameAccountFragment.class);
        press(terms, R.id.iv_privacy_agreement_select);
        press(terms, R.id.next_btn);
        View confirm = onTop(DeleteGameAccountOKFragment.class);
        type(confirm, R.id.real_name, REAL_NAME);
        type(confirm, R.id.id_card, "110105198505121238");
        press(confirm, R.id.ok_btn);
        assertEquals(110120, Unity.await("OnDestroyUserNotify").getInt("R_CODE"));
        Activity refused = Unity.nextScreen();
        assertEquals("110120:  实名认证未通过，请核对姓名和证件号码", ((TextView) refused.findViewById(R.id.tv_tips_content)).getText().toString());
        Unity.tap(refused, R.id.btn_tips_ok);

        type(confirm, R.id.id_card, ADULT_ID);
        // Counting the UnityPlayer messages before the press lets the loop wait for a new one,
        // rather than stopping on the earlier 110120 notification.
        int before = UnityPlayer.messages.size();
        press(confirm, R.id.ok_btn);
        for (int i = 0; i < 200 && UnityPlayer.messages.size() == before; i++) {
            Thread.sleep(50);
            Unity.idle();
        }
        assertEquals(0, Unity.await("OnDestroyUserNotify").getInt("R_CODE"));
        // Index 1 is the second destroy request; index 0 is the one refused for the wrong ID
        // number.
        assertEquals("{\"RealName\":\"" + REAL_NAME + "\",\"IDCard\":\"" + ADULT_ID + "\",\"DeleteNotifyURL\":\"" + DELETE_URL
                + "\",\"RecoverNotifyURL\":\"" + RECOVER_URL + "\"}", SdkStubServer.received("user/destroy").get(1));
        Activity tips = Unity.nextScreen();
        String content = ((TextView) tips.findViewById(R.id.tv_tips_content)).getText().toString();
        // Only the day is pinned, to today's date on the test machine plus 15 days; any hour and
        // minute match.
        assertTrue(content, content.matches("注销申请已提交，账号将于" + LocalDate.now().plusDays(15) + " \\d\\d:\\d\\d注销（15天后）。在此之前登录可撤销注销。"));
        Unity.tap(tips, R.id.btn_tips_ok);
        assertEquals(0, Unity.await("OnLogoutNotify").getInt("R_CODE"));
    }
}
