package com.taltator.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.taltator.core.R;
import com.taltator.sdk.bridge.TaltaTorSdkUnityBridge;
import com.taltator.sdk.bridge.TaltaTorUnityPlayerActivity;
import com.taltator.stub.server.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric plays Android and this class plays the game. Android creates the
 * application and the game's activity, the server stand-in starts, the game calls init, then login
 * once OnInitNotify reports 0. Every message that reaches the game is printed by the Unity stand-in.
 * Where the SDK shows a screen and waits for the player, it says so; on the first run's privacy
 * screen the player agrees.
 * Run: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        SdkStubServer server = SdkStubServer.start(SdkStubServer.DEFAULT_PORT);
        TaltaTorUnityPlayerActivity game = Robolectric.buildActivity(TaltaTorUnityPlayerActivity.class).setup().get();
        TaltaTorSdkUnityBridge.init(game, "10001", "http://127.0.0.1:18080/");
        Activity screen = waitFor("OnInitNotify");
        if (screen != null && screen.findViewById(R.id.btn_tips_ok) != null) {
            System.out.println("Player agrees on the privacy screen");
            screen.findViewById(R.id.btn_tips_ok).performClick();
            waitFor("OnInitNotify");
        }
        if (last().contains("\"R_CODE\":0")) {
            TaltaTorSdkUnityBridge.login(game);
            waitFor("OnLoginNotify");
        }
        server.stop();
    }

    private static String last() {
        return UnityPlayer.messages.isEmpty() ? "" : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    /**
     * Lets Android run until the game got the named message, or the SDK showed a screen that waits
     * for the player (returned), for ten seconds at most.
     */
    private static Activity waitFor(String method) throws InterruptedException {
        for (int i = 0; i < 100 && !last().contains("\"" + method + "\""); i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                try {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    Activity screen = Robolectric.buildActivity(type, intent).setup().get();
                    ShadowLooper.idleMainLooper();
                    System.out.println("(the SDK shows " + type.getSimpleName() + " and waits for the player)");
                    return screen;
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            Thread.sleep(100);
        }
        if (!last().contains("\"" + method + "\"")) {
            System.out.println("(no " + method + " yet)");
        }
        return null;
    }
}
