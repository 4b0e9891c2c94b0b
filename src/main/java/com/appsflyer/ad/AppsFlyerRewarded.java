/*
 * Manages a single rewarded video built on the full screen ad, with the rewarded format and
 * rewarding shows. Its methods only rename isReady and show.
 */
package com.appsflyer.ad;

import com.appsflyer.MediationSdk;

public class AppsFlyerRewarded extends FullScreenAd {
    private static final AppsFlyerRewarded instance = new AppsFlyerRewarded();

    private AppsFlyerRewarded() {
        super(MediationSdk.REWARDED, true);
    }

    public static AppsFlyerRewarded getInstance() {
        return instance;
    }

    public boolean hasRewardedVideo(String scene) {
        return isReady(scene);
    }

    public void showRewardedVideo(String scene) {
        show(scene);
    }
}
