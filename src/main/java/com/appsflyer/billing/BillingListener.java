/*
 * Receives what the store returns: a subscription as a JSON text, an in-app purchase as an id and
 * token, the end of each purchase batch, and the end of a details query.
 */
package com.appsflyer.billing;

/**
 * What the store's answers become: purchases and the end of a product details query.
 */
public interface BillingListener {
    void onBillingSubscribePurchased(String purchaseInfo);

    void onBillingIapPurchased(String id, String token);

    void onBillingPurchasesResult(int result);

    void onBillingQueryItemDetailsFinished();
}
