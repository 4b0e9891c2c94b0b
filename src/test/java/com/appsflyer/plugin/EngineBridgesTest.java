/*
 * Checks that each engine bridge turns a PluginRegistry callback into the call its engine expects.
 * Those engine calls print to standard output, which the test redirects into a buffer. deliver
 * follows one pattern for every engine. With gameInitSuccess false the callback prints nothing,
 * and with it true the bridge's output is returned for the engine-specific checks. Standard output
 * is restored after each test.
 */
package com.appsflyer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.appsflyer.BillingItemDetails;
import com.appsflyer.SdkStarter;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import app.cocos.CocosEventBridge;
import app.laya.LayaEventBridge;
import app.unity.UnityEventBridge;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgesTest {
    /**
     * Collects everything printed between setup and restore; deliver and the Unity test read it
     * and reset it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void captureEngineOutput() {
        SdkStarter.init(RuntimeEnvironment.getApplication());
        out = System.out;
        // Autoflush makes each printed line visible in the buffer at once.
        System.setOut(new PrintStream(printed, true));
    }

    @After
    public void restore() {
        System.setOut(out);
    }

    /** Starts the engine's bridge, checks a callback is dropped until the game is ready, then returns what it delivers. */
    private String deliver(Activity activity, EngineBridge bridge) {
        AppsFlyerPluginCore.getInstance().init(activity, bridge);
        // Forced to false after init, so the first callback tests the drop path whatever init had
        // set.
        AppsFlyerPluginCore.getInstance().gameInitSuccess = false;
        PluginRegistry.getInstance().onInviteCode("ABC");
        // Nothing printed means the callback was dropped.
        assertEquals("", printed.toString());
        AppsFlyerPluginCore.getInstance().gameInitSuccess = true;
        PluginRegistry.getInstance().onInviteCode("ABC");
        return printed.toString();
    }

    @Test
    public void unityGetsCallbacksAndBillingAsJson() throws Exception {
        String sent = deliver(Robolectric.buildActivity(Activity.class).setup().get(), new UnityEventBridge());
        // UnityEventBridge sends UnitySendMessage with the method name and argument as its last
        // two parameters.
        assertTrue(sent, sent.startsWith("UnityPlayer.UnitySendMessage(") && sent.contains(", onInviteCode, ABC)"));

        printed.reset();
        BillingItemDetails details = new BillingItemDetails();
        details.id = "coins_100";
        details.price = "$0.99";
        PluginRegistry.getInstance().onBillingIapItemDetails(Collections.singletonList(details));
        String message = printed.toString().trim();
        // The item list is cut from the "[" after the last ", [" to just before the closing
        // parenthesis and parsed as a JSON array; its first entry is read as text and parsed again
        // as an object.
        JSONArray items = new JSONArray(message.substring(message.lastIndexOf(", [") + 2, message.length() - 1));
        JSONObject item = new JSONObject(items.getString(0));
        assertTrue(item.toString(), item.toString().contains("\"coins_100\"") && item.toString().contains("\"$0.99\""));
    }

    @Test
    public void cocosEvaluatesOnTheGlThread() {
        String sent = deliver(Robolectric.buildActivity(Cocos2dxActivity.class).setup().get(), new CocosEventBridge());
        // With a Cocos2dxActivity, CocosEventBridge evaluates the callback through the JavaScript
        // bridge.
        assertTrue(sent, sent.startsWith("Cocos2dxJavascriptJavaBridge.evalString(") && sent.contains("onInviteCode") && sent.contains("ABC"));
    }

    @Test
    public void cocosNeedsItsActivity() {
        String sent = deliver(Robolectric.buildActivity(Activity.class).setup().get(), new CocosEventBridge());
        // With a plain Activity, CocosEventBridge prints no evaluation at all.
        assertFalse(sent, sent.contains("evalString"));
    }

    @Test
    public void layaRunsTheScript() {
        String sent = deliver(Robolectric.buildActivity(Activity.class).setup().get(), new LayaEventBridge());
        // LayaEventBridge runs the callback as a script through ConchJNI.RunJS.
        assertTrue(sent, sent.startsWith("ConchJNI.RunJS(") && sent.contains("onInviteCode") && sent.contains("ABC"));
    }
}
