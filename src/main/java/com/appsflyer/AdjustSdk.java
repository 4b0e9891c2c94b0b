/*
 * Starts the attribution service with the app token and the stored attribution listener, and
 * reports the current attribution's network when it is not organic.
 */
package com.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;

/**
 * Starts the attribution service and tells its attribution.
 */
public class AdjustSdk {
    private static final String ORGANIC = "Organic";
    private static OnAttributionChangedListener attributionListener;

    /**
     * Must be called before init, since init hands the service whatever listener is stored at that
     * moment.
     */
    public static void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        attributionListener = listener;
    }

    public static void init(Context context, String appToken) {
        Adjust.start(context, appToken, attributionListener);
    }

    /**
     * @return the network of a non-organic attribution, or "" for none or an organic one
     */
    public static String getAdjustNoOrganicNetwork() {
        // No attribution yet, an empty network, or "organic" in any letter case all give "". For
        // example, "Organic" gives "" while any other non-empty network is returned as is.
        AdjustAttribution attribution = Adjust.getAttribution();
        if (attribution == null || TextUtils.isEmpty(attribution.network)
                || ORGANIC.equalsIgnoreCase(attribution.network)) {
            return "";
        }
        return attribution.network;
    }
}
