package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity, the game's activity: a plain Activity with no engine.
 */
public class UnityPlayerActivity extends Activity {
}
