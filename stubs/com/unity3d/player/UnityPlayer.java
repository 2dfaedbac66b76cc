// Stand-in for the Unity player (the host engine, not served): a message for Unity is logged under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /**
     * Unity delivers this message to the named method on the named GameObject; this stub delivers
     * nothing.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
