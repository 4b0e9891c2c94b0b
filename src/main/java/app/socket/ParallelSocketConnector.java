/*
 * Races every slot's WebSocket at once and keeps the first one to open. Each slot gets its own
 * client, and all of them share one listener. onOpen finds the slot by identity, gives it an open
 * rank, and makes the first opener activeSlot and reports it to the router. Every open, close or
 * failure then calls finishRace, which settles the race once, turns ranks into weights, cancels
 * the other clients and saves the weights.
 */
package app.socket;

import androidx.annotation.Nullable;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import StringCipher.StringDecoder;

public class ParallelSocketConnector extends SocketConnector {

    /**
     * Set once finishRace has settled the race, so later callbacks neither re-weight nor
     * re-cancel.
     */
    private boolean finished;
    private int openOrder = 0; // 记录OPEN顺序,从1开始
    private int openCount; // 记录成功OPEN的个数
    WebSocketListener listener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            for (int i = 0; i < slots.length; i++) {
                SocketSlot node = slots[i];
                if (node != null && node.client != null) {
                    if (node.client == webSocket) {
                        openCount++;
                        node.openRank = ++openOrder;
                        // Only the first socket to open is reported; later openers still get a
                        // rank for weighting.
                        if (!connected) {
                            connected = true;
                            activeSlot = node;
                            router.onConnected(ParallelSocketConnector.this, (WebSocketClient) webSocket, response);
                        }
                    }
                }
            }
            finishRace();
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            finishRace();
            onChannelClosed();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
            finishRace();
            onChannelClosed();
        }
    };

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    ParallelSocketConnector(SocketRouter manager) {
        super(manager);
    }

    /**
     * Settles once one slot has opened with at most one client still CONNECTING, or when none are
     * connecting. With 3 slots, the first open leaves 2 connecting and waits. After a second open
     * only 1 is left, so rank 1 gets 6-1-2-1=2 and rank 2 gets 6-2-2-1=1.
     */
    private void finishRace() {
        if (finished) return;
        int stillOpen = 0;
        for (SocketSlot node : slots) {
            if (node.client.getReadyState() == WebSocketClient.ReadyState.CONNECTING)
                stillOpen++;
        }
        if (connected && stillOpen <= 1 || stillOpen == 0) {
            //如果已经OPEN成功,并且只有一个socket没有CLOSE或OPEN,即竞速结束
            finished = true;
            for (SocketSlot node : slots) {
                // Unopened slots (rank 0), and a slot whose rank equals the slot count, keep their
                // weight.
                if (node.openRank != 0 && node.openRank != slots.length)
                    node.weight.setWeight(2 * slots.length - node.openRank - openCount - 1);
                if (node != activeSlot)
                    node.client.cancel();
            }
            router.saveWeights();
        }
    }

    @Override
    public void connect() {
        // The base connect runs before the loop reads slots.
        super.connect();
        for (SocketSlot node : slots) {
            node.client = new WebSocketClient(node.url, listener);
        }
    }

}
