/*
 * Serves as the analytics entry point. log sends an event to PublishSdk once init has stored a
 * context, and before that drops it with a debug line. A login state change is one such event,
 * with a boolean param.
 */
package com.appsflyer.events;

import android.content.Context;

import com.appsflyer.LogTools;
import com.appsflyer.PublishSdk;

import java.util.HashMap;

/**
 * The SDK's analytics events; they reach the publisher through {@link PublishSdk}.
 */
public class Events {
    private static final String TAG = "Events";
    private static boolean logDebug;
    private static Context context;

    public static void setLogDebug(boolean debug) {
        logDebug = debug;
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void onLoginStateChanged(boolean loggedIn) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("logged_in", loggedIn);
        log("login_state", params);
    }

    public static void log(String event, HashMap<String, Object> params) {
        if (context == null) {
            LogTools.d(TAG, "not initialized, dropped " + event);
            return;
        }
        // With debug on, each event and its params are also written to the debug log.
        if (logDebug) {
            LogTools.d(TAG, event + " " + params);
        }
        PublishSdk.log(event, params);
    }
}
