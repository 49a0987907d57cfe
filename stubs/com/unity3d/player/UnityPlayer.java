/*
 * Stand-in for the Unity engine's UnityPlayer, which is not to be had here: only what the plug-in
 * uses. UnitySendMessage logs what the game's scripts would be sent.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * This only logs under the tag Unity; the real UnityPlayer delivers the message to the named
     * GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
