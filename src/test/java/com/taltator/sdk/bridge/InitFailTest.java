/*
 * Covers init that does not succeed at the first step. Declining the privacy screen must give
 * R_CODE 101100. With the server stopped, init shows a failure screen with some text on it. After
 * the server is back, tapping cancel there and then OK on the next screen must end init with 0.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Init of the official channel that does not end in success at once. */
@RunWith(RobolectricTestRunner.class)
public class InitFailTest extends OfficialChannel {

    @Test
    public void decliningSends101100() throws Exception {
        assertEquals(101100, initAnswering(R.id.btn_tips_cancel).getInt("R_CODE"));
    }

    @Test
    public void withTheServerDownInitFailedOffersARetry() throws Exception {
        // Stopping the server before init makes init's requests fail.
        server.stop();
        TaltaTorSdkUnityBridge.init(game, "10001", "http://127.0.0.1:18080/");
        Activity failed = Unity.nextScreen();
        assertTrue(((TextView) failed.findViewById(R.id.tv_tips_content)).getText().length() > 0);
        // The server restarts on the same port before the retry, and the field is reassigned so
        // that tearDown stops this new one.
        server = SdkStubServer.start(SdkStubServer.DEFAULT_PORT);
        Unity.tap(failed, R.id.btn_tips_cancel);
        Unity.tap(Unity.nextScreen(), R.id.btn_tips_ok);
        assertEquals(0, Unity.await("OnInitNotify").getInt("R_CODE"));
    }
}
