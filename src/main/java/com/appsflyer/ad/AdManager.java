/*
 * Puts the rewarded, interstitial and banner ad singletons behind one facade. init must run first
 * with an Activity. It starts the mediation SDK, then gives each singleton a listener that
 * forwards show, click, reward and close callbacks to PluginRegistry, and leaves load events
 * unhandled. showInterstitialAd passes a request through two gates before showing an ad. The first
 * is a random hit against InviteState's ratio. The second is a minimum gap since the last
 * interstitial, and closing a rewarded video also updates that time.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.MediationSdk;
import com.appsflyer.plugin.PluginRegistry;

import java.util.Date;

import StringCipher.StringDecoder;
import app.settings.InviteState;
import app.settings.RemoteConfigCache;
import app.util.CommonUtils;

public class AdManager {
    private static String TAG = "";
    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Created eagerly; the private constructor below stops other code from making more instances.
     */
    private static final AdManager instance = new AdManager();

    private AdManager() {

    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Mediation is started before any ad type is set up; bannerContainer goes only to the banner
     * setup.
     */
    public void init(final Activity activity, ViewGroup bannerContainer) {
        MediationSdk.initSdk(activity); // 初始广告 SDK
        initRewardedAds(activity); // 初始化激励视频
        initInterstitialAds(activity); // 初始化插页视频
        initBannerAds(activity, bannerContainer); // 初始化横幅广告
    }

    /**
     * Rewarded calls are passed straight through per scene, with no ratio or interval gate, unlike
     * showInterstitialAd.
     */
    public boolean hasRewardedVideo(String scene) {
        return AppsFlyerRewarded.getInstance().hasRewardedVideo(scene);
    }

    public void showRewardedVideo(String scene) {
        AppsFlyerRewarded.getInstance().showRewardedVideo(scene);
    }

    public boolean hasInterstitialAd(String scene) {
        return AppsFlyerInterstitial.getInstance().hasInterstitialAd(scene);
    }

    public void showInterstitialAd(String scene) {
        // ad ratio
        if (!CommonUtils.isHitProbability(InviteState.getInstance().getStuffRatio())) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        // ad interval
        long now = new Date().getTime();
        // getScale is treated as seconds and multiplied by 1000 to compare with the millisecond
        // gap. For example, a scale of 30 gives 30000 ms, so an interstitial shown 20000 ms ago
        // blocks this call, while one shown 31000 ms ago lets it through.
        if ((now - AppsFlyerInterstitial.getInstance().getLastShowInterstitialTime()) < RemoteConfigCache.getInstance().getScale() * 1000.0F) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        AppsFlyerInterstitial.getInstance().showInterstitialAd(scene);
    }

    /**
     * type is handed unchanged to the banner singleton, which decides what it means.
     */
    public void showBannerAd(int type) {
        AppsFlyerBanner.getInstance().showBannerAd(type);
    }

    public void hideBannerAd() {
        AppsFlyerBanner.getInstance().hideBannerAd();
    }

    // 初始化激励视频
    private void initRewardedAds(Activity activity) {
        AppsFlyerRewarded rewardedAds = AppsFlyerRewarded.getInstance();
        // The chained init runs on the value setAdListener returns, so the listener is in place
        // before the rewarded ads start.
        rewardedAds.setAdListener(new AdListener() {
            @Override
            public void onAdShow(String adUnitId) {
                PluginRegistry.getInstance().onRewardedVideoAdPlayStart(adUnitId);
            }

            @Override
            public void onAdRewarded(String adUnitId) {
                PluginRegistry.getInstance().onReward(adUnitId);
            }

            @Override
            public void onAdClicked(String adUnitId) {
                PluginRegistry.getInstance().onRewardedVideoAdPlayClicked(adUnitId);
            }

            // Load success and failure are ignored at this level; nothing is retried or reported.
            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdClosed(String adUnitId) {
                PluginRegistry.getInstance().onRewardedVideoAdClosed(adUnitId);
                //激励广告关闭的时候
                AppsFlyerInterstitial.getInstance().updateShowAdTime(); // 同步插页开启时间

            }

        }).init(activity);
    }

    // 初始化插页视频
    private void initInterstitialAds(Activity activity) {
        AppsFlyerInterstitial interstitialAds = AppsFlyerInterstitial.getInstance();
        interstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdShow(String adUnitId) {
                PluginRegistry.getInstance().onInterstitialAdShow(adUnitId);
            }

            // Left empty because only the rewarded listener forwards rewards.
            @Override
            public void onAdRewarded(String adUnitId) {

            }

            @Override
            public void onAdClicked(String adUnitId) {
                PluginRegistry.getInstance().onInterstitialAdClicked(adUnitId);
            }

            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdClosed(String adUnitId) {
                PluginRegistry.getInstance().onInterstitialAdClose(adUnitId);
            }

        }).init(activity);
    }

    // 初始化横幅广告
    private void initBannerAds(Activity activity, ViewGroup bannerContainer) {
        AppsFlyerBanner bannerAds = AppsFlyerBanner.getInstance();
        // Unlike the other two types, banner init also receives the container view that the banner
        // is placed in.
        bannerAds.setAdListener(new AdListener() {
            @Override
            public void onAdShow(String adUnitId) {
                PluginRegistry.getInstance().onBannerShow(adUnitId);
            }

            @Override
            public void onAdRewarded(String adUnitId) {

            }

            @Override
            public void onAdClicked(String adUnitId) {
                PluginRegistry.getInstance().onBannerClicked(adUnitId);
            }

            @Override
            public void onAdLoaded(String adUnitId) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId) {

            }

            @Override
            public void onAdClosed(String adUnitId) {
                PluginRegistry.getInstance().onBannerClose(adUnitId);
            }

        }).init(activity, bannerContainer);
    }
}
