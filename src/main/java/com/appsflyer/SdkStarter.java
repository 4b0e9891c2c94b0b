/*
 * Stores the application at init so that AppContext can return it anywhere in the SDK.
 */
package com.appsflyer;

import android.app.Application;

/**
 * Keeps the application context for the SDK; {@link AppContext#get()} hands it out.
 */
public class SdkStarter {
    static Application context;

    public static void init(Application application) {
        context = application;
    }
}
