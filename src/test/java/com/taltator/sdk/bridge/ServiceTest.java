/*
 * Checks three customer-service calls after an accepted init. showSurvey sends a user/survey
 * request and opens the URL the server returns in the SDK's web view. showCS opens a page at the
 * server root whose head parameter is Base64 JSON holding the player's name, uid and the IP from
 * api/open/ip. queryCSTicket reports NEW_TICKET false until a ticket is posted to api/open/ticket,
 * then true.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.taltator.airisdk.core.ui.activity.SdkWebviewActivity;
import com.taltator.common.utils.ButtonUtils;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Survey and customer service: pages the server stand-in answers, and the ticket red dot. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends OfficialChannel {

    @Before
    public void forgetTheLastTestsTap() {
        ButtonUtils.isFastDoubleClick(0); // the clock restarts with each test
    }

    /**
     * Takes the next opened screen, which must be the SDK's web view, and returns the URL its
     * WebView last loaded.
     */
    private static String pageUrl() throws Exception {
        Activity page = Unity.nextScreen();
        assertTrue(page instanceof SdkWebviewActivity);
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void surveyOpensTheUrlTheServerReturns() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.showSurvey(game, "spring", "r1", "http://game.example/notify");
        // The survey name "spring" ends up in the returned URL's path and the uid r1 in its query.
        assertEquals("http://127.0.0.1:18080/survey/spring?uid=r1", pageUrl());
        assertTrue(SdkStubServer.received("user/survey").get(0).contains("\"Type\":\"wjx\""));
    }

    @Test
    public void customerServiceOpensTheSignedPageWithThePlayer() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.showCS(game, "勇者", "r1", 1700000000);
        Uri page = Uri.parse(pageUrl());
        assertEquals("http://127.0.0.1:18080/", page.getScheme() + "://" + page.getAuthority() + page.getPath());
        // The IP placed in head comes from this api/open/ip request.
        assertFalse(SdkStubServer.received("api/open/ip").isEmpty());
        // head decodes from Base64 to UTF-8 JSON.
        JSONObject head = new JSONObject(new String(Base64.decode(page.getQueryParameter("head"), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("勇者", head.getString("player_name"));
        assertEquals("r1", head.getString("player_uid"));
        assertEquals("127.0.0.1", head.getString("ip_address"));
    }

    @Test
    public void aTicketTheServiceHasNotShownYetLightsTheRedDot() throws Exception {
        initAnswering(R.id.btn_tips_ok);
        TaltaTorSdkUnityBridge.queryCSTicket(game, "r1");
        // Before any ticket exists, the flag is false.
        assertFalse(Unity.await("OnQueryCsTicketNotify").getBoolean("NEW_TICKET"));

        // The player asks a question on the customer-service page; the service answers it.
        HttpURLConnection form = (HttpURLConnection) new URL("http://127.0.0.1:18080/api/open/ticket").openConnection();
        // A plain URL-encoded form POST to the server, as the service page would send it, with a
        // question from uid r1.
        form.setDoOutput(true);
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = form.getOutputStream()) {
            out.write("uid=r1&text=%E5%85%85%E5%80%BC%E6%9C%AA%E5%88%B0%E8%B4%A6".getBytes(StandardCharsets.UTF_8));
        }
        // Status 200 means the ticket is stored before the next query.
        assertEquals(200, form.getResponseCode());

        // Cleared so the answer awaited next is the one to this second query.
        UnityPlayer.messages.clear();
        TaltaTorSdkUnityBridge.queryCSTicket(game, "r1");
        JSONObject result = Unity.await("OnQueryCsTicketNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertTrue(result.getBoolean("NEW_TICKET"));
    }
}
