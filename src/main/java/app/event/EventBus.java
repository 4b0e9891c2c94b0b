/*
 * Delivers events to the listeners registered for each type, always on the main thread. A post
 * from another thread re-posts itself through a main-looper handler; on the main thread it calls
 * each listener of that type in registration order. init must run before any post from a
 * background thread, because it creates the handler.
 */
package app.event;

import android.os.Handler;
import android.os.Looper;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the SDK's events to the listeners registered for their type, on the main thread.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);
    private Handler mainHandler;

    public static EventBus getInstance() {
        return instance;
    }

    public void init() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Registering the same listener twice for a type is ignored. The lists are copy-on-write, so a
     * listener added during a dispatch does not disturb the loop in progress.
     */
    public synchronized void register(EventListener listener, EventType type) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void post(final EventType type, final Object data) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    post(type, data);
                }
            });
            return;
        }
        List<EventListener> list;
        // Only the map lookup is locked, so listeners run outside the lock and may register
        // others.
        synchronized (this) {
            list = listeners.get(type);
        }
        if (list != null) {
            for (EventListener listener : list) {
                listener.onEvent(type, data);
            }
        }
    }
}
