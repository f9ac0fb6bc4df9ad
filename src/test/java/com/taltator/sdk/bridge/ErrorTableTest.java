/*
 * Makes SdkStubServer refuse the first error-table fetch with 500 before init runs. Two tips are
 * then answered, cancel first and OK second, after which init must report success with the table
 * requested twice.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;

import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The error-message table that init fetches: a refused fetch fails init, and the retry fetches it again. */
@RunWith(RobolectricTestRunner.class)
public class ErrorTableTest extends OfficialChannel {

    @Test
    public void aRefusedErrorTableIsFetchedAgainOnTheRetry() throws Exception {
        SdkStubServer.refuseNext("common/client-code", 500);
        TaltaTorSdkUnityBridge.init(game, "10001", "http://127.0.0.1:18080/");
        Unity.tap(Unity.nextScreen(), R.id.btn_tips_cancel);
        Unity.tap(Unity.nextScreen(), R.id.btn_tips_ok);
        assertEquals(0, Unity.await("OnInitNotify").getInt("R_CODE"));
        // The two requests are the refused fetch and the retry.
        assertEquals(2, SdkStubServer.received("common/client-code").size());
    }
}
