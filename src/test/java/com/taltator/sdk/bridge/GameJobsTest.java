/*
 * Checks the bridge's smaller calls by driving them as the game would, then reading what reached
 * Unity (UnityPlayer.messages, through Unity.await) and what the SdkStubServer recorded. Every
 * test first finishes init. Most do it with initAnswering and the OK button. The role test does it
 * inside loginBySms, because the role needs a logged-in player. Analytics uploads are found by
 * polling the server's record of "daq/track/v2" bodies in uploaded. The @Before step runs ahead of
 * any tap a test makes.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.taltator.airisdk.core.manager.UserManager;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The small jobs: text check, role and events, update, exit, store review and the jobs not offered. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends OfficialChannel {

    @Before
    public void forgetTheLastTestsTap() {
        ButtonUtils.isFastDoubleClick(0); // the clock restarts with each test
    }

    /** Waits up to ten seconds for an analytics upload that contains this text; returns it. */
    private static String uploaded(String text) throws Exception {
        // Each pass sleeps 50 ms, so 200 passes give the ten seconds.
        for (int i = 0; i < 200; i++) {
            // Every recorded body is scanned on each pass, so an upload made earlier in the same
            // test also matches; the first body containing the text is returned.
            for (String body : SdkStubServer.received("daq/track/v2")) {
                if (body.contains(text)) {
                    return body;
                }
            }
            Thread.sleep(50);
            Unity.idle();
        }
        // Failing here names the text that never arrived, which fails the calling test.
        throw new AssertionError("no upload with " + text);
    }

    @Test
    public void textCheckSendsTheLegalityAndTheText() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.queryTextLegality(game, "勇者之名");
        JSONObject result = Unity.await("OnQueryTextLegalityNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertTrue(result.getBoolean("LEGALITY"));
        assertEquals("勇者之名", result.getString("SOURCE_TEXT"));

        // Clearing the recorded messages means the await below can only find the answer to the
        // second call, not the first one still in the list.
        UnityPlayer.messages.clear();
        TaltaTorSdkUnityBridge.queryTextLegality(game, "含有违禁词");
        assertFalse(Unity.await("OnQueryTextLegalityNotify").getBoolean("LEGALITY"));
    }

    @Test
    public void roleInfoIsKeptAndUploadedWithThePlayer() throws Exception {
        // loginBySms runs init itself, so this test has no initAnswering call.
        loginBySms("13800138000"); // the role goes with the logged-in player
        TaltaTorSdkUnityBridge.roleInfoUpload(game, "r1", "勇者", 1700000000L);
        Unity.idle();
        // The role is kept in the UserManager singleton as well as being uploaded.
        assertEquals("r1", UserManager.getInstance().getGameRole().getRoleID());
        String body = uploaded("ysdk_role_info_upload");
        // Passing the body as the message shows the whole upload if the field is missing.
        assertTrue(body, body.contains("\"ysdk_role_id\":\"r1\""));
    }

    @Test
    public void anEventUploadsWithItsParametersAndMalformedJsonWithNone() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.userEventUpload(game, "level_up", "{\"level\":7}");
        String body = uploaded("level_up");
        // The number 7 from the parameters is expected to arrive quoted, as the string "7".
        assertTrue(body, body.contains("\"level\":\"7\""));
        // "{level:" is not valid JSON, yet the event is still expected to upload under its name;
        // only that the upload happens is checked.
        TaltaTorSdkUnityBridge.userEventUpload(game, "boss_down", "{level:");
        uploaded("boss_down");
    }

    @Test
    public void updateCancelledByTheStoreSends451100() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.updateGame(game);
        // The test expects R_CODE 451100 in the OnTapTapUpdateGameNotify message.
        assertEquals(451100, Unity.await("OnTapTapUpdateGameNotify").getInt("R_CODE"));
    }

    @Test
    public void exitSendsZero() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.exit(game);
        assertEquals(0, Unity.await("OnExitNotify").getInt("R_CODE"));
    }

    @Test
    public void storeReviewDoesNothingAndTheJobsNotOfferedSayFalse() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        // Counting first lets messages left over from init not count against the store review
        // call.
        int before = UnityPlayer.messages.size();
        TaltaTorSdkUnityBridge.requestStoreReview(game);
        Unity.idle();
        assertEquals(before, UnityPlayer.messages.size());
        // No activity may have been started for the review.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Each of these four names must be reported by queryInterface as not offered.
        for (String job : new String[]{"createRole", "deleteAccount", "isLogin", "isRealNameAuth"}) {
            assertFalse(job, TaltaTorSdkUnityBridge.queryInterface(game, job));
        }
    }
}
