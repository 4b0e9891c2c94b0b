/*
 * Keeps a clock value in milliseconds and a repeating heartbeat. init registers for BILLING_EVENT,
 * seeds the clock from device time and starts a main-thread loop that sends a HeartbeatRequest
 * every INTERVAL. A billing event of one matching type carries a JSON TimeResponse whose time
 * field, in seconds, replaces the stored value.
 */
package app.billing;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;
import app.message.BillingEvent;
import app.model.TimeResponse;
import app.request.HeartbeatRequest;

import com.appsflyer.GameSdk;

public class ReportScheduler implements EventListener {
    private static ReportScheduler instance;
    /**
     * Delay in milliseconds for postDelayed, so heartbeats are 6 seconds apart.
     */
    public static final long INTERVAL = 6000L;
    private long timestamp;


    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Sends one heartbeat, then reposts itself, so the loop keeps running once init has posted it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            com.appsflyer.socket.WebSocketClient.getInstance().send(new HeartbeatRequest());
            mHandler.postDelayed(mRunnable, INTERVAL);
        }
    };

    public void init() {
        EventBus.getInstance().register(this, EventType.BILLING_EVENT);
        // Whole seconds go to setTime, which drops the sub-second part: 1234567 ms is stored as
        // 1234000.
        setTime((int) (System.currentTimeMillis() / 1000));
        mHandler.postDelayed(mRunnable, INTERVAL);
    }

    public static ReportScheduler getInstance() {
        if (instance == null) {
            instance = new ReportScheduler();
        }
        return instance;
    }

    public void setTime(int timestamp) {
        // 1000L widens the product to long, so 2000000000 seconds gives 2000000000000 without int
        // overflow.
        this.timestamp = timestamp * 1000L;
    }

    public long getTime() {
        return this.timestamp;
    }

    @Override
    public void onEvent(EventType type, Object info) {
        switch (type) {
            case BILLING_EVENT:
                handleUpdate((BillingEvent) info);
                break;
        }
    }

    private void handleUpdate(BillingEvent billingEvent) {
        String type = billingEvent.type;
        int i = -1;
        // The hashCode case is only a quick filter; equals must also match before i becomes 0, and
        // any other type leaves i at -1 and is ignored.
        switch (type.hashCode()) {
            case -2143118239:
                if (type.equals(StringCipher.StringDecoder.decode(new byte[]{}, ""))) {
                    i = 0;
                    break;
                }
                break;
        }
        switch (i) {
            case 0:
                parseAndApply(billingEvent.payload);
                break;
        }
    }

    private void parseAndApply(String payload) {
        TimeResponse response = GameSdk.getGson().fromJson(payload, TimeResponse.class);
        // A response with a non-empty error leaves the stored time unchanged.
        if (!TextUtils.isEmpty(response.error)) {
            return;
        }
        setTime(response.data.time);
    }

}
