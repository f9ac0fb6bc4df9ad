/*
 * Unity player activity that passes its resume, stop, destroy and activity-result events to the
 * TaltaTorSDK singleton and logs each lifecycle step.
 */
package com.taltator.sdk.bridge;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;
import com.taltator.common.utils.LogUtil;
import com.taltator.supersdk.TaltaTorSDK;

/**
 * 将生命周期转发给 TaltaTorSDK 的 Unity Activity
 */
public class TaltaTorUnityPlayerActivity extends UnityPlayerActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK is notified after super.onResume, so the Unity player has already resumed.
        TaltaTorSDK.getInstance().onResume(this);
        LogUtil.d("TaltaTorUnityPlayerActivity onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TaltaTorSDK.getInstance().onStop(this);
        LogUtil.d("TaltaTorUnityPlayerActivity onStop");
    }

    @Override
    protected void onDestroy() {
        // The SDK is told of destruction before super.onDestroy runs, whereas the other hooks call
        // super first.
        TaltaTorSDK.getInstance().onDestroy(this);
        LogUtil.d("TaltaTorUnityPlayerActivity onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo and QQ answer a share here: it was started on this activity.
        TaltaTorSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }


}
