/*
 * Listens for SOCKET_STATE and, on closed, schedules WebSocketClient.connect on the main thread
 * after RETRY_DELAY milliseconds. Any pending run is removed first, so several closed posts in a
 * row leave a single reconnect, 3000 ms after the latest one.
 */
package com.appsflyer.socket;

import android.os.Handler;
import android.os.Looper;

import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;

/**
 * Reconnects a while after the connection with the game's server is lost.
 */
public class SocketMonitor implements EventListener {
    /**
     * Milliseconds from a closed state to the reconnect attempt; GameSdkTest waits exactly this
     * long before expecting a new connection.
     */
    public static final long RETRY_DELAY = 3000L;
    private static final SocketMonitor instance = new SocketMonitor();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            WebSocketClient.getInstance().connect();
        }
    };

    public static SocketMonitor getInstance() {
        return instance;
    }

    public void init() {
        EventBus.getInstance().register(this, EventType.SOCKET_STATE);
    }

    @Override
    public void onEvent(EventType type, Object data) {
        // Any other state, hr included, leaves a pending reconnect in place.
        if (data == SocketState.closed) {
            mHandler.removeCallbacks(reconnect);
            mHandler.postDelayed(reconnect, RETRY_DELAY);
        }
    }
}
