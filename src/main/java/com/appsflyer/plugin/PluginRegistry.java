/*
 * Keeps the engine bridge that callbacks use. Until register replaces it, the default bridge only
 * logs the name of each dropped event.
 */
package com.appsflyer.plugin;

import android.util.Log;

/**
 * Holds the engine bridge that the SDK's callbacks go through; until an engine registers one,
 * callbacks are dropped with a log line.
 */
public class PluginRegistry {
    private static EngineBridge bridge = new EngineBridge() {
        @Override
        protected void sendToEngine(String eventName, String message) {
            Log.e("PluginRegistry", "no engine bridge, dropped " + eventName);
        }
    };

    /**
     * Read the bridge on each use, since register can replace it later.
     */
    public static EngineBridge getInstance() {
        return bridge;
    }

    /**
     * Package-private, so only code in the plugin package, such as the core's init, can swap the
     * bridge.
     */
    static void register(EngineBridge engineBridge) {
        bridge = engineBridge;
    }
}
