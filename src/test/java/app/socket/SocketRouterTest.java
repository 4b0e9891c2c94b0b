/*
 * Drives SocketRouter directly against local GameServers and addresses with nothing listening,
 * counting its two callbacks. The first start tries all addresses at once, keeps a single
 * connection and records a weight per address. A start after a total failure tries the addresses
 * one by one, reaching the second about two seconds in.
 */
package app.socket;

import static org.junit.Assert.assertEquals;

import com.appsflyer.SdkStarter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;

import gameserver.GameServer;
import okhttp3.Response;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class SocketRouterTest {
    private int connected;
    private int failed;
    private final SocketRouter.RouterCallback callback = new SocketRouter.RouterCallback() {
        @Override
        public void onAllFailed() {
            failed++;
        }

        @Override
        public void onConnected(WebSocketClient client, Response response) {
            connected++;
        }
    };

    /**
     * Binds a free port and closes it on return, giving a real port number that refuses
     * connections.
     */
    private static String deadUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "ws://localhost:" + socket.getLocalPort() + "/";
        }
    }

    @Before
    public void setUp() {
        SdkStarter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartRacesAllAddressesAndWeighsTheOpenOnes() throws Exception {
        GameServer first = new GameServer();
        GameServer second = new GameServer();
        first.start(0);
        second.start(0);
        String dead = deadUrl();
        SocketRouter router = new SocketRouter();

        router.start(new String[]{dead, first.url(), second.url()}, callback);

        // One connection in total means only one winner is kept; the dead address weighs 0 and the
        // two live ones weigh 3 together.
        Host.runUntil(() -> first.connections() + second.connections() == 1 && router.getWeight(dead) == 0
                && router.getWeight(first.url()) + router.getWeight(second.url()) == 3);
        assertEquals(1, connected);
        assertEquals(0, failed);
        first.stop();
        second.stop();
    }

    @Test
    public void allDeadFailsOnceThenARestartGoesOneByOne() throws Exception {
        GameServer live = new GameServer();
        live.start(0);
        String dead = deadUrl();
        SocketRouter router = new SocketRouter();

        // Both addresses are dead, so onAllFailed fires once and nothing connects.
        router.start(new String[]{dead, deadUrl()}, callback);
        Host.runUntil(() -> failed == 1);

        router.start(new String[]{dead, live.url()}, callback);
        // Real time lets the dead attempt fail, then 1500 ms of Host time still falls short of the
        // next try, so neither callback has run yet.
        Thread.sleep(500);
        Host.pass(Duration.ofMillis(1500));
        assertEquals(0, connected);
        assertEquals(1, failed);
        // 500 ms more, 2000 ms of Host time in all, reaches the live address, which then weighs 2
        // after this one-by-one connection.
        Host.pass(Duration.ofMillis(500));
        Host.runUntil(() -> connected == 1);
        assertEquals(2, router.getWeight(live.url()));
        live.stop();
    }
}
