/*
 * Starts the SDK against a local GameServer and checks login, the heartbeat and both reconnect
 * paths. A connectivity broadcast reconnects at once, while a plain drop waits for SocketMonitor's
 * retry delay. The server restarts on its old port each time, so the address in meta-data stays
 * valid.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.appsflyer.socket.SocketMonitor;
import com.appsflyer.socket.WebSocketClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.settings.AccountState;
import gameserver.GameServer;
import publish.ReportingService;
import testsupport.Host;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {

    @Test
    public void initConnectsLogsInAndSendsHeartbeats() throws Exception {
        GameServer server = new GameServer();
        server.start(0);
        Application app = RuntimeEnvironment.getApplication();
        Host.setServerUrls(app, server.url());

        GameSdk.init(app, true);

        Host.runUntil(() -> AccountState.getInstance().getAccount() != null);
        assertEquals("player-1", AccountState.getInstance().getAccount().uid);
        // ReportingService must have received a login_state event with logged_in=false.
        assertTrue(ReportingService.received().toString().contains("login_state {logged_in=false}"));
        // Six seconds of Host time must produce exactly one heartbeat request.
        Host.pass(Duration.ofSeconds(6));
        Host.runUntil(() -> server.count("heartbeat") == 1);

        // the network coming back reconnects at once
        server.stop();
        // Waiting until the client has dropped its socket means onAllFailed has run and closed has
        // been posted before the server comes back.
        Host.runUntil(() -> !WebSocketClient.getInstance().isConnected());
        server.start(server.port());
        // The broadcast comes without waiting for the retry delay, so the connection counted next
        // comes from the network change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.runUntil(() -> server.connections() == 1);

        // a dropped connection is tried again a while later
        server.stop();
        Host.runUntil(() -> !WebSocketClient.getInstance().isConnected());
        server.start(server.port());
        // No broadcast this time; only passing RETRY_DELAY lets the scheduled reconnect run.
        Host.pass(Duration.ofMillis(SocketMonitor.RETRY_DELAY));
        Host.runUntil(() -> server.connections() == 1 && WebSocketClient.getInstance().isConnected());
        server.stop();
    }
}
