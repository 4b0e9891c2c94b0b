/*
 * Routes each server message, posted as BILLING_EVENT by WebSocketClient, by its type field into
 * the account, remote config and invite stores. The account and config cases both call checkReady,
 * which posts SOCKET_STATE hr once both stores hold a value. The ready flag limits that to one
 * post per connection. A SOCKET_STATE closed clears the flag, so the next connection's account and
 * config announce hr again. init registers for both event types and must run before any message
 * can reach onEvent.
 */
package com.appsflyer.socket;

import com.appsflyer.GameSdk;
import com.appsflyer.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;
import app.message.BillingEvent;
import app.model.AdResponse;
import app.model.AppConfig;
import app.settings.AccountState;
import app.settings.InviteState;
import app.settings.RemoteConfigCache;

/**
 * Hands the game server's messages on: the account, the config, the stuff and orders, and the
 * invite code. Posts SOCKET_STATE {@code hr} once a connection has given the account and the config.
 */
public class SocketHelper implements EventListener {
    private static final String TAG = "SocketHelper";
    private static final SocketHelper instance = new SocketHelper();

    /**
     * Set when hr has been posted for the current connection; only checkReady sets it and only a
     * closed state clears it.
     */
    private boolean ready;

    public static SocketHelper getInstance() {
        return instance;
    }

    public void init() {
        EventBus.getInstance().register(this, EventType.BILLING_EVENT);
        EventBus.getInstance().register(this, EventType.SOCKET_STATE);
    }

    @Override
    public void onEvent(EventType type, Object data) {
        // Every SOCKET_STATE value but closed is ignored, including the hr this class posts
        // itself, so its own post changes nothing here.
        if (type == EventType.SOCKET_STATE) {
            if (data == SocketState.closed) {
                ready = false;
            }
            return;
        }
        // Any event that is not SOCKET_STATE is cast to BillingEvent, which holds because init
        // registers for only these two types.
        BillingEvent event = (BillingEvent) data;
        try {
            switch (event.type) {
                case "account":
                    // The account sits under the message's data key, and only that inner object is
                    // mapped. A missing data key throws JSONException, which is logged and leaves
                    // the stored account unchanged.
                    JSONObject account = new JSONObject(event.payload).getJSONObject("data");
                    AccountState.getInstance().setAccount(
                            GameSdk.getGson().fromJson(account.toString(), AccountState.Account.class));
                    checkReady();
                    break;
                case "config":
                    // The whole payload is mapped to AppConfig and applied, and the same raw text
                    // is also handed to cacheJson.
                    RemoteConfigCache.getInstance().applyData(GameSdk.getGson().fromJson(event.payload, AppConfig.class));
                    RemoteConfigCache.getInstance().cacheJson(event.payload);
                    checkReady();
                    break;
                case "stuff":
                    // One parsed result feeds both the merge and the slot update; ORDERS_UPDATED
                    // is then posted with null data.
                    AdResponse.AdWrapper result = GameSdk.getGson().fromJson(event.payload, AdResponse.AdWrapper.class);
                    InviteState.getInstance().mergeResult(result);
                    InviteState.getInstance().updateStuff(result.slot);
                    EventBus.getInstance().post(EventType.ORDERS_UPDATED, null);
                    break;
                case "invite":
                    // optString yields an empty string when code is absent, so setInviteCode is
                    // still called for a message without a code.
                    InviteState.getInstance().setInviteCode(new JSONObject(event.payload).optString("code"));
                    break;
            }
        } catch (JSONException e) {
            // Unknown types fall through the switch without a log; only JSON errors are logged,
            // with the type and the exception.
            LogTools.d(TAG, "bad " + event.type + " message: " + e);
        }
    }

    private void checkReady() {
        // Whichever of account or config arrives second triggers the post. For example, config
        // then account posts on the account message, and a later config does not post again
        // because ready is already true.
        if (!ready && AccountState.getInstance().getAccount() != null
                && RemoteConfigCache.getInstance().getConfig() != null) {
            ready = true;
            EventBus.getInstance().post(EventType.SOCKET_STATE, SocketState.hr);
        }
    }
}
