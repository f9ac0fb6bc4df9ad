package com.taltator.sdk.bridge;

import android.app.Activity;

import com.taltator.stub.server.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Base of the official channel's tests: the server stand-in runs and the game's activity is up. */
public abstract class OfficialChannel {

    protected SdkStubServer server;
    protected TaltaTorUnityPlayerActivity game;

    @Before
    public void setUp() {
        server = SdkStubServer.start(SdkStubServer.DEFAULT_PORT);
        UnityPlayer.messages.clear();
        game = Robolectric.buildActivity(TaltaTorUnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Unity.closeScreens();
        server.stop();
    }

    /** Calls init as the game does and answers the first run's privacy screen with this button. */
    protected JSONObject initAnswering(int button) throws Exception {
        TaltaTorSdkUnityBridge.init(game, "10001", "http://127.0.0.1:18080/");
        Activity consent = Unity.nextScreen();
        Unity.tap(consent, button);
        return Unity.await("OnInitNotify");
    }
}
