/*
 * Turns each SDK callback into an event name and a text message for the game engine; subclasses
 * only implement sendToEngine. Lists are sent as JSON through the SDK's shared Gson, a boolean as
 * "true" or "false", and ids or codes as the bare string.
 */
package com.appsflyer.plugin;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.GameSdk;

import java.util.List;

/**
 * The bridge to the game's engine: every callback the SDK sends the game passes its name and
 * data to {@link #sendToEngine}, which each engine delivers its own way.
 */
public abstract class EngineBridge {
    /**
     * The event name is the string the engine receives, so changing one changes what the engine
     * gets without any compile error.
     */
    protected abstract void sendToEngine(String eventName, String message);

    public void onBillingIapItemDetails(List<BillingItemDetails> details) {
        // Gson serializes each item from its fields; an empty list becomes "[]" and a null list
        // becomes "null".
        sendToEngine("onBillingIapItemDetails", GameSdk.getGson().toJson(details));
    }

    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> items) {
        sendToEngine("onBillingIapUnconsumedItemUpdated", GameSdk.getGson().toJson(items));
    }

    public void onBillingSubscribeItemDetails(List<BillingItemDetails> details) {
        sendToEngine("onBillingSubscribeItemDetails", GameSdk.getGson().toJson(details));
    }

    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> subscriptions) {
        sendToEngine("onBillingSubscribeUpdated", GameSdk.getGson().toJson(subscriptions));
    }

    public void onStuffTurnChanged(boolean turnOn) {
        // turnOn true becomes the text "true".
        sendToEngine("onStuffTurnChanged", String.valueOf(turnOn));
    }

    public void onInviteCode(String inviteCode) {
        // The code is passed on unchanged, including null.
        sendToEngine("onInviteCode", inviteCode);
    }

    /**
     * Rewarded video events carry only the ad unit id.
     */
    public void onRewardedVideoAdPlayStart(String adUnitId) {
        sendToEngine("onRewardedVideoAdPlayStart", adUnitId);
    }

    public void onReward(String adUnitId) {
        sendToEngine("onReward", adUnitId);
    }

    public void onRewardedVideoAdPlayClicked(String adUnitId) {
        sendToEngine("onRewardedVideoAdPlayClicked", adUnitId);
    }

    public void onRewardedVideoAdClosed(String adUnitId) {
        sendToEngine("onRewardedVideoAdClosed", adUnitId);
    }

    public void onInterstitialAdShow(String adUnitId) {
        sendToEngine("onInterstitialAdShow", adUnitId);
    }

    public void onInterstitialAdClicked(String adUnitId) {
        sendToEngine("onInterstitialAdClicked", adUnitId);
    }

    public void onInterstitialAdClose(String adUnitId) {
        sendToEngine("onInterstitialAdClose", adUnitId);
    }

    public void onBannerShow(String adUnitId) {
        sendToEngine("onBannerShow", adUnitId);
    }

    public void onBannerClicked(String adUnitId) {
        sendToEngine("onBannerClicked", adUnitId);
    }

    public void onBannerClose(String adUnitId) {
        sendToEngine("onBannerClose", adUnitId);
    }
}
