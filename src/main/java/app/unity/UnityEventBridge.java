/*
 * Forwards plugin events and billing results to a Unity game. sendToEngine checks gameInitSuccess
 * on the shared AppsFlyerPluginCore instance. Once the game is ready, it passes the method name
 * and message to UnityPlayer.UnitySendMessage, addressed to the decoded gameObjectName. Each of
 * the four billing callbacks serialises its list into a JSON array string with a matching helper
 * and sends it under a decoded method name.
 */
package app.unity;

import android.util.Log;

import com.appsflyer.BillingIapUnconsumedItem;
import com.appsflyer.BillingItemDetails;
import com.appsflyer.BillingSubscriptionItem;
import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EngineBridge;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityEventBridge extends EngineBridge {
    /**
     * Name of the Unity GameObject that receives every message; that object must have methods with
     * the names sent below.
     */
    private final String gameObjectName = StringCipher.StringDecoder.decode(new byte[]{-50,34,-49,55,85,98,38,28,-47,-17,-99,62,-13,40,-110,87,-90,12,116,-50,-97,108,-69,-114,24,121,63,-112,-114,21,-17,45,26,-31,124,120,-119,-52,-12,-98,5,20,110,77,-101,-73,77,-22,39,111,-127,93,56,-51}, "RZslv");

    @Override
    protected void sendToEngine(String functionName, String message) {
        // Messages sent before initialisation succeeds are logged and dropped. This includes
        // billing callbacks, since they all go through this method.
        if (!AppsFlyerPluginCore.getInstance().gameInitSuccess) {
            Log.e(StringCipher.StringDecoder.decode(new byte[]{-34,-10,-103,7,37,-34,-62,56,-108,-41,2,-71,-103,-64}, "zmCnMvv"), StringCipher.StringDecoder.decode(new byte[]{80,-73,0,-17,-101,-65,-51,55,-79,-2,-103,89,111,-77,-23,-12,22,-55,-34,-102,-101,-116,-93,-119,73,-102,-70,-71,88,-78,118,97,78,85,-119,-52,-55,-10,-4,-120,-88,-76,22,-48,-16,-98,-54,125,61,-13,34,31,-38,-36,116,124,44,15,-86,95,90,-36,7,-55,19,80,74,-66,16,59,-8,-17,74,-13,50,-1,-18,-36,-15,95,58,-43,-37,34,62,92,11,-26,35,-72,-50,-103,69,-97,-81,-114,101,-4,-16,-100,18,54,-104,-27,-56,107,100,-49,-14,72,-69,26,-64,-38,-5,-115,-14,91,-77,119,-75,0,15,114,-71,5,45,75,-102,108,-39,0,95,-27,62,-18,-107,-38,66,-70,-111,-9,-104,100,-116,71,-20,-23,20,7,25,-69,-14,-86,-87,-4,91,33,-37,98,-17,-116,47,-56,5,-4,-91,-57,-7,29,-15,118,41,-13,-97,70,-8,-91,10,-26,-87,13,-56,87,25,-82,73,6,-79,-122,-88,8,-24,16,-88,-98,-102,-11,41,-12,122,-34,-11,-79,-72,-50,-112,116,-95,39,-98,-41,127,-39,19,-35,67,-107,54,43,62,27,-20,-66,-35,-15,-78,-40,-86,-65,73,-71,-18,-31,-36,-4,80,22,62,12,-88,-11,-58,-100,13,-74,125,75,-83,104,55,-69,-95,5,59,34,-126,-26,-57,-44,-24,96,-56,95,-99,96,21,-24,104,-92,57,98,-47,119,-61,12,21,-97,-45,98,77,-23,66,112,0,-14,5,-51,-59,56,-54,-64,59,-65,-91,23,-19,98,113,75,-126,-104,-3,87,47,-87,-60,-11,-22,71,117,29,78,-73,51,-92,58,101,-6,4,3,57,-66,-9,40,12,-101,-52,120,54,-9,-93,4,-106,-29,-77,-35,5,-72,-116,-122,-17,60,111,-118,-20,-62,35,-15,-92,-97,61,127,-124,-118,-3}, "ezDPitqnX")     );

            return;
        }

        // UnitySendMessage takes the target object, a method name and a single string argument, so
        // every payload here is a string.
        UnityPlayer.UnitySendMessage(this.gameObjectName, functionName, message);
    }

    @Override
    public void onBillingIapItemDetails(List<BillingItemDetails> details) {
        // In-app item details and subscription item details share serializeItemDetails but go to
        // different decoded method names, so the game tells them apart by method.
        sendToEngine(StringCipher.StringDecoder.decode(new byte[]{-59,-65,-111,13,-70,-39,-126,-46,-2,7,55,-61,77,-122,-78,-31,112,-18,-60,-115,-86,-28,-122,74}, "xQiCxDkhfxc"), serializeItemDetails(details));
    }

    @Override
    public void onBillingIapUnconsumedItemUpdated(List<BillingIapUnconsumedItem> items) {
        sendToEngine(StringCipher.StringDecoder.decode(new byte[]{-35,-11,-11,59,20,-66,72,-31,39,-72,61,71,-81,-97,-5,-37}, "xipExzt"), serializeUnconsumedItems(items));
    }

    @Override
    public void onBillingSubscribeItemDetails(List<BillingItemDetails> details) {
        sendToEngine(StringCipher.StringDecoder.decode(new byte[]{-92,40,74,33,-120,14,-45,48,66,102,5,86,-29,64,70,89,-25}, "TLoPDmuAT"), serializeItemDetails(details));
    }

    @Override
    public void onBillingSubscribeUpdated(List<BillingSubscriptionItem> subscriptions) {
        sendToEngine(StringCipher.StringDecoder.decode(new byte[]{85,-20,109,35,113,13,-25,-110,-67,-26,19,-109,104,-9,-28,88,62,98,-39,-53,93,61}, "dEiAcEZik"), serializeSubscriptions(subscriptions));
    }

    private String serializeItemDetails(List<BillingItemDetails> details) {
        try {
            JSONArray jsonArray = new JSONArray();

            // Each item becomes a JSONObject that is added in its string form, so the result is an
            // array of JSON strings, not nested objects. Two items give an array of two strings,
            // which the receiver must parse again.
            for (BillingItemDetails item : details) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringCipher.StringDecoder.decode(new byte[]{13}, "IKQeW"), item.id);
                jsonObject.put(StringCipher.StringDecoder.decode(new byte[]{-98,-116,-50,62,-14,20}, "RYmpN,Iy"), item.type);
                jsonObject.put(StringCipher.StringDecoder.decode(new byte[]{-112,-39,13,16,-71}, "qMnQf"), item.price);
                jsonObject.put(StringCipher.StringDecoder.decode(new byte[]{35,50,-66,35,54,-41,-38,70,-88,50,22,-37,61}, "RNxuTIzpA"), item.originalPrice);
                jsonArray.put(jsonObject.toString());
            }

            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String serializeUnconsumedItems(List<BillingIapUnconsumedItem> items) {
        try {
            JSONArray jsonArray = new JSONArray();

            // Only the id and the order id of each unconsumed item are sent, in the same
            // one-string-per-element form.
            for (BillingIapUnconsumedItem item : items) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringCipher.StringDecoder.decode(new byte[]{-68}, "GMuMF"), item.id);
                jsonObject.put(StringCipher.StringDecoder.decode(new byte[]{16,-53,8,68,52}, "iDMpY"), item.orderId);
                jsonArray.put(jsonObject.toString());
            }

            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String serializeSubscriptions(List<BillingSubscriptionItem> subscriptions) {
        try {
            JSONArray jsonArray = new JSONArray();

            // Each subscription contributes its id and expiry time; on failure this helper returns
            // an empty string, like the other serializers.
            for (BillingSubscriptionItem item : subscriptions) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringCipher.StringDecoder.decode(new byte[]{17}, "GMnYm"), item.id);
                jsonObject.put(StringCipher.StringDecoder.decode(new byte[]{31,124,-54,117,88,-105,41,-63,81,47,-100,2}, "kDGtvLoNe"), item.expireTime);
                jsonArray.put(jsonObject.toString());
            }

            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
