/*
 * State is static and shared. start ignores the context and token and keeps only the listener.
 */
package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the attribution service's SDK. It has no attribution until a test's or a run's
 * own call to {@link #setAttribution} gives one, which then reaches the started listener.
 */
public class Adjust {
    private static OnAttributionChangedListener listener;
    private static AdjustAttribution attribution;

    public static void start(Context context, String appToken, OnAttributionChangedListener attributionListener) {
        listener = attributionListener;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    public static String getAdid() {
        return attribution == null ? null : attribution.adid;
    }

    public static void setAttribution(AdjustAttribution newAttribution) {
        attribution = newAttribution;
        if (listener != null) {
            listener.onAttributionChanged(newAttribution);
        }
    }
}
