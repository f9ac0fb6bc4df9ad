/*
 * Walks one run through the saved-accounts flow. After an SMS login, a second login succeeds at
 * once with no screen. After a switch, the quick-login screen shows the latest number masked,
 * other_login adds a second account, and the list overlay picks between them. Deleting a row asks
 * first and removes that account from DataManager's saved users. The last part saves three
 * accounts, picks one and deletes another to check that the picked one stays. switchAccount
 * confirms the dialog and waits for the logout every time.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.ui.fragment.QuickLoginFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saved accounts: auto-login, the saved-accounts screen, removing an account, another number. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest extends OfficialChannel {

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    /**
     * Confirms the switch dialog and waits for OnLogoutNotify, so the next login starts logged
     * out.
     */
    private void switchAccount() throws Exception {
        TaltaTorSdkUnityBridge.switchAccount(game);
        answer("您确定要切换账号吗？", "确定");
        Unity.await("OnLogoutNotify");
    }

    @Test
    public void savedAccountsLogInAgainAndCanBeRemoved() throws Exception {
        String first = loginBySms("13800138000").getString("LOGIN_UID");
        TaltaTorSdkUnityBridge.login(game);
        assertEquals(first, Unity.await("OnLoginNotify").getString("LOGIN_UID"));
        // No screen opens: the saved session logs in at once.
        assertNull(shown());
        // This auto-login sends the first user/quick-login request.
        assertEquals(1, SdkStubServer.received("user/quick-login").size());

        switchAccount();
        TaltaTorSdkUnityBridge.login(game);
        View saved = screen(QuickLoginFragment.class);
        // The screen shows the latest account with its middle digits masked: 13800138000 becomes
        // 138****8000.
        assertEquals("138****8000", text(saved, R.id.phone));
        press(saved, R.id.other_login);
        String second = logInOnForm("13900139000").getString("LOGIN_UID");
        assertEquals(2, DataManager.getInstance().getAllLoginedUsers(game).size());

        switchAccount();
        TaltaTorSdkUnityBridge.login(game);
        saved = screen(QuickLoginFragment.class);
        assertEquals("139****9000", text(saved, R.id.phone));
        press(saved, R.id.phone_code_layout);
        // phone_code_layout opens the saved accounts as a list in an overlay.
        RecyclerView list = (RecyclerView) overlay(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        press(row(list, "138****8000"), R.id.choose_user_item);
        // Choosing a row puts that account on the quick-login screen.
        assertEquals("138****8000", text(saved, R.id.phone));
        press(saved, R.id.quick_login);
        assertEquals(first, Unity.await("OnLoginNotify").getString("LOGIN_UID"));

        switchAccount();
        TaltaTorSdkUnityBridge.login(game);
        saved = screen(QuickLoginFragment.class);
        press(saved, R.id.phone_code_layout);
        list = (RecyclerView) overlay(R.id.recycler_view);
        press(row(list, "139****9000"), R.id.delete_account);
        answer("删除登录信息 \n139****9000?", "确定");
        // Deleting 139****9000 leaves one saved account.
        assertEquals(1, DataManager.getInstance().getAllLoginedUsers(game).size());
        press(row(list, "138****8000"), R.id.choose_user_item);
        press(saved, R.id.quick_login);
        assertEquals(first, Unity.await("OnLoginNotify").getString("LOGIN_UID"));
        // Three quick-logins so far: the auto-login and the two logins with an account picked on
        // the screen.
        assertEquals(3, SdkStubServer.received("user/quick-login").size());

        // Removing an account other than the one chosen keeps the chosen one.
        for (String phone : new String[] {"13900139000", "13700137000"}) {
            switchAccount();
            TaltaTorSdkUnityBridge.login(game);
            press(screen(QuickLoginFragment.class), R.id.other_login);
            logInOnForm(phone);
        }
        switchAccount();
        TaltaTorSdkUnityBridge.login(game);
        saved = screen(QuickLoginFragment.class);
        press(saved, R.id.phone_code_layout);
        press(row((RecyclerView) overlay(R.id.recycler_view), "138****8000"), R.id.choose_user_item);
        Thread.sleep(250);
        press(saved, R.id.phone_code_layout);
        press(row((RecyclerView) overlay(R.id.recycler_view), "139****9000"), R.id.delete_account);
        answer("删除登录信息 \n139****9000?", "确定");
        // After 139****9000 is deleted from the list, the chosen 138****8000 is still on the
        // screen.
        assertEquals("138****8000", text(saved, R.id.phone));
        press(saved, R.id.quick_login);
        assertEquals(first, Unity.await("OnLoginNotify").getString("LOGIN_UID"));
    }

    /**
     * Finds the row whose username text matches; only rows laid out as children are searched, and
     * no match fails the test.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.username))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no saved account " + name);
    }
}
