// Stand-in for the China Mobile SSO SDK's LoginAuthActivity (not served by Maven Central): its auth
// page. Never opened here; the app only tests for it.
package com.cmic.sso.sdk.view;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
