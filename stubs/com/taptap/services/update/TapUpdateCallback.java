// Stand-in for TapTap's TapUpdateCallback (not served by Maven Central): told that the game update
// was cancelled.
package com.taptap.services.update;

public interface TapUpdateCallback {
    void onCancel();
}
