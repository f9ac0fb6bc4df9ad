package com.taltator.example;

import com.taltator.sdk.bridge.TaltaTorSdkUnityBridge;
import com.taltator.sdk.bridge.TaltaTorUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric plays Android and this class plays the game. Android creates the
 * application and the game's activity; the game calls init, then login once OnInitNotify reports 0.
 * Every message that reaches the game is printed by the Unity stand-in.
 * Run: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        TaltaTorUnityPlayerActivity game = Robolectric.buildActivity(TaltaTorUnityPlayerActivity.class).setup().get();
        TaltaTorSdkUnityBridge.init(game, "10001", "http://127.0.0.1:18080/");
        waitFor("OnInitNotify");
        if (last().contains("\"R_CODE\":0")) {
            TaltaTorSdkUnityBridge.login(game);
            waitFor("OnLoginNotify");
        }
    }

    private static String last() {
        return UnityPlayer.messages.isEmpty() ? "" : UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    /** Lets the main looper run until the game got the named message, for ten seconds at most. */
    private static void waitFor(String method) throws InterruptedException {
        for (int i = 0; i < 100 && !last().contains("\"" + method + "\""); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        if (!last().contains("\"" + method + "\"")) {
            System.out.println("(no " + method + " yet: the SDK is waiting for the player)");
        }
    }
}
