/*
 * Runs rewarded, interstitial and banner ads through MediationSdk and AdManager and reads what the
 * game is told from RecordingBridge. The metrics scale in the remote config sets the minimum gap
 * between interstitials, and a rewarded close restarts that gap. A stuff ratio of 0 from
 * InviteState blocks an interstitial even after the gap has passed. The singletons carry state
 * from step to step, so the steps must run in this order.
 */
package com.appsflyer.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.appsflyer.MediationSdk;
import com.appsflyer.SdkStarter;
import com.appsflyer.plugin.AppsFlyerPluginCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.model.AdResponse;
import app.model.AppConfig;
import app.model.ProductCatalog;
import app.settings.InviteState;
import app.settings.RemoteConfigCache;
import testsupport.RecordingBridge;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void rewardedInterstitialAndBannerReachTheGame() throws Exception {
        SdkStarter.init(RuntimeEnvironment.getApplication());
        // One unit id per format; each id appears in the bridge calls for its own format.
        Map<String, String> ids = new HashMap<>();
        ids.put(MediationSdk.REWARDED, "rw-1");
        ids.put(MediationSdk.INTERSTITIAL, "in-1");
        ids.put(MediationSdk.BANNER, "bn-1");
        MediationSdk.init(RuntimeEnvironment.getApplication(), ids);
        AppConfig config = new AppConfig();
        config.data = new AppConfig.Data();
        config.data.priceInfo = new ProductCatalog.Summary();
        config.data.priceInfo.metrics = new ProductCatalog.Metrics();
        config.data.priceInfo.metrics.scale = 1; // seconds between interstitials
        RemoteConfigCache.getInstance().applyData(config);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        RecordingBridge bridge = new RecordingBridge();
        AppsFlyerPluginCore.getInstance().init(activity, bridge);
        AdManager ads = AdManager.getInstance();
        ads.init(activity, container);

        assertTrue(ads.hasRewardedVideo("shop"));
        ads.showRewardedVideo("shop");
        // Start, reward and close are all recorded, in that order, before showRewardedVideo
        // returns.
        assertEquals("[onRewardedVideoAdPlayStart rw-1, onReward rw-1, onRewardedVideoAdClosed rw-1]", bridge.calls.toString());
        // The close triggers a reload, so another rewarded video is available at once.
        assertTrue("reloaded after the close", ads.hasRewardedVideo("shop"));

        // the rewarded video's close restarts the interstitial interval
        bridge.calls.clear();
        assertTrue(ads.hasInterstitialAd("level"));
        ads.showInterstitialAd("level");
        // Shown within one second of the rewarded close, the interstitial is skipped without any
        // callback.
        assertEquals(0, bridge.calls.size());
        // Sleeping just past the 1-second gap lets the next show go through.
        Thread.sleep(1100);
        ads.showInterstitialAd("level");
        assertEquals("[onInterstitialAdShow in-1, onInterstitialAdClose in-1]", bridge.calls.toString());

        // past the interval, a stuff ratio of 0 still skips it
        Thread.sleep(1100);
        bridge.calls.clear();
        AdResponse.AdSlot slot = new AdResponse.AdSlot();
        // A fresh slot keeps Java's default ratio of 0f, which is what blocks the next
        // interstitial.
        InviteState.getInstance().updateStuff(slot);
        ads.showInterstitialAd("level");
        assertNull(bridge.last("onInterstitialAdShow"));

        ads.showBannerAd(AppsFlyerBanner.TOP);
        // The banner is added to the container passed to init and removed again on hide.
        assertEquals(1, container.getChildCount());
        ads.hideBannerAd();
        assertEquals(0, container.getChildCount());
        assertEquals("[onBannerShow bn-1, onBannerClose bn-1]", bridge.calls.toString());
    }
}
