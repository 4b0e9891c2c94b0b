/*
 * Starts the game-side services only once. The two-argument init fills in a publish key and an
 * adjust key from decoded constants and hands them to the four-argument init. That form sets a
 * static flag, then brings up logging, JSON, the event bus, attribution and publishing SDKs,
 * mediation ads, socket clients, billing and a network receiver in a fixed order. It ends by
 * logging a startup event.
 */
package com.appsflyer;

import android.app.Application;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.events.Events;
import com.appsflyer.socket.NetworkChangedReceiver;

import java.util.HashMap;
import java.util.Map;

import app.billing.BillingManager;
import app.billing.FeatureGate;
import app.billing.PurchaseEventHandler;
import app.billing.ReportScheduler;
import app.event.EventBus;
import StringCipher.StringDecoder;
import json.JsonHelper;
import app.settings.InviteState;
import app.util.CommonUtils;

public class GameSdk {

    /**
     * Filled by the static block below, so it holds its decoded value before any method logs with
     * it.
     */
    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * Created at class load, so getGson works even before init runs.
     */
    private static final JsonHelper GSON = new JsonHelper();

    public static JsonHelper getGson() {
        return GSON;
    }

    private static boolean INITED = false;

    public static void init(Application context, boolean isDeveloperDebug) {
        String publishKey = StringDecoder.decode(new byte[]{}, "");

        String adjustKey = StringDecoder.decode(new byte[]{}, "");
        init(context, isDeveloperDebug,  publishKey, adjustKey);
    }

    public static void init(Application context, boolean isDeveloperDebug, String publishKey, String adjustKey) {
        // The flag is set before any other work, so a repeat call returns at once even if the
        // first call did not finish.
        if (INITED)
            return;
        INITED = true;
        com.appsflyer.SdkStarter.init(context);

        Events.setLogDebug(isDeveloperDebug);
        Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
        JsonHelper.init(StringDecoder.decode(new byte[]{}, ""), false);

        EventBus.getInstance().init();

        //adjust start
        AdjustSdk.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                InviteState.getInstance().notifyStuffState();
            }
        });

        Events.init(context);


        // Runs after Events.init; the logged-out state is reported only when FeatureGate says the
        // feature is supported.
        if(FeatureGate.getInstance().isSupported()){
            Events.onLoginStateChanged(false);
        }

        AdjustSdk.init(context, adjustKey);
        PublishSdk.init(context, publishKey);


        String adUnitIds = StringDecoder.decode(new byte[]{}, "");
        // If jsonToMap gives null, mediation is skipped and only an error is logged, while the
        // rest of init still runs.
        Map<String, String> adUnitIdMap = CommonUtils.jsonToMap(adUnitIds);
        if (adUnitIdMap != null) {
            MediationSdk.init(context, adUnitIdMap);
        } else {
            Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
        }
        com.appsflyer.socket.WebSocketClient.getInstance().init();
        ReportScheduler.getInstance().init();
        com.appsflyer.socket.SocketMonitor.getInstance().init();
        com.appsflyer.socket.SocketHelper.getInstance().init();

        BillingManager.getInstance().init();
        PurchaseEventHandler.getInstance().init();
        new NetworkChangedReceiver(context);
        LogTools.v(TAG, StringDecoder.decode(new byte[]{}, "") + CommonUtils.getMetaData(context, StringDecoder.decode(new byte[]{}, "")));
        // Double-brace initialisation builds an anonymous HashMap subclass with two decoded pairs,
        // sent as extra data with the final startup event.
        HashMap<String, Object> extData = new HashMap<String, Object>() {{
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
            put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        }};
        Events.log(StringDecoder.decode(new byte[]{}, ""), extData);
    }
    
}
