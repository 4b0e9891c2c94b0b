package com.appsflyer.plugin;

import android.util.Log;

/**
 * Holds the engine bridge that the SDK's callbacks go through; until an engine registers one,
 * callbacks are dropped with a log line.
 */
public class PluginRegistry {
    private static e_f_2 bridge = new e_f_2() {
        @Override
        protected void w_f(String eventName, String message) {
            Log.e("PluginRegistry", "no engine bridge, dropped " + eventName);
        }
    };

    public static e_f_2 getInstance() {
        return bridge;
    }

    static void register(e_f_2 engineBridge) {
        bridge = engineBridge;
    }
}
