/*
 * Lists the event types a listener can register for on EventBus.
 */
package app.event;

public enum EventType {
    BILLING_EVENT,
    SOCKET_STATE,
    ORDERS_UPDATED
}
