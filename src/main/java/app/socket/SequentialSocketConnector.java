/*
 * Starts the slots one after another on the main thread, waiting longer before each one, and keeps
 * whichever opens first. mRunnable starts one slot's client and schedules the next. The first
 * onOpen stops that schedule and weights the winner by its start position. It cancels and drops
 * the other started slots, saves the weights and reports to the router.
 */
package app.socket;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import StringCipher.StringDecoder;

public class SequentialSocketConnector extends SocketConnector {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the next slot to start; only mRunnable advances it.
     */
    private int attemptIndex = 0;

    SequentialSocketConnector(SocketRouter manager) {
        super(manager);
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (!connected) {
                connected = true;
                // Keeps slots that have not started yet from being launched.
                mHandler.removeCallbacks(mRunnable);
                for (int i = 0; i < slots.length; i++) {
                    SocketSlot node = slots[i];
                    // Slots not yet started have no client, so they are skipped and stay in the
                    // array.
                    if (node != null && node.client != null) {
                        if (node.client == webSocket) {
                            activeSlot = node;
                            // Slot 0 keeps its weight; slot 1 gets 3*1-1=2 and slot 2 gets 5.
                            if (node.index != 0)
                                node.weight.setWeight(3 * node.index - 1);
                        } else {
                            node.client.cancel();
                            // 终止不需要的通道
                            slots[i] = null;
                        }
                    }
                }
                router.saveWeights();
                router.onConnected(SequentialSocketConnector.this, (WebSocketClient) webSocket, response);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            onChannelClosed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            onChannelClosed();
        }
    };

    // 逐个发起连接,每次间隔递增
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (attemptIndex > slots.length - 1) return;
            SocketSlot node = slots[attemptIndex];
            node.index = attemptIndex;
            node.client = new WebSocketClient(node.url, listener);
            if (attemptIndex >= slots.length - 1) return;
            // The wait grows by a second at each step: slot 0 starts at once, slot 1 after 2 s,
            // and slot 2 3 s after that. Nothing is posted after the last slot.
            mHandler.postDelayed(mRunnable, (++attemptIndex + 1) * 1000);
        }
    };

    @Override
    public void connect() {
        super.connect();
        mRunnable.run();
    }

}
