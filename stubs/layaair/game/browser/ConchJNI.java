/*
 * This prints scripts rather than running them in the Laya runtime.
 */
package layaair.game.browser;

/**
 * Stand-in for the Laya engine's native bridge: it prints each script the SDK sends to the game.
 */
public class ConchJNI {
    public static void RunJS(String script) {
        System.out.println("ConchJNI.RunJS(" + script + ")");
    }
}
