/*
 * Checks when InviteState tells the game about the stuff turn. It reaches the game only through
 * the bridge, only after the plugin core is initialised, and the test name expects one call per
 * change. Attribution alone gives false for Organic and true with ratio 100 for another network.
 * After server slot updates, the recorded calls and the ratio follow the slots, and a further
 * attribution adds nothing.
 */
package app.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.appsflyer.GameSdk;
import com.appsflyer.plugin.AppsFlyerPluginCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.AdResponse;
import testsupport.RecordingBridge;

@RunWith(RobolectricTestRunner.class)
public class InviteStateTest {

    /**
     * Builds a server slot; hasMore and ratio are the only fields the test varies.
     */
    private static AdResponse.AdSlot slot(boolean hasMore, float ratio) {
        AdResponse.AdSlot slot = new AdResponse.AdSlot();
        slot.hasMore = hasMore;
        slot.ratio = ratio;
        return slot;
    }

    private static void attribute(String network) {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = network;
        Adjust.setAttribution(attribution);
    }

    @Test
    public void attributionThenServerStuffTellTheGameTheTurnOncePerChange() {
        GameSdk.init(RuntimeEnvironment.getApplication(), false);
        RecordingBridge bridge = new RecordingBridge();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InviteState state = InviteState.getInstance();

        // The bridge is not attached yet, so this attribution produces no recorded call.
        attribute("ads-network"); // the game is not ready yet
        assertEquals(0, bridge.calls.size());
        AppsFlyerPluginCore.getInstance().init(activity, bridge);
        attribute("Organic");
        attribute("ads-network");
        // Organic then a network flips the turn to false and back to true, one call each.
        assertEquals("[onStuffTurnChanged false, onStuffTurnChanged true]", bridge.calls.toString());
        assertEquals(100f, state.getStuffRatio(), 0);

        bridge.calls.clear();
        state.updateStuff(slot(true, 40));
        state.updateStuff(slot(true, 30));
        state.updateStuff(slot(false, 30));
        attribute("ads-network"); // the server's stuff data decides from now on
        // Three slot updates plus another attribution record just two calls, and the ratio ends at
        // the last slot's 30, not the 100 that attribution gave.
        assertEquals("[onStuffTurnChanged true, onStuffTurnChanged false]", bridge.calls.toString());
        assertEquals(30f, state.getStuffRatio(), 0);

        // The empty code produces no call; only FRIEND1 reaches the game, making three calls in
        // all with the two turn changes.
        state.setInviteCode("");
        state.setInviteCode("FRIEND1");
        assertEquals("FRIEND1", bridge.last("onInviteCode"));
        assertEquals(3, bridge.calls.size());
    }
}
