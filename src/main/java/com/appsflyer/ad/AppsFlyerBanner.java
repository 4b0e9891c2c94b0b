/*
 * Manages a single banner. init loads the banner ad unit once and builds its view when the load
 * succeeds. showBannerAd places that view at the top or bottom of the container given at init, and
 * hideBannerAd takes it out. Each step reports to the ad listener, which must be set before init
 * because the callbacks call it without a null check.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appsflyer.MediationSdk;

import adnetwork.AdNetwork;
import app.util.CommonUtils;

/**
 * The banner ad, shown in the game's banner container.
 */
public class AppsFlyerBanner {
    public static final int TOP = 1;
    /**
     * Banner height in dp, converted to pixels for the container's screen when the banner is
     * shown.
     */
    private static final int HEIGHT_DP = 50;
    private static final AppsFlyerBanner instance = new AppsFlyerBanner();

    private AdListener listener;
    private ViewGroup container;
    private View bannerView;
    private String adUnitId;

    public static AppsFlyerBanner getInstance() {
        return instance;
    }

    public AppsFlyerBanner setAdListener(AdListener adListener) {
        listener = adListener;
        return this;
    }

    public void init(final Activity activity, ViewGroup bannerContainer) {
        container = bannerContainer;
        adUnitId = MediationSdk.getAdUnitId(MediationSdk.BANNER);
        AdNetwork.load(adUnitId, new AdNetwork.AdCallback() {
            @Override
            public void onLoaded(String id) {
                // The view is made only after a successful load; until then showBannerAd does
                // nothing.
                bannerView = AdNetwork.createBanner(activity, id);
                listener.onAdLoaded(id);
            }

            @Override
            public void onLoadFailed(String id) {
                listener.onAdLoadFailed(id);
            }

            @Override
            public void onShown(String id) {
            }

            @Override
            public void onRewarded(String id) {
            }

            @Override
            public void onClosed(String id) {
            }
        });
    }

    /**
     * @param type {@link #TOP} for the top of the container, anything else for its bottom
     */
    public void showBannerAd(int type) {
        if (bannerView == null || container == null) {
            return;
        }
        // Removing the view first lets a second show move it to the other edge instead of adding
        // it twice.
        if (bannerView.getParent() != null) {
            container.removeView(bannerView);
        }
        // Full width and 50 dp high, pinned by gravity: TOP gives Gravity.TOP and any other value
        // gives Gravity.BOTTOM.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(container.getContext(), HEIGHT_DP),
                type == TOP ? Gravity.TOP : Gravity.BOTTOM);
        container.addView(bannerView, params);
        // onAdShow fires on every show call, including a move from one edge to the other.
        listener.onAdShow(adUnitId);
    }

    public void hideBannerAd() {
        // Hiding a banner that is not attached reports nothing.
        if (bannerView == null || bannerView.getParent() == null) {
            return;
        }
        container.removeView(bannerView);
        listener.onAdClosed(adUnitId);
    }
}
