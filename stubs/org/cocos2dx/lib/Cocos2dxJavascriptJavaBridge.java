/*
 * This prints scripts instead of evaluating them and always returns 0.
 */
package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos engine's JavaScript bridge: it prints each script the SDK sends to the game.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        System.out.println("Cocos2dxJavascriptJavaBridge.evalString(" + script + ")");
        return 0;
    }
}
