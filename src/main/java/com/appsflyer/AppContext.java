/*
 * Returns the application that SdkStarter.init stored, or null until then.
 */
package com.appsflyer;

import android.content.Context;

public class AppContext {
    /**
     * @return the application context kept by {@link SdkStarter}
     */
    public static Context get() {
        return SdkStarter.context;
    }
}
