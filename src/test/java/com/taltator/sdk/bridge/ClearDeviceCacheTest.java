/*
 * Logs in by SMS, calls clearDeviceCache, and checks the reply. It also checks that the saved
 * users, auto-login, the error text for 101100 and the privacy answer are all gone. It then runs
 * init again and expects the error texts back, with login opening the mobile-login chooser rather
 * than a saved account.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltator.airisdk.core.config.ChinaSdkConfig;
import com.taltator.airisdk.core.manager.DataManager;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.ui.fragment.ChooseMobileLoginFragment;
import com.taltator.core.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** clearDeviceCache forgets the saved accounts, auto-login, the error texts and the privacy answer. */
@RunWith(RobolectricTestRunner.class)
public class ClearDeviceCacheTest extends OfficialChannel {

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    @Test
    public void theNextStartIsAFirstRun() throws Exception {
        loginBySms("13100131000");
        TaltaTorSdkUnityBridge.clearDeviceCache(game);
        JSONObject cleared = Unity.await("OnClearDeviceCacheNotify");
        assertEquals(0, cleared.getInt("R_CODE"));
        assertTrue(DataManager.getInstance().getAllLoginedUsers(game).isEmpty());
        assertFalse(TaltaTorSDKManager.getInstance().getAutoLogin());
        // After clearing, queryErrorMsg gives an empty string, not null, for this code.
        assertEquals("", TaltaTorSdkUnityBridge.queryErrorMsg(game, 101100));
        assertFalse(ChinaSdkConfig.isAgreeUserPrivacy());

        assertEquals(0, initAnswering(R.id.btn_tips_ok).getInt("R_CODE"));
        // The init above fetches the error table again, so the same code has text once more.
        assertFalse(TaltaTorSdkUnityBridge.queryErrorMsg(game, 101100).isEmpty());
        TaltaTorSdkUnityBridge.login(game);
        screen(ChooseMobileLoginFragment.class);
    }
}
