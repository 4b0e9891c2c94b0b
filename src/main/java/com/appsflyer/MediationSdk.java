/*
 * Holds the ad unit id for each ad format key and starts the ad network for an activity; init and
 * initSdk are separate steps.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import adnetwork.AdNetwork;

/**
 * Starts the ad network and keeps the ad unit ids of each ad format.
 */
public class MediationSdk {
    public static final String REWARDED = "rewarded";
    public static final String INTERSTITIAL = "interstitial";
    public static final String BANNER = "banner";

    private static Map<String, String> adUnitIds = new HashMap<>();

    public static void init(Context context, Map<String, String> ids) {
        // Keeps the caller's map object itself, so later changes to that map show through
        // getAdUnitId.
        adUnitIds = ids;
    }

    public static void initSdk(Activity activity) {
        AdNetwork.start(activity);
    }

    public static String getAdUnitId(String format) {
        // Returns null for a format with no id, and the ad classes pass that null on to the
        // network.
        return adUnitIds.get(format);
    }
}
