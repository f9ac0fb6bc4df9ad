/*
 * Base for the Unity bridge: sends string messages to the Unity object named airisdk_bridge and
 * keeps a camera name in a private SharedPreferences file.
 */
package com.taltator.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

/**
 * unity与原生互调封装
 */
public abstract class AbsSDKUnityBridge {


    protected static void sendMessageToUnity(final Activity gameAct, final String method, final String msg) {
        UnityPlayer.UnitySendMessage("airisdk_bridge", method, msg);
    }

    protected static void setCameraName(Context context, final String camera) {
        SharedPreferences.Editor editor = context.getSharedPreferences("SzSDK_UnityBridge", Context.MODE_PRIVATE).edit();
        // apply writes asynchronously, so the method returns before the value reaches disk.
        editor.putString("camera", camera).apply();
    }

    protected static String getCameraName(Context context) {
        // Returns an empty string when no camera name has been stored.
        return context.getSharedPreferences("SzSDK_UnityBridge", Context.MODE_PRIVATE).getString("camera", "");
    }

}
