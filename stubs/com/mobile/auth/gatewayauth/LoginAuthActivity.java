// Stand-in for Aliyun number auth's LoginAuthActivity (not served by Maven Central): the auth page.
// The stand-in never opens it (the environment is always unavailable); the app only tests for it.
package com.mobile.auth.gatewayauth;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
