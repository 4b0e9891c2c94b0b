/*
 * Registers itself for connectivity broadcasts when constructed, and asks the socket client to
 * connect whenever a broadcast does not report the network as lost.
 */
package com.appsflyer.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Reconnects to the game's server when the network comes back.
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    public NetworkChangedReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra counts as connected, so any connectivity change other than a loss
        // triggers a connect.
        if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            WebSocketClient.getInstance().connect();
        }
    }
}
