/*
 * Builds a consume message: the fixed type tag plus the token to consume in data.
 */
package app.request;

public class ConsumeRequest {
    public final String type = "consume";
    public final Data data = new Data();

    public static class Data {
        public String token;
    }
}
