// Stand-in for the Unity engine's player class (the engine is not a package): the host sets the
// current activity, and each message to a game object is printed as one line.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
    }
}
