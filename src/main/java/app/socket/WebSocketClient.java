/*
 * Wraps an OkHttp WebSocket to one url. OkHttp's callbacks arrive on its own threads and are
 * re-posted to the main thread, where readyState is updated and the open, closed and failure
 * events go to the listener given at construction. Text messages go instead to a separately set
 * message listener, so the owner can change message handling after connecting. The WebSocket
 * methods pass straight through to the OkHttp socket.
 */
package app.socket;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * A socket to one server address. It hands itself to its listener, on the main thread, and once
 * connected hands the server's messages to the message listener.
 */
public class WebSocketClient implements WebSocket {
    public enum ReadyState {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    /**
     * One OkHttp client is shared by every socket, so all of them share its connection pool and
     * threads.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final WebSocket socket;
    /**
     * Starts as CONNECTING because the OkHttp call is made in the constructor; after that it
     * changes only inside runnables on the main thread.
     */
    private ReadyState readyState = ReadyState.CONNECTING;
    private WebSocketListener messageListener;

    public WebSocketClient(String url, final WebSocketListener listener) {
        // self lets the anonymous listener hand out this wrapper rather than the raw OkHttp
        // socket.
        final WebSocketClient self = this;
        socket = httpClient.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, final Response response) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // The state is set before the listener runs, so a listener that reads
                        // getReadyState already sees OPEN.
                        readyState = ReadyState.OPEN;
                        listener.onOpen(self, response);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // Messages that arrive before a message listener is set are dropped.
                        // Binary messages are never forwarded, because the byte version of
                        // onMessage is not overridden.
                        if (messageListener != null) {
                            messageListener.onMessage(self, text);
                        }
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answering the peer's close with the same code completes the close handshake, so
                // OkHttp can go on to onClosed.
                webSocket.close(code, null);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // The listener hears nothing at this stage; it is told only in onClosed.
                        readyState = ReadyState.CLOSING;
                    }
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, final int code, final String reason) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        readyState = ReadyState.CLOSED;
                        listener.onClosed(self, code, reason);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, @Nullable final Response response) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // A failure also ends in CLOSED, so a connector that checks getReadyState
                        // no longer counts this socket as alive.
                        readyState = ReadyState.CLOSED;
                        listener.onFailure(self, t, response);
                    }
                });
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // Posting even when already on the main thread keeps the callbacks in the order OkHttp
        // raised them.
        mainHandler.post(runnable);
    }

    public ReadyState getReadyState() {
        return readyState;
    }

    /**
     * Replaces the target of later text messages; null stops delivery.
     */
    public void setMessageListener(WebSocketListener listener) {
        messageListener = listener;
    }

    @Override
    public Request request() {
        return socket.request();
    }

    @Override
    public long queueSize() {
        return socket.queueSize();
    }

    @Override
    public boolean send(String text) {
        // Returns OkHttp's answer on whether the text was accepted for sending.
        return socket.send(text);
    }

    @Override
    public boolean send(ByteString bytes) {
        return socket.send(bytes);
    }

    @Override
    public boolean close(int code, @Nullable String reason) {
        return socket.close(code, reason);
    }

    @Override
    public void cancel() {
        socket.cancel();
    }
}
