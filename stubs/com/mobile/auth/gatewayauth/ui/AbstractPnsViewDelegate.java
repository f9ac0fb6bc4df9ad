// Stand-in for Aliyun number auth's AbstractPnsViewDelegate (not served by Maven Central): fills the
// app's layout on the auth page. The page is never shown here, so onViewCreated is never called
// and findViewById has no view to search.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    public abstract void onViewCreated(View view);

    public View findViewById(int id) {
        return null;
    }
}
