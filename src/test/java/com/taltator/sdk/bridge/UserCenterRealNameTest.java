/*
 * After an SMS login, the stub server clears the account's identity, so showUserCenter opens
 * RealNameAuthFragment instead of the centre. Submitting a name and an adult ID must add exactly
 * one identity-auth request carrying that ID, followed by a success toast.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taltator.airisdk.core.ui.fragment.RealNameAuthFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user centre of an account without identity leads to real-name first. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterRealNameTest extends UserCentre {

    @Test
    public void anAccountWithoutIdentityVerifiesFirst() throws Exception {
        loginBySms("13800138000");
        SdkStubServer.identityCleared("13800138000");
        // Earlier identity-auth requests are counted, so only the one sent by this submit is
        // checked, at index before.
        int before = SdkStubServer.received("health-game/identity-auth").size();
        TaltaTorSdkUnityBridge.showUserCenter(game, DELETE_URL, RECOVER_URL);
        View form = onTop(RealNameAuthFragment.class);
        type(form, R.id.real_name, REAL_NAME);
        type(form, R.id.id_card, ADULT_ID);
        press(form, R.id.submit);
        // Polls up to 200 times 50 ms, ten seconds, until the request count grows.
        for (int i = 0; i < 200 && SdkStubServer.received("health-game/identity-auth").size() == before; i++) {
            Thread.sleep(50);
        }
        assertEquals(before + 1, SdkStubServer.received("health-game/identity-auth").size());
        assertTrue(SdkStubServer.received("health-game/identity-auth").get(before).contains(ADULT_ID));
        awaitToast("认证成功");
    }
}
