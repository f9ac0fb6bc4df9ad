/*
 * Logs in by SMS and posts a customer-service question for that uid straight to the stub server.
 * Then opens the user centre and checks its account fields and the unread-message dot. The dot
 * shows only once the centre's red_point request has been answered, so the test polls for it
 * before asserting.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.taltator.airisdk.core.ui.fragment.UserCenterFragment;
import com.taltator.core.R;
import com.taltator.stub.server.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The user centre of a player logged in by phone, with an unread answer from customer service. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends UserCentre {

    /** The player sends a question from the customer-service page (its form posts here); the answer is unread. */
    private static void askCustomerService(String uid) throws Exception {
        // Posts to the local stub directly, bypassing the SDK, at the same address the SDK config
        // points to.
        HttpURLConnection form = (HttpURLConnection) new URL("http://127.0.0.1:18080/api/open/ticket").openConnection();
        form.setRequestMethod("POST");
        form.setDoOutput(true);
        form.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream body = form.getOutputStream()) {
            // The body is form-encoded: the uid is inserted as is, and the text is already
            // percent-encoded UTF-8.
            body.write(("uid=" + uid + "&text=%E5%85%85%E5%80%BC%E6%9C%AA%E5%88%B0%E8%B4%A6").getBytes(StandardCharsets.UTF_8));
        }
        // A 200 response means the stub accepted the question before the centre asks for the dot.
        assertEquals(200, form.getResponseCode());
    }

    @Test
    public void showsTheAccountAndTheTicketDot() throws Exception {
        String uid = loginBySms("13800138000").getString("LOGIN_UID");
        askCustomerService(uid);
        TaltaTorSdkUnityBridge.showUserCenter(game, DELETE_URL, RECOVER_URL);
        View centre = onTop(UserCenterFragment.class);
        // Up to 100 rounds of 50 ms, calling Unity.idle each round so the main-looper work that
        // updates the dot can run.
        for (int i = 0; i < 100 && centre.findViewById(R.id.have_new_msg).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            Unity.idle();
        }
        // Prints the shown fields to the test output; the assertions below check them one by one.
        System.out.println("User centre: " + text(centre, R.id.login_nickname) + " | " + text(centre, R.id.login_uid) + " | "
                + text(centre, R.id.phone) + " | " + text(centre, R.id.prov) + " | " + text(centre, R.id.real_name) + " | "
                + text(centre, R.id.sdk_version) + " | ticket dot " + (centre.findViewById(R.id.have_new_msg).getVisibility() == View.VISIBLE));
        assertEquals("玩家8000", text(centre, R.id.login_nickname));
        assertEquals("UID: " + uid, text(centre, R.id.login_uid));
        assertEquals("138****8000", text(centre, R.id.phone));
        // The province field shows the fixed text for an unknown location.
        assertEquals("IP属地：未知", text(centre, R.id.prov));
        assertEquals(REAL_NAME, text(centre, R.id.real_name));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.have_new_msg).getVisibility());
        // The first red_point request carries the logged-in uid as sdk_uid.
        assertTrue(SdkStubServer.received("api/open/red_point").get(0).contains("sdk_uid=" + uid));
    }
}
