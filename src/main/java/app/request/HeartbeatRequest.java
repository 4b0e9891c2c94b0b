/*
 * Builds a heartbeat message that has only its fixed type tag and no data.
 */
package app.request;

public class HeartbeatRequest {
    public final String type = "heartbeat";
}
