/*
 * Builds a subscribe message: the fixed type tag plus the subscription id, token and package name
 * in data.
 */
package app.request;

public class SubscribeRequest {
    public final String type = "subscribe";
    public final Data data = new Data();

    public static class Data {
        public String id;
        public String token;
        public String packageName;
    }
}
