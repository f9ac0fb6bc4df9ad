package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.taltator.stub.server.SdkStubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A first login by SMS code through the official channel's screens. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest extends OfficialChannel {

    @Before
    public void onAndroid() throws Exception {
        asOnAndroid();
    }

    @Test
    public void smsCodeLoginReachesTheGame() throws Exception {
        JSONObject login = loginBySms("13800138000");
        assertEquals(0, login.getInt("R_CODE"));
        assertFalse(login.getString("LOGIN_UID").isEmpty());
        assertFalse(login.getString("LOGIN_TOKEN").isEmpty());
        assertFalse(SdkStubServer.received("user/detail").isEmpty());
    }
}
