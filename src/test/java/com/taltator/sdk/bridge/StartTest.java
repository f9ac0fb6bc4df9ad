/*
 * Checks what starts without any SDK call from the game. The Robolectric application is
 * TaltaTorApplication, configured with the local stub address and the official plugin.
 * TaltaTorUnityPlayerActivity registers with SDKActivityManager as the foreground activity and
 * forwards its lifecycle to the plugin. The splash shows its image, starts the game activity and
 * finishes. The lifecycle test replaces the plugin with Unity.usePlugin and restores the saved one
 * in a finally block, because the plugin lives in the YSSuperManager singleton.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.taltator.common.config.SdkConfig;
import com.taltator.common.services.SDKActivityManager;
import com.taltator.supersdk.R;
import com.taltator.supersdk.TaltaTorApplication;
import com.taltator.supersdk.activity.TaltaTorSplashActivity;
import com.taltator.supersdk.plugin.base.IPlugin;
import com.taltator.supersdk.plugin.impl.SimpleDefaultSDKChannel;
import com.taltator.supersdk.services.YSSuperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What Android starts: the application, the game's activity and the splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartReadsTheAssetPicksThePluginAndTracksActivities() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TaltaTorApplication);
        // The configured SDK address is the local stub on port 18080, the same one UserCenterTest
        // posts to directly.
        assertEquals("http://127.0.0.1:18080/", SdkConfig.getInstance().getSdkConfigSettings().getSdk_url());
        assertEquals("official", YSSuperManager.getInstance().getRealPlugin().getChannelID());
        assertEquals("official", YSSuperManager.getInstance().getCurrChannel());

        // setup takes the activity through create, start and resume, so it is in the foreground
        // when the check runs.
        ActivityController<TaltaTorUnityPlayerActivity> game = Robolectric.buildActivity(TaltaTorUnityPlayerActivity.class).setup();
        assertSame(game.get(), SDKActivityManager.getInstance().getForgroundActivity());
        // getCADPA returns an empty string with this configuration.
        assertEquals("", TaltaTorSdkUnityBridge.getCADPA(game.get()));
        ActivityController<TaltaTorUnityPlayerActivity> second = Robolectric.buildActivity(TaltaTorUnityPlayerActivity.class).setup();
        assertSame(second.get(), SDKActivityManager.getInstance().getForgroundActivity());
        // Destroying the second activity hands the foreground back to the first, so the manager
        // keeps earlier activities and not only the latest one.
        second.destroy();
        assertSame(game.get(), SDKActivityManager.getInstance().getForgroundActivity());
    }

    @Test
    public void unityActivityForwardsItsLifecycle() throws Exception {
        final List<String> calls = new ArrayList<>();
        IPlugin official = YSSuperManager.getInstance().getRealPlugin();
        // Only these three callbacks are recorded; every other one keeps SimpleDefaultSDKChannel's
        // behaviour.
        Unity.usePlugin(new SimpleDefaultSDKChannel() {
            @Override
            public void onResume(Context context) {
                calls.add("onResume");
            }

            @Override
            public void onStop(Context context) {
                calls.add("onStop");
            }

            @Override
            public void onDestroy(Context context) {
                calls.add("onDestroy");
            }
        });
        try {
            // setup resumes the activity, then stop and destroy follow, which yields exactly three
            // forwarded calls.
            Robolectric.buildActivity(TaltaTorUnityPlayerActivity.class).setup().stop().destroy();
        } finally {
            Unity.usePlugin(official);
        }
        // The list must match in order and length, so a missing, repeated or reordered callback
        // fails.
        assertEquals(List.of("onResume", "onStop", "onDestroy"), calls);
    }

    @Test
    public void splashShowsTheImagesThenStartsTheGame() {
        // Under Robolectric the fades run to their end as soon as the main looper idles.
        TaltaTorSplashActivity splash = Robolectric.buildActivity(TaltaTorSplashActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.splash_img);
        // A BitmapDrawable shows that the splash image was actually loaded into the view.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // getNextStartedActivity returns the intent recorded when the splash started the game,
        // since Robolectric records the start without launching anything.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TaltaTorUnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
