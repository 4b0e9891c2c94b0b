/*
 * Callbacks for one ad's lifecycle, each given the ad unit id: load result, show, click, reward
 * and close.
 */
package com.appsflyer.ad;

public interface AdListener {
    void onAdShow(String adUnitId);

    void onAdRewarded(String adUnitId);

    void onAdClicked(String adUnitId);

    void onAdLoaded(String adUnitId);

    void onAdLoadFailed(String adUnitId);

    void onAdClosed(String adUnitId);
}
