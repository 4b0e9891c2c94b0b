/*
 * Holds one server message as a type tag plus its unparsed JSON text; both fields are public and
 * mutable.
 */
package app.message;

/**
 * One message from the game's server: its type and its JSON text.
 */
public class BillingEvent {
    public String type;
    public String payload;

    public BillingEvent(String type, String payload) {
        this.type = type;
        this.payload = payload;
    }
}
