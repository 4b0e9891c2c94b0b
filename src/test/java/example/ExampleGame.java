/*
 * Drives one headless game session end to end. A local game server is started and its URL is
 * written into the app's meta-data before the SDK starts. The plugin, ad and billing managers are
 * then bound to a Robolectric activity, using the engine bridge picked by the engine property.
 * Real sleeps alternate with advances of the main looper clock for about fifteen seconds, and
 * every request the server recorded is printed at the end.
 */
package example;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.appsflyer.GameSdk;
import com.appsflyer.ad.AdManager;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EngineBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.billing.BillingManager;
import app.cocos.CocosEventBridge;
import app.laya.LayaEventBridge;
import app.unity.UnityEventBridge;
import gameserver.GameServer;
import testsupport.Host;

/**
 * The host game's part, run by name: mvn -q test -Dtest=ExampleGame -Dengine=unity|cocos|laya
 * -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void play() throws Exception {
        // Any value other than cocos or laya, a misspelt one included, falls through to the Unity
        // bridge and a plain Activity.
        String engine = System.getProperty("engine", "unity");
        GameServer server = new GameServer();
        server.inviteCode = "FRIEND1";
        // Port 0 makes the server choose a free port, so url() is meaningful only after this call
        // returns.
        server.start(0);
        System.out.println("game server listening at " + server.url());

        // building an activity runs the main looper, so it is built before the SDK starts
        Class<? extends Activity> activityClass = engine.equals("cocos") ? Cocos2dxActivity.class : Activity.class;
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        FrameLayout bannerContainer = new FrameLayout(activity);
        activity.setContentView(bannerContainer);

        // the game's Application
        Application app = RuntimeEnvironment.getApplication();
        // The URL goes into the meta-data under WebSocketClient.SERVER_URLS_KEY, and this is done
        // ahead of GameSdk.init and the manager setup below.
        Host.setServerUrls(app, server.url());
        GameSdk.init(app, true);

        // the game's Activity and its engine
        EngineBridge bridge = engine.equals("cocos") ? new CocosEventBridge()
                : engine.equals("laya") ? new LayaEventBridge() : new UnityEventBridge();
        AppsFlyerPluginCore.getInstance().init(activity, bridge);
        AdManager.getInstance().init(activity, bannerContainer);
        BillingManager.getInstance().initBilling(activity);

        // The loop runs 150 rounds of 100 ms. That gives roughly 15 s of wall-clock time for the
        // real network threads and 15 s of looper time, so delayed tasks posted on the main looper
        // keep pace with the network.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(100);
            Host.pass(Duration.ofMillis(100));
        }
        System.out.println("the game server received:");
        for (String request : server.received()) {
            System.out.println("  " + request);
        }
        // received() returned a copy, so messages arriving while the list is printed do not
        // disturb the loop above.
        server.stop();
    }
}
