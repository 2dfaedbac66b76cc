// Stand-in for the Unity player's activity (the host engine, not served): a plain Activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's activity, this one creates no player view and forwards no lifecycle events to an
 * engine.
 */
public class UnityPlayerActivity extends Activity {
}
