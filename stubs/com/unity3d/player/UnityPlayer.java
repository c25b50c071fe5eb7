// Stand-in for Unity's com.unity3d.player.UnityPlayer, which the game brings at run time; it is
// compiled with the plugin for its tests and the start, and left out of the packaged jar.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    /** The game's activity; Unity's own activity sets it. */
    public static Activity currentActivity;

    /** Prints the message the game's object would receive, as "gameObject.methodName(message)". */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Unlike Unity, which delivers the message to the named GameObject's method in the running
        // scene, this stub only prints it to standard output; the tests read that output.
        System.out.println(gameObject + "." + methodName + "(" + message + ")");
    }
}
