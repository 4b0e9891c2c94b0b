/*
 * Receives each posted event with its type and data, on the main thread through EventBus.
 */
package app.event;

public interface EventListener {
    void onEvent(EventType type, Object data);
}
