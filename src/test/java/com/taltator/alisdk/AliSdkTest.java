package com.taltator.alisdk;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taltator.common.config.SdkConfig;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.common.utils.LogUtil;
import com.taltator.stub.server.SdkStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/** Log upload and network diagnosis from the asset's ali section and the server's detection address. */
@RunWith(RobolectricTestRunner.class)
public class AliSdkTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKActivityManager.getInstance().setGameActivity(activity);
        SdkConfig.getInstance().setSdkConfigSettings(SdkConfig.getInstance().getSDKConfigSettings(activity));
        LogUtil.OPEN_LOG = true;
    }

    @After
    public void tearDown() {
        LogUtil.OPEN_LOG = false;
    }

    @Test
    public void sdkLogEntriesAreQueued() {
        ALiLogHelp.getInstance().init(activity);
        HashMap<String, String> entry = new HashMap<>();
        entry.put("event_name", "ysdk_init");
        ALiLogHelp.getInstance().addLog(entry);
        assertTrue(logged("ALiLogHelp", "resultCode: 0"));
    }

    @Test
    public void configuredChecksRunAgainstTheServer() throws Exception {
        SdkStubServer.start(18080);
        String base = "http://127.0.0.1:18080/";
        AliManager.getInstance().initDetectionAddress("{\"Enable\":true,\"Internet\":\"" + base + "\",\"Auto\":{\"HTTP\":[\""
                + base + "\"],\"PING\":[\"127.0.0.1\"],\"TCP\":[\"" + base + "\"],\"DNS\":[\"localhost\"]}}");
        AliNetUtilsHelp.getInstance().flushAllUrl();
        AliNetUtilsHelp.getInstance().initSdk(activity, false);
        AliNetUtilsHelp.getInstance().runAll("1700000000000");
        long end = System.currentTimeMillis() + 30000;
        while (!(logged("TaltaTorSDK", "httpUtils : {\"method\":\"HTTP\"") && logged("TaltaTorSDK", "\"received\":10")
                && logged("TaltaTorSDK", "\"port\":18080") && logged("TaltaTorSDK", "\"ips\":[\"127.0.0.1\""))) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        assertTrue(logged("TaltaTorSDK", "\"code\":"));
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }
}
