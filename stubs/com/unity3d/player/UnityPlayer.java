/*
 * This prints messages, whereas Unity delivers them to the GameObject's method.
 */
package com.unity3d.player;

/**
 * Stand-in for the Unity engine's player: it prints each message the SDK sends to the game.
 */
public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnityPlayer.UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
