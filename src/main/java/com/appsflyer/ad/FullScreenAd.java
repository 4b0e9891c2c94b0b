/*
 * Keeps one ad unit of a format loaded. init looks up the unit id and starts a load, and the
 * shared callback sets loaded and reports to the listener. show uses up the loaded ad, and a close
 * starts the next load. The listener must be set before init, because every callback calls it.
 */
package com.appsflyer.ad;

import android.app.Activity;

import com.appsflyer.LogTools;
import com.appsflyer.MediationSdk;

import adnetwork.AdNetwork;

/**
 * A full screen ad of one format: loaded at init and again after each close.
 */
abstract class FullScreenAd {
    private final String format;
    private final boolean rewarded;
    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    FullScreenAd(String format, boolean rewarded) {
        this.format = format;
        this.rewarded = rewarded;
    }

    public FullScreenAd setAdListener(AdListener adListener) {
        listener = adListener;
        return this;
    }

    public void init(Activity activity) {
        adUnitId = MediationSdk.getAdUnitId(format);
        load();
    }

    boolean isReady(String scene) {
        LogTools.d(format, "ready " + loaded + " for " + scene);
        return loaded;
    }

    void show(String scene) {
        // Asking to show with nothing loaded starts a load and shows nothing; the caller has to
        // ask again after onAdLoaded.
        if (!loaded) {
            LogTools.d(format, "not loaded for " + scene);
            load();
            return;
        }
        // Cleared before showing so that a second show cannot reuse the same ad; the next ad comes
        // from the load after the close.
        loaded = false;
        AdNetwork.show(adUnitId, rewarded, callback);
    }

    /**
     * Hook for subclasses, run before the listener hears of the show.
     */
    void onShown() {
    }

    private void load() {
        AdNetwork.load(adUnitId, callback);
    }

    /**
     * One callback serves both loads and shows, so every load and show event of this format passes
     * through here.
     */
    private final AdNetwork.AdCallback callback = new AdNetwork.AdCallback() {
        @Override
        public void onLoaded(String id) {
            loaded = true;
            listener.onAdLoaded(id);
        }

        @Override
        public void onLoadFailed(String id) {
            loaded = false;
            listener.onAdLoadFailed(id);
        }

        @Override
        public void onShown(String id) {
            FullScreenAd.this.onShown();
            listener.onAdShow(id);
        }

        @Override
        public void onRewarded(String id) {
            listener.onAdRewarded(id);
        }

        @Override
        public void onClosed(String id) {
            listener.onAdClosed(id);
            // Reloading on close keeps an ad ready for the next show.
            load();
        }
    };
}
