package com.appsflyer;

import android.content.Context;

public class r_f_2 {
    /**
     * @return the application context kept by {@link SdkStarter}
     */
    public static Context q_f() {
        return SdkStarter.context;
    }
}
