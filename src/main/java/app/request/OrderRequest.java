/*
 * Builds an order message: the fixed type tag plus the purchase's order id, package name,
 * signature and token in data.
 */
package app.request;

public class OrderRequest {
    public final String type = "order";
    public final Data data = new Data();

    public static class Data {
        public String orderId;
        public String packageName;
        public String signature;
        public String purchaseToken;
    }
}
