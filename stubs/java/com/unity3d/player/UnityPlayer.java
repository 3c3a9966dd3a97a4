/*
 * Stand-in for the Unity engine's UnityPlayer: UnitySendMessage delivers a message to a game
 * object in the engine; here each message is printed and recorded.
 */
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** The messages sent so far, as "gameObject.method(message)". */
    public static final List<String> sentMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + "(" + message + ")";
        System.out.println("UnitySendMessage " + line);
        sentMessages.add(line);
    }
}
