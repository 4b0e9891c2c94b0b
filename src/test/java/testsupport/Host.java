/*
 * Static helpers that let Robolectric tests play the host app. One replaces the app's package
 * meta-data with the server URLs. The other two drive the paused main looper, either until a
 * condition holds or by a fixed span of looper time, while network threads keep running in real
 * time.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.appsflyer.socket.WebSocketClient;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host app's part in tests: its manifest meta-data, and the main looper run while the
 * network works in real time.
 */
public class Host {
    public static void setServerUrls(Application app, String urls) {
        Bundle metaData = new Bundle();
        metaData.putString(WebSocketClient.SERVER_URLS_KEY, urls);
        // The whole meta-data Bundle is replaced, so any meta-data keys set on the package earlier
        // are dropped.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds of real time. */
    public static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock, not looper, time. A condition that already holds returns at
        // once without idling the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the given SDK time pass on the main looper. */
    public static void pass(Duration time) {
        // Advances the looper clock by the duration and runs every task due within it. For
        // example, a task delayed 50 ms runs inside pass(100 ms), while no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
