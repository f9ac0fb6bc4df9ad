/*
 * Runs the Adjust integration end to end under Robolectric. An activity is registered as the game
 * activity and the SDK config is loaded from it, then AdjustManager parses a JSON config whose app
 * id feeds AdjustHelp.init and whose event-token map serves AdjustHelp.track. The test then polls
 * the Adjust package queue file in the app's files directory until its contents show the app id,
 * the token mapped from ysdk_init and the custom property, and fails after 15 seconds.
 */
package com.taltator.adjust;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.taltator.common.config.SdkConfig;
import com.taltator.common.services.SDKActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** Adjust: the served SDK starts with the config's app id and queues the mapped events for adjust.cn. */
@RunWith(RobolectricTestRunner.class)
public class AdjustHelpTest {

    @Test
    public void servedAdjustStartsAndQueuesMappedEvents() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKActivityManager.getInstance().setGameActivity(activity);
        // The manifest asks for INTERNET; Robolectric grants nothing by itself.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        SdkConfig.getInstance().setSdkConfigSettings(SdkConfig.getInstance().getSDKConfigSettings(activity));
        // The EventTokens map pairs the event name ysdk_init with tok123, so the queued package
        // must carry tok123 rather than the event name.
        AdjustManager.getInstance().initAdjust("{\"AppID\":\"abcd1234efgh\",\"Enable\":true,\"Debug\":true,"
                + "\"EventTokens\":{\"ysdk_init\":\"tok123\"}}");
        AdjustHelp.getInstance().init(activity, AdjustManager.getInstance().getAdjustBean().getAppID(), true);
        HashMap<String, String> properties = new HashMap<>();
        properties.put("ysdk_sdk_version", "1.10.0");
        AdjustHelp.getInstance().track(activity, "ysdk_init", properties);

        // The file is read as ISO-8859-1 so that every byte maps to one char and the substring
        // checks work whatever bytes the queue holds.
        File queue = new File(activity.getFilesDir(), "AdjustIoPackageQueue");
        long end = System.currentTimeMillis() + 15000;
        String queued = "";
        // queued starts empty, so the loop body always runs at least once before the file is read.
        while (!(queued.contains("abcd1234efgh") && queued.contains("tok123") && queued.contains("ysdk_sdk_version"))) {
            // The failure message includes whether the file exists, which tells a queue that was
            // never written apart from one that lacks the expected content.
            assertTrue("timed out: " + queue.exists(), System.currentTimeMillis() < end);
            // Idling the main looper runs the work the SDK posted to it, and the sleep gives its
            // background threads time to write the file.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            queued = queue.exists() ? new String(Files.readAllBytes(queue.toPath()), StandardCharsets.ISO_8859_1) : "";
        }
    }
}
