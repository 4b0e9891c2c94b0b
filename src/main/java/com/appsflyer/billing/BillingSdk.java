/*
 * Connects to the store at init and turns its purchases into listener callbacks: subscriptions as
 * a JSON text, in-app purchases as an id and token, then one result per batch. Product details
 * queried for subscription and in-app ids are kept by product id so that later price lookups work.
 * Queries do nothing unless the connection succeeded.
 */
package com.appsflyer.billing;

import android.app.Activity;

import com.appsflyer.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import store.Store;

/**
 * The SDK's side of the store: the connection, the product details it keeps, and the purchases
 * turned into {@link BillingListener} callbacks.
 */
public class BillingSdk {
    private static final String TAG = "BillingSdk";
    public static final int RESULT_OK = 0;

    private static BillingListener listener;
    private static boolean initSuccess;
    private static String accountId;
    private static final Map<String, Store.Product> productDetails = new HashMap<>();

    public static void init(Activity activity, BillingListener billingListener) {
        listener = billingListener;
        // Purchases the store pushes later go through the same onPurchases as the history query.
        initSuccess = Store.connect(activity, BillingSdk::onPurchases);
    }

    public static boolean isBillingInitSuccess() {
        return initSuccess;
    }

    public static void onLoginSuccess(String uid) {
        accountId = uid;
    }

    public static void queryProductDetails(String[] subsProducts, String[] iapProducts) {
        if (!initSuccess) {
            return;
        }
        // Subscriptions are kept first, so an id that is both kinds ends up with its in-app
        // details.
        keepDetails(Store.SUBS, subsProducts);
        keepDetails(Store.INAPP, iapProducts);
        // Called even when either id array was null or no product came back.
        listener.onBillingQueryItemDetailsFinished();
    }

    private static void keepDetails(String type, String[] ids) {
        if (ids == null) {
            return;
        }
        for (Store.Product product : Store.queryProducts(type, ids)) {
            productDetails.put(product.id, product);
        }
    }

    public static void queryPurchaseHistory() {
        if (!initSuccess) {
            return;
        }
        // accountId stays null until onLoginSuccess and is passed on as is.
        List<Store.Purchase> purchases = Store.queryPurchases(accountId, Store.INAPP);
        // In-app purchases are reported before subscriptions.
        purchases.addAll(Store.queryPurchases(accountId, Store.SUBS));
        onPurchases(purchases);
    }

    public static String getProductPrice(String id) {
        Store.Product product = productDetails.get(id);
        // An unknown id, or one asked for before details were queried, gives "" rather than null.
        return product == null ? "" : product.price;
    }

    public static String getProductOriginalPrice(String id) {
        Store.Product product = productDetails.get(id);
        return product == null ? "" : product.originalPrice;
    }

    private static void onPurchases(List<Store.Purchase> purchases) {
        for (Store.Purchase purchase : purchases) {
            if (Store.SUBS.equals(purchase.type)) {
                listener.onBillingSubscribePurchased(purchaseInfo(purchase));
            } else {
                listener.onBillingIapPurchased(purchase.productId, purchase.purchaseToken);
            }
        }
        // Sent after every batch, empty ones included, and always with RESULT_OK.
        listener.onBillingPurchasesResult(RESULT_OK);
    }

    private static String purchaseInfo(Store.Purchase purchase) {
        JSONObject info = new JSONObject();
        try {
            info.put("productId", purchase.productId);
            info.put("orderId", purchase.orderId);
            info.put("packageName", purchase.packageName);
            info.put("purchaseToken", purchase.purchaseToken);
            // org.json's put removes a key whose value is null, so missing fields are left out of
            // the text.
            info.put("signature", purchase.signature);
        } catch (JSONException e) {
            // On a JSON error, the returned text holds only the fields put so far.
            LogTools.d(TAG, e.toString());
        }
        return info.toString();
    }
}
