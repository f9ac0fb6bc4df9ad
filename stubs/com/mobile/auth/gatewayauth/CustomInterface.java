// Stand-in for Aliyun number auth's CustomInterface (not served by Maven Central): click on a view
// the app adds to the auth page (never shown here).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
