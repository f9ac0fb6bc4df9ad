// Stand-in for Aliyun number auth's AuthUIControlClickListener (not served by Maven Central): clicks
// on the auth page (never shown here).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
