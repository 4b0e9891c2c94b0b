/*
 * Connects the billing SDK's purchase callbacks, the app's event bus and a socket client that
 * reports orders and consumptions to the server, and passes product and ownership data on to a
 * plugin registry. After initBilling registers this object, one socket state triggers
 * queryProducts, which reads the product catalog from remote config and asks the SDK for product
 * details and purchase history; the details callback then builds price lists for the plugin. Order
 * lists arriving through ORDERS_UPDATED are split into subscriptions and unconsumed items, and
 * subscriptions still in date are held in pendingPurchases until they expire. Consumed tokens are
 * persisted in a file, so a token is not sent again while it stays in that file.
 */
package app.billing;

import android.app.Activity;
import android.text.TextUtils;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.GameSdk;
import com.appsflyer.LogTools;
import com.appsflyer.billing.BillingListener;
import com.appsflyer.billing.BillingSdk;

import app.model.AdResponse;
import app.model.ProductCatalog;
import app.settings.AccountState;
import app.settings.InviteState;
import app.settings.RemoteConfigCache;
import app.util.CommonUtils;

import app.request.ConsumeRequest;
import app.request.OrderRequest;
import app.request.SubscribeRequest;

import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;

import StringCipher.StringDecoder;

import com.google.gson.reflect.TypeToken;

import app.message.BillingEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton bridging BillingSdk with the server and the plugin callbacks.
 */
public class BillingManager implements BillingListener, EventListener {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static BillingManager instance;
    private static String TAG = StringDecoder.decode(new byte[]{}, "");

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    // subscriptions that were still valid when last seen
    private final List<AdResponse.AdItem> pendingPurchases = new LinkedList<>();

    /**
     * Sends a consume request once per token; tokens already sent are persisted.
     * @param token
     */
    public void consumeBillingIapPurchase(String token) {
        // The whole set is read from disk on every call; a missing or unreadable file gives an
        // empty set, so the token is sent.
        HashSet<String> consumedItems = loadConsumedItems();
        if (consumedItems.contains(token)) {
            return;
        }

        ConsumeRequest consumeRequest = new ConsumeRequest();
        consumeRequest.data.token = token;

        // The token is recorded only when send reports success, so a failed send leaves it
        // eligible on the next call.
        if (com.appsflyer.socket.WebSocketClient.getInstance().send(consumeRequest)) {
            consumedItems.add(token);
            saveConsumedItems(consumedItems);
        }
    }

    /**
     * Loads the persisted set of tokens already sent for consumption
     * @return
     */
    private HashSet<String> loadConsumedItems() {
        try {
            // The content is a JSON array of token strings, parsed with Gson from the same decoded
            // file name that saveConsumedItems writes.
            String s = CommonUtils.readFile(com.appsflyer.AppContext.get(), StringDecoder.decode(new byte[]{}, ""), true);
            Set<String> strings = GameSdk.getGson().fromJson(s, new TypeToken<Set<String>>() {
            }.getType());
            // Gson returns null for empty input, so a blank file is treated as an empty set.
            if (strings == null) {
                return new HashSet<>();
            }
            return (HashSet<String>) strings;
        } catch (Exception e) {

        }
        // Any read or parse error ends here and counts as nothing consumed yet.
        return new HashSet<>();
    }

    /**
     * Serializes the whole set as JSON and overwrites the file; returns false instead of throwing
     * when writing fails, and the callers here ignore the result.
     */
    private boolean saveConsumedItems(HashSet<String> consumedItems) {
        try {
            CommonUtils.writeFile(com.appsflyer.AppContext.get(), StringDecoder.decode(new byte[]{}, ""), GameSdk.getGson().toJson(consumedItems), true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void init() {

    }

    /**
     * Initializes the billing SDK
     * @param activity
     */
    public void initBilling(Activity activity) {
        // The SDK is given this object as its BillingListener, so the onBilling callbacks below
        // arrive here.
        BillingSdk.init(activity, this);
        // listen for billing, socket and order list events
        EventBus.getInstance().register(this, EventType.BILLING_EVENT);
        EventBus.getInstance().register(this, EventType.SOCKET_STATE);
        EventBus.getInstance().register(this, EventType.ORDERS_UPDATED);
    }

    // whether the billing initialized successfully
    public boolean isBillingInitSuccess() {
        return BillingSdk.isBillingInitSuccess();
    }

    public ProductCatalog.ProductGroup productListing;

    private void trackSubscription(AdResponse.AdItem adItem) {
        // expireSeconds is in seconds and is scaled to milliseconds with a long multiply so large
        // values cannot overflow int; e.g. expireSeconds 100 gives 100000, and with a time of
        // 150000 the item counts as expired and is not tracked.
        if (adItem.expireSeconds * 1000L < ReportScheduler.getInstance().getTime()) {
            LogTools.d(TAG, StringDecoder.decode(new byte[]{}, "") + adItem.id);
            // expired
            return;
        }
        // add to the pending purchase
        pendingPurchases.remove(adItem);
        pendingPurchases.add(adItem);
        LogTools.d(TAG, StringDecoder.decode(new byte[]{}, "") + adItem.id);
    }

    @Override
    public void onBillingSubscribePurchased(String purchaseInfo) {
        try {
            // parse json text
            JSONObject orderData = new JSONObject(purchaseInfo);
            // getString throws JSONException when this field is missing, which skips all reporting
            // for this purchase.
            String productId = orderData.getString(StringDecoder.decode(new byte[]{66, 66, 10, 1, 64, 82, 70, 121, 1}, ""));

            List<AdResponse.AdItem> serverOrders = InviteState.getInstance().stuffData.orders;
            // The purchase is reported to the server unless the server already lists an unexpired
            // order with the same id; in that case it is only tracked locally.
            if (serverOrders == null || serverOrders.size() == 0) {
                // no server orders yet, report the purchase info
                sendOrderReport(orderData);
            } else {
                // check purchase order info
                AdResponse.AdItem serverOrder = findSubscriptionById(productId);
                // whether the order still valid
                if (serverOrder == null) {
                    // report the purchase info
                    sendOrderReport(orderData);
                } else if (serverOrder.expireSeconds * 1000L < ReportScheduler.getInstance().getTime()) {
                    // report the purchase info
                    sendOrderReport(orderData);
                } else {
                    // track the still valid subscription
                    trackSubscription(serverOrder);
                }
            }
            // Logs whether the server order list was empty at the time of this callback.
            LogTools.d(TAG, StringDecoder.decode(new byte[]{}, "") + (serverOrders == null || serverOrders.size() == 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBillingIapPurchased(String id, String token) {
        // In-app purchases are sent as a SubscribeRequest carrying id, token and the app's package
        // name; the send result is not checked, so nothing is retried here.
        SubscribeRequest subscribeRequest = new SubscribeRequest();
        subscribeRequest.data.id = id;
        subscribeRequest.data.token = token;
        subscribeRequest.data.packageName = com.appsflyer.AppContext.get().getPackageName();
        com.appsflyer.socket.WebSocketClient.getInstance().send(subscribeRequest);
    }

    private void onSocketEvent(com.appsflyer.socket.SocketState event) {
        switch (event) {
            // Only this socket state starts a product query; every other state is ignored.
            case hr:
                queryProducts();
                break;
        }
    }

    /**
     * Queries the details of the configured products and the purchase history
     */
    private void queryProducts() {
        // Stored in the field so onBillingQueryItemDetailsFinished later builds its lists from the
        // same catalog that was queried.
        productListing = RemoteConfigCache.getInstance().getConfig().summary.products;

        // sync the products
        if (productListing != null) {
            String iapProducts[] = null;
            String subsProducts[] = null;
            // A null list leaves its array null, and the null array is passed to the SDK as it is.
            if (productListing.items != null) {
                iapProducts = new String[productListing.items.size()];
                for (int i = 0; i < productListing.items.size(); i++) {
                    iapProducts[i] = productListing.items.get(i).product_id;
                }
            }
            if (productListing.recommended != null) {
                subsProducts = new String[productListing.recommended.size()];
                for (int i = 0; i < productListing.recommended.size(); i++) {
                    subsProducts[i] = productListing.recommended.get(i).product_id;
                }
            }
            // The account uid is handed to the SDK before the details query is issued.
            BillingSdk.onLoginSuccess(AccountState.getInstance().getAccount().uid);
            BillingSdk.queryProductDetails(subsProducts, iapProducts);
        }

        // query the pending purchase
        BillingSdk.queryPurchaseHistory();
    }

    @Override
    public void onBillingPurchasesResult(int i) {

    }

    /**
     * Runs after the SDK finishes the details query; recommended products are reported as
     * subscription details and items as in-app details, matching how queryProducts split them into
     * subsProducts and iapProducts.
     */
    @Override
    public void onBillingQueryItemDetailsFinished() {

        // notify product list
        if (productListing != null) {
            if (productListing.recommended != null) {
                List<BillingItemDetails> detailsList = new LinkedList<>();
                for (ProductCatalog.Product product : productListing.recommended) {
                    BillingItemDetails details = new BillingItemDetails();
                    details.id = product.product_id;
                    // Prices are looked up in the SDK by product id, one call per product.
                    details.price = BillingSdk.getProductPrice(product.product_id);
                    details.originalPrice = BillingSdk.getProductOriginalPrice(product.product_id);
                    details.type = StringDecoder.decode(new byte[]{}, "");
                    detailsList.add(details);
                }
                com.appsflyer.plugin.PluginRegistry.getInstance().onBillingSubscribeItemDetails(detailsList);
            }

            if (productListing.items != null) {
                List<BillingItemDetails> detailsList = new LinkedList<>();
                for (ProductCatalog.Product product : productListing.items) {
                    BillingItemDetails details = new BillingItemDetails();
                    details.id = product.product_id;
                    details.price = BillingSdk.getProductPrice(product.product_id);
                    details.originalPrice = BillingSdk.getProductOriginalPrice(product.product_id);
                    details.type = StringDecoder.decode(new byte[]{}, "");
                    detailsList.add(details);
                }
                com.appsflyer.plugin.PluginRegistry.getInstance().onBillingIapItemDetails(detailsList);
            }
        }
    }

    // Send The Order For Server
    private void sendOrderReport(JSONObject orderData) {
        OrderRequest orderRequest = new OrderRequest();
        // optString with a default of empty string turns missing fields into empty strings instead
        // of exceptions.
        orderRequest.data.orderId = orderData.optString(StringDecoder.decode(new byte[]{}, ""), "");
        orderRequest.data.packageName = orderData.optString(StringDecoder.decode(new byte[]{}, ""), "");
        orderRequest.data.signature = orderData.optString(StringDecoder.decode(new byte[]{}, ""), "");
        orderRequest.data.purchaseToken = orderData.optString(StringDecoder.decode(new byte[]{}, ""), "");
        com.appsflyer.socket.WebSocketClient.getInstance().send(orderRequest);
    }

    /**
     * Linear search returning the first server order whose id equals productId, or null when the
     * list is null, empty or has no match; TextUtils.equals also matches two null ids.
     */
    AdResponse.AdItem findSubscriptionById(String productId) {
        List<AdResponse.AdItem> serverOrders = InviteState.getInstance().stuffData.orders;
        if (serverOrders == null || serverOrders.size() == 0) {
            return null;
        }
        // find the matching order
        for (AdResponse.AdItem serverOrder : serverOrders) {
            if (TextUtils.equals(serverOrder.id, productId)) {
                return serverOrder;
            }
        }
        return null;
    }

    @Override
    public void onEvent(EventType eventType, Object eventData) {
        // Event data is cast according to the event type; each type arrives only because
        // initBilling registered for it.
        switch (eventType) {
            case BILLING_EVENT:
                handleBillingEvent((BillingEvent) eventData);
                break;
            case SOCKET_STATE:
                onSocketEvent((com.appsflyer.socket.SocketState) eventData);
                break;
            case ORDERS_UPDATED:
                syncOwnedItems();
                break;
        }
    }

    // Reports the server's subscriptions and unconsumed items to the plugin
    private void syncOwnedItems() {
        List<AdResponse.AdItem> adItems = InviteState.getInstance().stuffData.orders;
        if (adItems != null) {
            List<BillingSubscriptionItem> subscriptionItems = new LinkedList<>();
            List<BillingIapUnconsumedItem> unconsumedItems = new LinkedList<>();
            // tokens of the items still listed by the server
            Set<String> consumedTokens = new HashSet<>();

            for (AdResponse.AdItem serverOrder : adItems) {
                // Every subscription is reported to the plugin, expired or not, while
                // trackSubscription keeps only those still in date.
                if (serverOrder.isSubscription()) {
                    BillingSubscriptionItem subscriptionItem = new BillingSubscriptionItem();
                    subscriptionItem.id = serverOrder.id;
                    subscriptionItem.expireTime = serverOrder.expireSeconds * 1000L;
                    subscriptionItems.add(subscriptionItem);
                    trackSubscription(serverOrder);
                } else {
                    // unconsumed item
                    BillingIapUnconsumedItem unconsumedItem = new BillingIapUnconsumedItem();
                    unconsumedItem.id = serverOrder.id;
                    // The order token is reported to the plugin as the order id.
                    unconsumedItem.orderId = serverOrder.token;
                    unconsumedItems.add(unconsumedItem);
                    consumedTokens.add(serverOrder.token);
                }
            }

            // drop stored tokens the server no longer lists
            HashSet<String> consumed = loadConsumedItems();
            Iterator<String> iterator = consumed.iterator();
            while (iterator.hasNext()) {
                if (!consumedTokens.contains(iterator.next())) {
                    iterator.remove();
                }
            }
            saveConsumedItems(consumed);

            // Unconsumed items are reported before subscriptions.
            com.appsflyer.plugin.PluginRegistry.getInstance().onBillingIapUnconsumedItemUpdated(unconsumedItems);
            com.appsflyer.plugin.PluginRegistry.getInstance().onBillingSubscribeUpdated(subscriptionItems);
        }
    }

    /**
     * The type is compared with four decoded names; one branch does nothing, and any unmatched
     * type is ignored.
     */
    private void handleBillingEvent(BillingEvent event) {
        String type = event.type;
        if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            checkPurchaseReceipt(event);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            // no action for this type
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            handleRestoreHistory(event.payload);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            checkRestoreReceipt(event);
        }

    }

    private void checkPurchaseReceipt(BillingEvent event) {
        try {
            JSONObject paymentResult = new JSONObject(event.payload);
            if (paymentResult.has(StringDecoder.decode(new byte[]{}, "")) != true) {
            }
        } catch (JSONException e) {
        }
    }

    private void checkRestoreReceipt(BillingEvent event) {
        try {
            JSONObject paymentResult = new JSONObject(event.payload);
            if (paymentResult.has(StringDecoder.decode(new byte[]{}, "")) != true) {
            }
        } catch (JSONException e) {
        }
    }

    /**
     * A payload holding the decoded field returns early; a payload that is not valid JSON falls
     * through and still prunes the list.
     */
    private void handleRestoreHistory(String result) {
        try {
            JSONObject paymentResult = new JSONObject(result);
            if (paymentResult.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }
        } catch (JSONException e) {
        }

        // Removes every expired pending subscription and asks for the purchase history again only
        // when at least one was removed; e.g. items expiring at 100 s and 300 s with a time of
        // 200000 ms drop the first one and re-query.
        boolean expired = false;
        Iterator<AdResponse.AdItem> iterator = pendingPurchases.iterator();
        while (iterator.hasNext()) {
            AdResponse.AdItem item = iterator.next();
            if (item.expireSeconds * 1000L < ReportScheduler.getInstance().getTime()) {
                iterator.remove();
                expired = true;
            }
        }
        // some items expired, query the history again
        if (expired) {
            BillingSdk.queryPurchaseHistory();
        }
    }
}
