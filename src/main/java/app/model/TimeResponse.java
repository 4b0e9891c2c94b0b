/*
 * Holds a heartbeat reply: an error text and, in data, the server time as an int.
 */
package app.model;

/**
 * The server's answer to a heartbeat: its time in seconds.
 */
public class TimeResponse {
    public String error;
    public TimePayload data;

    public static class TimePayload {
        public int time;
    }
}
