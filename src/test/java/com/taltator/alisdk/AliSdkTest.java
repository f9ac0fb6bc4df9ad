/*
 * Tests two paths of the Aliyun module. In the first, SDK trace events reach ALiLogHelp's log
 * producer. In the second, AliNetUtilsHelp runs HTTP, ping, TCP and DNS checks taken from a
 * detection-address JSON. setUp registers an activity, loads the SDK config and turns
 * LogUtil.OPEN_LOG on so that results reach the log that ShadowLog captures. tearDown turns the
 * flag off because it is static and would carry into later tests.
 */
package com.taltator.alisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.aliyun.sls.android.producer.LogProducerClient;
import com.taltator.airisdk.core.manager.TaltaTorSDKManager;
import com.taltator.airisdk.core.manager.TraceManager;
import com.taltator.chinasdk.TaltaTorPluginImpl;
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

import java.lang.reflect.Field;
import java.util.Map;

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
    public void sdkTraceEventsAreQueuedAsLogs() throws Exception {
        // ALiLogHelp is initialised first so that its client field is already set when it is read
        // by reflection below.
        ALiLogHelp.getInstance().init(activity);
        new TaltaTorPluginImpl().initChannel(activity.getApplication());
        // Trace events go out only once the SDK is initialized.
        Field initFlag = TaltaTorSDKManager.class.getDeclaredField("mSdkInitFlag");
        initFlag.setAccessible(true);
        // The static flag is set directly, skipping a full SDK init, and it stays true until the
        // finally block resets it.
        initFlag.set(null, true);
        try {
            TraceManager.getInstance().eventClearCache();
            Field client = ALiLogHelp.class.getDeclaredField("client");
            client.setAccessible(true);
            // Reflection reaches the private producer client so that the test can read back the
            // logs it queued.
            LogProducerClient logs = (LogProducerClient) client.get(ALiLogHelp.getInstance());
            long end = System.currentTimeMillis() + 10000;
            Map<String, String> log = null;
            while (log == null) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(50);
                // Each pass scans every queued log and keeps the last ysdk_clear_cache entry it
                // finds, so log stays null until one has arrived.
                for (Map<String, String> l : logs.getLogs()) {
                    log = "ysdk_clear_cache".equals(l.get("event_name")) ? l : log;
                }
            }
            assertEquals("android_official", log.get("channel"));
            // Only the presence of sdk_uid is checked, not its value.
            assertTrue(log.containsKey("sdk_uid"));
        } finally {
            initFlag.set(null, false);
        }
    }

    @Test
    public void configuredChecksRunAgainstTheServer() throws Exception {
        // DEFAULT_PORT must be the 18080 used in base, because every configured check targets that
        // port.
        SdkStubServer.start(SdkStubServer.DEFAULT_PORT);
        String base = "http://127.0.0.1:18080/";
        // The Internet address and the HTTP and TCP lists point at base, PING at loopback and DNS
        // at localhost, so every check stays on this machine.
        AliManager.getInstance().initDetectionAddress("{\"Enable\":true,\"Internet\":\"" + base + "\",\"Auto\":{\"HTTP\":[\""
                + base + "\"],\"PING\":[\"127.0.0.1\"],\"TCP\":[\"" + base + "\"],\"DNS\":[\"localhost\"]}}");
        AliNetUtilsHelp.getInstance().flushAllUrl();
        AliNetUtilsHelp.getInstance().initSdk(activity, false);
        AliNetUtilsHelp.getInstance().runAll("1700000000000");
        long end = System.currentTimeMillis() + 30000;
        // Waits until the TaltaTorSDK log shows an HTTP result, a received count of 10, a result
        // on port 18080 and an ips list that starts with 127.0.0.1.
        while (!(logged("TaltaTorSDK", "httpUtils : {\"method\":\"HTTP\"") && logged("TaltaTorSDK", "\"received\":10")
                && logged("TaltaTorSDK", "\"port\":18080") && logged("TaltaTorSDK", "\"ips\":[\"127.0.0.1\""))) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        // Only the presence of a code field is asserted, not its value.
        assertTrue(logged("TaltaTorSDK", "\"code\":"));
    }

    /**
     * Matches by substring against every captured message under the tag, so an earlier log with
     * the same text also counts.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }
}
