package com.appsflyer;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.settings.AccountState;
import gameserver.GameServer;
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
        Host.pass(Duration.ofSeconds(6));
        Host.runUntil(() -> server.count("heartbeat") == 1);
        server.stop();
    }
}
