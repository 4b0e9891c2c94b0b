/*
 * Listens on the event bus for billing events once init registers it, and routes two event types
 * by decoded name: one goes to a receipt parser, the other to an empty restore handler. The parser
 * reads a nested receipt object and an order id from the payload JSON and assembles them into a
 * new object. Parse errors are printed and swallowed.
 */
package app.billing;

import android.text.TextUtils;

import org.json.JSONObject;

import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;
import app.message.BillingEvent;
import StringCipher.StringDecoder;

public class PurchaseEventHandler implements EventListener {

    private static PurchaseEventHandler instance;

    public static PurchaseEventHandler getInstance() {
        if (instance == null) {
            instance = new PurchaseEventHandler();
        }
        return instance;
    }

    private PurchaseEventHandler() {

    }

    public void init() {
        // Billing events reach onEvent only after this call.
        EventBus.getInstance().register(this, EventType.BILLING_EVENT);
    }

    @Override
    public void onEvent(EventType eventType, Object data) {
        switch (eventType) {
            case BILLING_EVENT:
                dispatchEvent((BillingEvent) data);
                break;
        }
    }

    private void dispatchEvent(BillingEvent billingEvent) {
        String type = billingEvent.type;
        if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            parseReceiptJson(billingEvent.payload);
        } else if (type.equals(StringDecoder.decode(new byte[]{}, ""))) {
            onRestoreEvent(billingEvent.payload);
        }
    }

    private void parseReceiptJson(String result) {
        try {
            // parse json text
            JSONObject paymentResult = new JSONObject(result);
            // A payload carrying the decoded flag field is skipped without further parsing.
            if (paymentResult.has(StringDecoder.decode(new byte[]{}, ""))) {
                return;
            }

            // getJSONObject and getString throw instead of returning null when a field is absent,
            // which ends in the catch block below.
            JSONObject receipt = paymentResult.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            JSONObject inAppPurchaseData = receipt.getJSONObject(StringDecoder.decode(new byte[]{}, ""));
            String orderID = receipt.getString(StringDecoder.decode(new byte[]{}, ""));

            if (inAppPurchaseData == null || TextUtils.isEmpty(orderID)) {
                return;
            }

            JSONObject orderData = new JSONObject();
            orderData.put(StringDecoder.decode(new byte[]{}, ""), inAppPurchaseData);
            orderData.put(StringDecoder.decode(new byte[]{}, ""), orderID);
            TextUtils.isEmpty(orderData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRestoreEvent(String result) {

    }
}
