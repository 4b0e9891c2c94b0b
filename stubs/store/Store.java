/*
 * The catalogue, the purchase history and one listener are static and shared. connect always
 * succeeds and keeps only the newest listener. queryPurchases with a null account matches every
 * account. purchase notifies the listener outside the lock with a one-item list.
 */
package store;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app store's billing service. It answers unpaid: no products and no purchases
 * until a test's or a run's own call ({@link #addProduct}, {@link #purchase}) adds them.
 */
public class Store {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    public interface PurchasesListener {
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public static class Product {
        public String id;
        public String type;
        public String price;
        public String originalPrice;
    }

    public static class Purchase {
        public String account;
        public String productId;
        public String type;
        public String orderId;
        public String purchaseToken;
        public String signature;
        public String packageName;
    }

    private static final Map<String, Product> products = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static PurchasesListener listener;

    public static synchronized boolean connect(Context context, PurchasesListener purchasesListener) {
        listener = purchasesListener;
        return true;
    }

    public static synchronized List<Product> queryProducts(String type, String[] ids) {
        List<Product> found = new ArrayList<>();
        for (String id : ids) {
            Product product = products.get(id);
            if (product != null && product.type.equals(type)) {
                found.add(product);
            }
        }
        return found;
    }

    public static synchronized List<Purchase> queryPurchases(String account, String type) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.type.equals(type) && (account == null || account.equals(purchase.account))) {
                found.add(purchase);
            }
        }
        return found;
    }

    public static synchronized void addProduct(Product product) {
        products.put(product.id, product);
    }

    /** A purchase made in the store: kept for the history and told to the connected listener. */
    public static void purchase(Purchase purchase) {
        PurchasesListener current;
        synchronized (Store.class) {
            purchases.add(purchase);
            current = listener;
        }
        if (current != null) {
            List<Purchase> updated = new ArrayList<>();
            updated.add(purchase);
            current.onPurchasesUpdated(updated);
        }
    }
}
