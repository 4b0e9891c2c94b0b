package com.appsflyer.plugin;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.GameSdk;

import java.util.List;

/**
 * The bridge to the game's engine: every callback the SDK sends the game passes its name and
 * data to {@link #w_f}, which each engine delivers its own way.
 */
public abstract class e_f_2 {
    protected abstract void w_f(String eventName, String message);

    public void onBillingIapItemDetails(List<BillingItemDetails> details) {
        w_f("onBillingIapItemDetails", GameSdk.getGson().toJson(details));
    }

    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> items) {
        w_f("onBillingIapUnconsumedItemUpdated", GameSdk.getGson().toJson(items));
    }

    public void onBillingSubscribeItemDetails(List<BillingItemDetails> details) {
        w_f("onBillingSubscribeItemDetails", GameSdk.getGson().toJson(details));
    }

    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> subscriptions) {
        w_f("onBillingSubscribeUpdated", GameSdk.getGson().toJson(subscriptions));
    }

    public void onStuffTurnChanged(boolean turnOn) {
        w_f("onStuffTurnChanged", String.valueOf(turnOn));
    }

    public void onInviteCode(String inviteCode) {
        w_f("onInviteCode", inviteCode);
    }

    public void onRewardedVideoAdPlayStart(String adUnitId) {
        w_f("onRewardedVideoAdPlayStart", adUnitId);
    }

    public void onReward(String adUnitId) {
        w_f("onReward", adUnitId);
    }

    public void onRewardedVideoAdPlayClicked(String adUnitId) {
        w_f("onRewardedVideoAdPlayClicked", adUnitId);
    }

    public void onRewardedVideoAdClosed(String adUnitId) {
        w_f("onRewardedVideoAdClosed", adUnitId);
    }

    public void onInterstitialAdShow(String adUnitId) {
        w_f("onInterstitialAdShow", adUnitId);
    }

    public void onInterstitialAdClicked(String adUnitId) {
        w_f("onInterstitialAdClicked", adUnitId);
    }

    public void onInterstitialAdClose(String adUnitId) {
        w_f("onInterstitialAdClose", adUnitId);
    }

    public void onBannerShow(String adUnitId) {
        w_f("onBannerShow", adUnitId);
    }

    public void onBannerClicked(String adUnitId) {
        w_f("onBannerClicked", adUnitId);
    }

    public void onBannerClose(String adUnitId) {
        w_f("onBannerClose", adUnitId);
    }
}
