/*
 * Nests server order data: a wrapper holds a slot, the slot holds the order list, and merge folds
 * a newer slot into a kept one.
 */
package app.model;

import java.util.List;

/**
 * The stuff data of the game's server: its orders and the ad switches.
 */
public class AdResponse {

    public static class AdItem {
        public String id;
        public long expireSeconds;
        public String token;

        /**
         * @return whether the order is a subscription (it has an expiry) rather than an unconsumed item
         */
        public boolean isSubscription() {
            return expireSeconds > 0;
        }
    }

    public static class AdSlot {
        public List<AdItem> orders;
        public boolean hasMore;
        public float ratio;

        /**
         * A null order list in other keeps the current orders, while hasMore and ratio are always
         * overwritten. For example, merging {orders: null, hasMore: false} keeps the list but sets
         * hasMore to false.
         */
        public void merge(AdSlot other) {
            if (other.orders != null) {
                orders = other.orders;
            }
            hasMore = other.hasMore;
            ratio = other.ratio;
        }
    }

    public static class AdWrapper {
        public AdSlot slot;
    }
}
