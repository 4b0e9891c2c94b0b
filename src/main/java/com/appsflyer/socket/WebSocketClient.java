/*
 * Owns the single connection to the game server. init reads a comma-separated address list from
 * manifest meta-data and calls connect, which hands the list to SocketRouter and waits for one of
 * its two callbacks. onConnected stores the socket and posts each incoming text frame as a
 * BillingEvent carrying its type field and the full text. onAllFailed clears the socket and posts
 * SOCKET_STATE closed, which SocketMonitor and SocketHelper react to. The connecting flag and the
 * socket field together keep a second start from overlapping one already in progress.
 */
package com.appsflyer.socket;

import android.text.TextUtils;

import com.appsflyer.GameSdk;
import com.appsflyer.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

import app.event.EventBus;
import app.event.EventType;
import app.message.BillingEvent;
import app.socket.SocketRouter;
import app.util.CommonUtils;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The session with the game's server. Its addresses come from the host app's manifest meta-data
 * {@link #SERVER_URLS_KEY}, comma separated; each server message is posted as BILLING_EVENT.
 */
public class WebSocketClient implements SocketRouter.RouterCallback {
    public static final String SERVER_URLS_KEY = "game_server_urls";
    private static final String TAG = "WebSocketClient";
    private static final WebSocketClient instance = new WebSocketClient();

    /**
     * Null until init finds meta-data; while it is null, connect does nothing, so a reconnect
     * before a successful init has no effect.
     */
    private String[] urls;
    private app.socket.WebSocketClient socket;
    private boolean connecting;

    public static WebSocketClient getInstance() {
        return instance;
    }

    public void init() {
        String value = CommonUtils.getMetaData(com.appsflyer.AppContext.get(), SERVER_URLS_KEY);
        if (TextUtils.isEmpty(value)) {
            LogTools.d(TAG, "no server address in meta-data " + SERVER_URLS_KEY);
            return;
        }
        // Entries are split on commas only and not trimmed, so spaces around a comma stay part of
        // the address.
        urls = value.split(",");
        connect();
    }

    /**
     * Connects unless connected or already trying.
     */
    public void connect() {
        // Returns early when init found no addresses, while a router start is pending, or while a
        // socket is held. Repeated closed events and connect calls therefore start at most one
        // attempt at a time.
        if (urls == null || connecting || isConnected()) {
            return;
        }
        // Set before the router starts and cleared by either router callback.
        connecting = true;
        SocketRouter.getInstance().start(urls, this);
    }

    public boolean isConnected() {
        return socket != null;
    }

    /**
     * Sends a request as JSON.
     *
     * @return whether it was sent
     */
    public boolean send(Object request) {
        // Returns false without sending while no socket is held; otherwise it returns the socket's
        // own send result for the request's Gson JSON.
        return socket != null && socket.send(GameSdk.getGson().toJson(request));
    }

    @Override
    public void onConnected(app.socket.WebSocketClient client, Response response) {
        connecting = false;
        socket = client;
        // A listener is attached to each newly won client. Text that is not a JSON object is
        // logged and dropped, and a missing type is posted as an empty string.
        client.setMessageListener(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    String type = new JSONObject(text).optString("type");
                    EventBus.getInstance().post(EventType.BILLING_EVENT, new BillingEvent(type, text));
                } catch (JSONException e) {
                    LogTools.d(TAG, "not a message: " + text);
                }
            }
        });
    }

    @Override
    public void onAllFailed() {
        connecting = false;
        // Dropping the socket makes isConnected false, which lets the next connect proceed.
        socket = null;
        EventBus.getInstance().post(EventType.SOCKET_STATE, SocketState.closed);
    }
}
