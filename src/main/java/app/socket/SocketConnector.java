/*
 * Runs one connect attempt over the router's hosts. connect orders the hosts by weight, highest
 * first, and makes one slot per host with the route the router returns for it. Subclasses open the
 * sockets, and onChannelClosed tells the router once the whole attempt has failed.
 */
package app.socket;

import java.util.Arrays;
import java.util.Comparator;

/**
 * One attempt to connect to the router's hosts; the subclasses decide how the sockets are opened.
 */
public abstract class SocketConnector {
    final SocketRouter router;
    SocketSlot[] slots;
    boolean connected;
    SocketSlot activeSlot;
    private boolean failed;

    SocketConnector(SocketRouter router) {
        this.router = router;
    }

    abstract String getName();

    /**
     * Builds the slots from the router's hosts, the best weight first.
     */
    public void connect() {
        // Sorting a copy leaves the router's own host order untouched.
        String[] hosts = router.hosts.clone();
        Arrays.sort(hosts, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Sorts in descending order: weights of 3 for a and 7 for b put b first.
                return router.getWeight(b) - router.getWeight(a);
            }
        });
        slots = new SocketSlot[hosts.length];
        for (int i = 0; i < hosts.length; i++) {
            slots[i] = new SocketSlot(hosts[i], router.addRoute(hosts[i]));
        }
    }

    /**
     * Reports the failure to the router once no slot is open or still trying.
     */
    void onChannelClosed() {
        if (failed) return;
        for (SocketSlot slot : slots) {
            if (slot == null) continue;
            // A slot still counts as alive if its socket is connecting or open, or if it has no
            // socket yet while the attempt is not connected. Any alive slot ends the check.
            if (slot.client == null ? !connected
                    : slot.client.getReadyState() == WebSocketClient.ReadyState.CONNECTING
                    || slot.client.getReadyState() == WebSocketClient.ReadyState.OPEN) {
                return;
            }
        }
        // failed makes the router hear about this attempt at most once, even when later closes
        // call this again.
        failed = true;
        router.onFailed(this);
    }
}
