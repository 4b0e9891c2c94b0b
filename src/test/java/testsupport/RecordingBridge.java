/*
 * Records engine callbacks in arrival order in a public list instead of delivering them to an
 * engine, and lets tests fetch the latest message for an event name.
 */
package testsupport;

import com.appsflyer.plugin.EngineBridge;

import java.util.ArrayList;
import java.util.List;

/** An engine bridge that keeps each callback as "name message". */
public class RecordingBridge extends EngineBridge {
    public final List<String> calls = new ArrayList<>();

    @Override
    protected void sendToEngine(String eventName, String message) {
        calls.add(eventName + " " + message);
    }

    /** The message of the last callback of that name, or null. */
    public String last(String eventName) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).startsWith(eventName + " ")) {
                // The name plus one space is matched, so last("ad") skips "adLoaded x" but returns
                // "hello" for "ad hello". A null message was stored as the text "null" and comes
                // back as that text.
                return calls.get(i).substring(eventName.length() + 1);
            }
        }
        return null;
    }
}
