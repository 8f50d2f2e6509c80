/*
 * Stand-in for Unity's player (not Unity's code): the player's view is an empty FrameLayout, and
 * UnitySendMessage, the engine's entry for the Java side's answers, prints the game object, method and
 * argument and keeps them in `messages` for the tests.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    /** Every message sent, as "object method argument". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * No game object receives this here, unlike Unity.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + " " + methodName + " " + message;
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
