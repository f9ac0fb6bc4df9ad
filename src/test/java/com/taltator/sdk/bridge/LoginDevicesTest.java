/*
 * Checks the user centre's list of login devices for the account. A second device logs in by
 * posting straight to the stub server, with an Authorization head that names the device "tablet-1"
 * and its model. The list must then show two rows. The tablet row is the one whose cur_device mark
 * is not visible. It is deleted through the confirm dialog. After that, one row remains, marked as
 * the current device, and the server has exactly one remove request naming tablet-1.
 */
package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.airisdk.core.ui.fragment.ManageLoginDevicesFragment;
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

/** The login devices of the account: the list, and removing another device. */
@RunWith(RobolectricTestRunner.class)
public class LoginDevicesTest extends UserCentre {

    /**
     * Sends a JSON POST to the stub server as another client would and requires HTTP 200; the
     * response body is not read.
     */
    private static void post(String path, String body) throws Exception {
        HttpURLConnection request = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        request.setRequestMethod("POST");
        request.setDoOutput(true);
        request.setRequestProperty("Content-Type", "application/json");
        // The head gives the account's PID plus a device id and model; the model is what the
        // list's brand field shows later.
        request.setRequestProperty("Authorization", "{\"Head\":{\"PID\":\"10001\",\"DeviceID\":\"tablet-1\",\"DeviceModel\":\"MatePad 11\"}}");
        try (OutputStream out = request.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, request.getResponseCode());
    }

    /** The player also logs in on a tablet, through the server as any client does. */
    private static void logInOnATablet(String phone) throws Exception {
        post("user/send-sms", "{\"Scene\":\"login\",\"PhoneNumber\":\"" + phone + "\"}");
        // The Token is the code the stub server recorded for this number from the send-sms call
        // just before.
        post("user/login", "{\"Type\":\"mobile\",\"OpenID\":\"" + phone + "\",\"Token\":\"" + SdkStubServer.lastCode(phone) + "\"}");
    }

    @Test
    public void anotherDeviceIsRemovedFromTheList() throws Exception {
        loginBySms("13800138000");
        // The same phone number makes the tablet a second device of the one account.
        logInOnATablet("13800138000");
        TaltaTorSdkUnityBridge.showUserCenter(game, DELETE_URL, RECOVER_URL);
        press(onTop(UserCenterFragment.class), R.id.manage_login_devices_layout);
        RecyclerView list = onTop(ManageLoginDevicesFragment.class).findViewById(R.id.manage_login_devices_recycle);
        // The list fills after a request, so this polls up to 100 times 50 ms, five seconds, until
        // two rows show.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            Thread.sleep(50);
            Unity.idle();
        }
        assertEquals(2, list.getChildCount());
        // The current device may be either row: if row 0 carries the visible cur_device mark, the
        // tablet is row 1, otherwise row 0.
        View tablet = list.getChildAt(0).findViewById(R.id.cur_device).getVisibility() == View.VISIBLE ? list.getChildAt(1) : list.getChildAt(0);
        assertEquals("MatePad 11", text(tablet, R.id.brand));
        assertEquals(View.INVISIBLE, tablet.findViewById(R.id.cur_device).getVisibility());

        press(tablet, R.id.delete_device);
        answer("确定删除该登录设备吗 ？删除后在该设备登录需要重新验证。", "确定");
        // Waits up to five seconds for the removed row to leave the list.
        for (int i = 0; i < 100 && list.getChildCount() > 1; i++) {
            Thread.sleep(50);
            Unity.idle();
        }
        assertEquals(1, list.getChildCount());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.cur_device).getVisibility());
        assertEquals(1, SdkStubServer.received("user/device/remove").size());
        // The remove request's body must end with the tablet's DeviceID field.
        assertTrue(SdkStubServer.received("user/device/remove").get(0).endsWith("\"DeviceID\":\"tablet-1\"}"));
    }
}
