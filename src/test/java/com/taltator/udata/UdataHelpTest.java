/*
 * Checks that UdataHelp.init reports success on the main looper in two cases. With no Udata bean
 * it asks nothing of daq/init/v2; with UdataBean(true) it posts "os=1&code=" there. The test then
 * sets off a crash through CrashExceptionHandler and tracks a role event, waits until both reach
 * daq/track/v2, and waits until the file service's buffer directory is empty. Request counts are
 * read from SdkStubServer's record before and after each step. await must be used for every wait
 * because it runs pending main-looper tasks, which is the only way the callbacks posted there run.
 */
package com.taltator.udata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taltator.common.config.SdkConfig;
import com.taltator.stub.server.SdkStubServer;
import com.taltator.udata.file.SzDataAnalyticsFileService;
import com.taltator.udata.util.CrashExceptionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Analytics: init asks daq/init/v2 and ends on the main thread; events and a crash reach daq/track/v2. */
@RunWith(RobolectricTestRunner.class)
public class UdataHelpTest {

    @Test
    public void initThenTrackPostsTheBufferedEventsAndTheCrash() throws Exception {
        SdkStubServer.start(SdkStubServer.DEFAULT_PORT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().setSdkConfigSettings(SdkConfig.getInstance().getSDKConfigSettings(activity));
        // A one-element array lets the anonymous listener store its outcome; initFail writes "fail
        // code msg", so a failure shows up in the assertion text.
        String[] result = new String[1];
        UDataSDK.OnInitListener listener = new UDataSDK.OnInitListener() {
            @Override
            public void initSuccess() {
                result[0] = "success on main " + (Looper.myLooper() == Looper.getMainLooper());
            }

            @Override
            public void initFail(int code, String msg) {
                result[0] = "fail " + code + " " + msg;
            }
        };
        // No Udata section from the server: SDK init still completes, without asking udata.
        UdataHelp.getInstance().setUdataBean(null);
        // Records how many init requests the server has already seen, so the two checks below
        // count only this test's requests.
        int asked = SdkStubServer.received("daq/init/v2").size();
        // init is called from a separate thread so that the main-looper check in initSuccess
        // actually tests a thread hop.
        new Thread(() -> UdataHelp.getInstance().init(activity, "10001", "official", "", true, listener)).start();
        await(() -> result[0] != null);
        assertEquals("success on main true", result[0]);
        assertEquals(asked, SdkStubServer.received("daq/init/v2").size());

        result[0] = null;
        UdataHelp.getInstance().setUdataBean(new UdataBean(true));
        UdataHelp.getInstance().init(activity, "10001", "official", "", true, listener);
        await(() -> result[0] != null);
        assertEquals("success on main true", result[0]);
        // get(asked) is the first init request made after the count, that is, the one made by the
        // second init call.
        assertEquals("os=1&code=", SdkStubServer.received("daq/init/v2").get(asked));

        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            CrashExceptionHandler.getINSTANCE().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            // The direct call to the crash handler is wrapped so that the process-wide default
            // handler is put back afterwards, whatever the crash path set.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        HashMap<String, String> role = new HashMap<>();
        role.put("ysdk_role_id", "r1");
        UdataHelp.getInstance().track(activity, "ysdk_role_info_upload", role);

        await(() -> sent("\"#event_type\":\"ysdk_role_info_upload\"") && sent("boom"));
        assertTrue(sent("\"#event_type\":\"#app_crash\""));
        assertTrue(sent("\"ysdk_role_id\":\"r1\""));
        File buffer = new File(SzDataAnalyticsFileService.getInstance().getDir(), "buffer");
        // Files left in the buffer directory would mean that some event had not been posted yet.
        await(() -> buffer.list().length == 0);
    }

    /**
     * A plain substring match over every recorded track body; the event and the crash can arrive
     * in the same body or in different ones.
     */
    private static boolean sent(String text) {
        List<String> bodies = SdkStubServer.received("daq/track/v2");
        for (String body : bodies) {
            if (body.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls every 50 ms for up to 15 s and runs the main looper's queued tasks on each round. If
     * the condition already holds, it returns without idling.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
