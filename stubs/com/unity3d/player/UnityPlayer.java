package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player (the engine is not served and is not rebuilt here).
 * The plug-in reaches both members by reflection; each message for Unity's C# side is written
 * to the Android log under the tag "Unity", so that a run or a test can see what reached Unity.
 */
public class UnityPlayer {
    public static final String TAG = "Unity";
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "/" + method + ": " + message);
    }
}
