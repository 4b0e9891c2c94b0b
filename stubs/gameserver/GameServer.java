/*
 * Runs a MockWebServer that upgrades every request to a WebSocket session. Each session pushes the
 * account, config, stuff and, when inviteCode is set, an invite, then answers each client message.
 * A consume removes orders with that token, a subscribe adds one with expiry 0, and an order adds
 * one expiring 2,592,000 s (thirty days) later. Orders, received texts and sockets share the
 * instance lock. A heartbeat gets the time in seconds, and every other message, including unknown
 * types, gets the refreshed stuff list.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the game's server: a WebSocket server on loopback. Messages are plain JSON with a
 * "type". On connect it sends the account, the config (the products and the interstitial interval)
 * and the stuff data with the orders; it answers a heartbeat with the time, and a consume, order or
 * subscribe request by recording it, updating the orders and sending them anew.
 */
public class GameServer {
    private static final Gson GSON = new Gson();

    public String uid = "player-1";
    public String[] iapProducts = {"coins_100"};
    public String[] subscriptionProducts = {"vip_month"};
    public float adIntervalSeconds = 30;
    public boolean stuffOn = true;
    public float stuffRatio = 100;
    public String inviteCode;

    private final List<JsonObject> orders = new ArrayList<>();
    private final List<String> received = new ArrayList<>();
    private final List<WebSocket> sockets = new ArrayList<>();
    private MockWebServer server;
    private String url;
    private int port;

    /** Starts listening on the given loopback port, 0 for a free one. */
    public void start(int port) throws IOException {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Session());
            }
        });
        if (port == 0) {
            // a port of its own: started on a given port the server may listen there again after a stop
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        server.start(port);
        this.port = port;
        url = "ws://" + server.getHostName() + ":" + this.port + "/";
    }

    public void stop() throws IOException {
        server.shutdown();
        synchronized (this) {
            sockets.clear();
        }
    }

    public String url() {
        return url;
    }

    public int port() {
        return port;
    }

    /** The requests received so far, as their JSON texts. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public synchronized int count(String type) {
        int n = 0;
        for (String text : received) {
            if (type.equals(GSON.fromJson(text, JsonObject.class).get("type").getAsString())) n++;
        }
        return n;
    }

    public synchronized int connections() {
        return sockets.size();
    }

    /** Adds an order as the server lists it: an unconsumed item, or a subscription when it expires. */
    public synchronized void addOrder(String id, String token, long expireSeconds) {
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("token", token);
        order.addProperty("expireSeconds", expireSeconds);
        orders.add(order);
    }

    private class Session extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (GameServer.this) {
                sockets.add(webSocket);
            }
            JsonObject account = message("account");
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            account.add("data", user);
            webSocket.send(account.toString());
            webSocket.send(config().toString());
            webSocket.send(stuff().toString());
            if (inviteCode != null) {
                JsonObject invite = message("invite");
                invite.addProperty("code", inviteCode);
                webSocket.send(invite.toString());
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject request = GSON.fromJson(text, JsonObject.class);
            String type = request.get("type").getAsString();
            JsonObject data = request.getAsJsonObject("data");
            synchronized (GameServer.this) {
                received.add(text);
                if (type.equals("consume")) {
                    String token = data.get("token").getAsString();
                    orders.removeIf(order -> token.equals(order.get("token").getAsString()));
                } else if (type.equals("subscribe")) {
                    addOrder(data.get("id").getAsString(), data.get("token").getAsString(), 0);
                } else if (type.equals("order")) {
                    addOrder(data.get("orderId").getAsString(), data.get("purchaseToken").getAsString(),
                            System.currentTimeMillis() / 1000 + 30 * 24 * 3600);
                }
            }
            if (type.equals("heartbeat")) {
                JsonObject time = message("time");
                JsonObject now = new JsonObject();
                now.addProperty("time", System.currentTimeMillis() / 1000);
                time.add("data", now);
                webSocket.send(time.toString());
            } else {
                webSocket.send(stuff().toString());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            forget(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            forget(webSocket);
        }
    }

    private synchronized void forget(WebSocket webSocket) {
        sockets.remove(webSocket);
    }

    private static JsonObject message(String type) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        return message;
    }

    private JsonObject config() {
        JsonObject products = new JsonObject();
        products.add("items", productList(iapProducts));
        products.add("recommended", productList(subscriptionProducts));
        JsonObject metrics = new JsonObject();
        metrics.addProperty("scale", adIntervalSeconds);
        JsonObject priceInfo = new JsonObject();
        priceInfo.add("products", products);
        priceInfo.add("metrics", metrics);
        JsonObject data = new JsonObject();
        data.add("priceInfo", priceInfo);
        data.addProperty("shortTitle", "store");
        JsonObject config = message("config");
        config.add("data", data);
        return config;
    }

    private static JsonArray productList(String[] ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject product = new JsonObject();
            product.addProperty("product_id", id);
            list.add(product);
        }
        return list;
    }

    private synchronized JsonObject stuff() {
        JsonArray list = new JsonArray();
        for (JsonObject order : orders) {
            list.add(order.deepCopy());
        }
        JsonObject slot = new JsonObject();
        slot.add("orders", list);
        slot.addProperty("hasMore", stuffOn);
        slot.addProperty("ratio", stuffRatio);
        JsonObject stuff = message("stuff");
        stuff.add("slot", slot);
        return stuff;
    }
}
