/*
 * One static started flag is shared by all callers. load succeeds only after start and with a
 * non-empty id, while show and createBanner never check the flag.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

/**
 * Stand-in for the ad network: once started it loads each ad at once and shows it at once,
 * firing the callbacks; a banner is a plain coloured view.
 */
public class AdNetwork {
    public interface AdCallback {
        void onLoaded(String adUnitId);
        void onLoadFailed(String adUnitId);
        void onShown(String adUnitId);
        void onRewarded(String adUnitId);
        void onClosed(String adUnitId);
    }

    private static boolean started;

    public static void start(Context context) {
        started = true;
    }

    public static void load(String adUnitId, AdCallback callback) {
        if (started && !TextUtils.isEmpty(adUnitId)) {
            callback.onLoaded(adUnitId);
        } else {
            callback.onLoadFailed(adUnitId);
        }
    }

    public static void show(String adUnitId, boolean rewarded, AdCallback callback) {
        System.out.println("AdNetwork shows " + adUnitId);
        callback.onShown(adUnitId);
        if (rewarded) {
            callback.onRewarded(adUnitId);
        }
        callback.onClosed(adUnitId);
    }

    public static View createBanner(Context context, String adUnitId) {
        View banner = new View(context);
        banner.setBackgroundColor(Color.rgb(255, 193, 7));
        banner.setContentDescription(adUnitId);
        return banner;
    }
}
