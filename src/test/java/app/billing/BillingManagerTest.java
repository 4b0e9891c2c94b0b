/*
 * End-to-end billing test against a fake Store and a local GameServer. Products and one earlier
 * purchase are placed before the SDK starts, and the server holds a subscription order. The test
 * then follows them through to the game's RecordingBridge. Each phase waits with Host.runUntil on
 * both a server-side count and the bridge's latest callback, because both arrive over the socket
 * rather than in the calling line.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.appsflyer.GameSdk;
import com.appsflyer.plugin.AppsFlyerPluginCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;
import store.Store;
import testsupport.Host;
import testsupport.RecordingBridge;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    /**
     * Registers a store product; price and originalPrice are both kept, so the test can check that
     * the game sees each.
     */
    private static void addProduct(String id, String type, String price, String originalPrice) {
        Store.Product product = new Store.Product();
        product.id = id;
        product.type = type;
        product.price = price;
        product.originalPrice = originalPrice;
        Store.addProduct(product);
    }

    /**
     * Every purchase built here is the same coins_100 in-app item for player-1; only the token
     * differs, so t1 and t2 tell them apart in server messages and callbacks.
     */
    private static Store.Purchase purchase(String token) {
        Store.Purchase purchase = new Store.Purchase();
        purchase.account = "player-1";
        purchase.productId = "coins_100";
        purchase.type = Store.INAPP;
        purchase.purchaseToken = token;
        return purchase;
    }

    @Test
    public void productsPurchasesOrdersAndConsumeFlowBetweenStoreServerAndGame() throws Exception {
        addProduct("coins_100", Store.INAPP, "$0.99", "$1.99");
        addProduct("vip_month", Store.SUBS, "$4.99", "$9.99");
        Store.purchase(purchase("t1")); // made before this start: found in the history
        GameServer server = new GameServer();
        // The expiry is epoch seconds one hour ahead, so the order is still live when the server
        // reports it.
        server.addOrder("vip_month", "s1", System.currentTimeMillis() / 1000 + 3600);
        // Port 0 lets the server pick a free port; server.url() then carries the chosen port into
        // the manifest address list.
        server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // Done before GameSdk.init, so the address is already in place when the SDK starts.
        Host.setServerUrls(app, server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingBridge bridge = new RecordingBridge();

        GameSdk.init(app, false);
        AppsFlyerPluginCore.getInstance().init(activity, bridge);
        BillingManager.getInstance().initBilling(activity);
        assertTrue(BillingManager.getInstance().isBillingInitSuccess());

        // the config's products reach the game with the store's prices: items are in-app, recommended are subscriptions
        Host.runUntil(() -> bridge.last("onBillingSubscribeItemDetails") != null);
        String iap = bridge.last("onBillingIapItemDetails");
        assertTrue(iap, iap.contains("coins_100") && iap.contains("$0.99") && iap.contains("$1.99"));
        String subs = bridge.last("onBillingSubscribeItemDetails");
        assertTrue(subs, subs.contains("vip_month") && subs.contains("$4.99"));

        // the history's purchase is reported, and the server's orders reach the game
        Host.runUntil(() -> server.count("subscribe") == 1 && bridge.last("onBillingIapUnconsumedItemUpdated").contains("t1"));
        // The first message the server received is the subscribe report with token t1, so the
        // history purchase is sent first.
        assertTrue(server.received().get(0).contains("\"token\":\"t1\""));
        assertTrue(bridge.last("onBillingSubscribeUpdated").contains("vip_month"));

        BillingManager.getInstance().consumeBillingIapPurchase("t1");
        // Consuming t1 must produce one consume request and leave the unconsumed list as an empty
        // JSON array.
        Host.runUntil(() -> server.count("consume") == 1 && bridge.last("onBillingIapUnconsumedItemUpdated").equals("[]"));

        // a purchase in the store now
        Store.purchase(purchase("t2"));
        // A second subscribe count shows the new purchase is reported on its own, apart from t1.
        Host.runUntil(() -> server.count("subscribe") == 2 && bridge.last("onBillingIapUnconsumedItemUpdated").contains("t2"));
        server.stop();
    }
}
