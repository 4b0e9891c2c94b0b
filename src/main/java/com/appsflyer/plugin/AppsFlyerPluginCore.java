/*
 * Set up by the engine once the game's scripts load: it stores the game activity, makes the given
 * bridge the one that callbacks go through, and marks the game ready.
 */
package com.appsflyer.plugin;

import android.app.Activity;

/**
 * The plugin side that the game's engine starts: the game's activity, its bridge, and whether
 * the game's scripts are ready for callbacks.
 */
public class AppsFlyerPluginCore {
    private static final AppsFlyerPluginCore instance = new AppsFlyerPluginCore();

    public Activity activity;
    public boolean gameInitSuccess = false;

    public static AppsFlyerPluginCore getInstance() {
        return instance;
    }

    /**
     * Called by the engine once the game's scripts are loaded.
     */
    public void init(Activity gameActivity, EngineBridge bridge) {
        activity = gameActivity;
        // The bridge is registered before the flag is set, so code that sees gameInitSuccess as
        // true finds the engine's bridge already in place.
        PluginRegistry.register(bridge);
        gameInitSuccess = true;
    }
}
