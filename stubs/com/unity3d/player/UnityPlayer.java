package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player (the Unity engine is not rebuilt here). UnitySendMessage logs each
 * message under the tag "UnitySendMessage" as "gameObject.method(message)", so a run can read
 * what Unity was sent.
 */
public class UnityPlayer {
    public static final String TAG = "UnitySendMessage";

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // This only logs, unlike Unity, which delivers the message to the named GameObject's
        // method.
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
