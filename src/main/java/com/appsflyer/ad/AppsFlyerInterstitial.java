/*
 * Manages a single interstitial built on the full screen ad, with the interstitial format and no
 * reward. Besides loading and showing, it records the time of each shown ad in milliseconds.
 */
package com.appsflyer.ad;

import com.appsflyer.MediationSdk;

public class AppsFlyerInterstitial extends FullScreenAd {
    private static final AppsFlyerInterstitial instance = new AppsFlyerInterstitial();

    private long lastShowTime = 0;

    private AppsFlyerInterstitial() {
        super(MediationSdk.INTERSTITIAL, false);
    }

    public static AppsFlyerInterstitial getInstance() {
        return instance;
    }

    public boolean hasInterstitialAd(String scene) {
        return isReady(scene);
    }

    public void showInterstitialAd(String scene) {
        show(scene);
    }

    @Override
    void onShown() {
        // Stamps the time when the network reports the ad as shown, not when a show is requested.
        updateShowAdTime();
    }

    /**
     * @return when an interstitial (or a rewarded video, see updateShowAdTime) was last shown, in ms
     */
    public long getLastShowInterstitialTime() {
        // Returns 0 until the first stamp.
        return lastShowTime;
    }

    public void updateShowAdTime() {
        lastShowTime = System.currentTimeMillis();
    }
}
