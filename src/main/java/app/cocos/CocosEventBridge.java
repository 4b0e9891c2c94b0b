/*
 * Forwards plugin events into a Cocos2d-x game's JavaScript runtime. sendToEngine first checks
 * gameInitSuccess on the shared AppsFlyerPluginCore instance and drops the event with an error log
 * if the game is not ready. Otherwise it builds a script string from the event name and message
 * and queues it on the GL thread of the current activity. Nothing is sent when that activity is
 * not a Cocos2dxActivity.
 */
package app.cocos;

import android.util.Log;

import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EngineBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CocosEventBridge extends EngineBridge {
    private final String gameObjectName = StringCipher.StringDecoder.decode(new byte[]{-29,14,-42,-71,-11,-29,-116,91,97,-66,-19,-97,-97,-111,-63,-128,76,-9,25,109,-120,94,31,-67,-114,-99,-83,-4,4,88,64,60,112}, "AFETuJGa");
    @Override
    protected void sendToEngine(final String eventName, final String message) {
        // Events that arrive before the game reports successful initialisation are logged and
        // discarded, not queued, so callers that fire early lose them.
        if (!AppsFlyerPluginCore.getInstance().gameInitSuccess) {
            Log.e(StringCipher.StringDecoder.decode(new byte[]{-75,-112,67,-77,88,-60,-128,-59,115,-8,-68,-71,65,-82}, "YrvAeZcGhYg"), StringCipher.StringDecoder.decode(new byte[]{-96,121,-123,-31,111,122,-74,-2,92,-103,-127,51,11,19,30,71,-95,106,-53,-93,8,114,-91,34,-102,-86,46,-102,-114,38,-88,28,21,88,-115,-71,-10,-19,60,-105,55,113,111,-14,33,86,0,107,77,34,36,-114,-25,-30,-92,-94,53,1,-104,107,111,-58,-78,105,-13,-38,-43,-23,20,-116,4,117,-70,11,-38,-94,49,84,127,91,11,47,-68,-91,124,94,36,-83,-128,-17,-77,52,90,5,73,-37,-15,92,-66,60,-84,32,-124,65,-92,-27,-82,-93,20,96,-86,64,85,-118,92,-11,63,-114,69,73,-116,-32,19,-53,67,77,-18,30,-116,126,-54,-54,54,1,-109,74,-40,17,-70,90,44,50,50,1,102,27,-43,-14,-55,-110,-97,-56,-46,-54,-108,110,-99,-59,71,-127,-68,-77,-33,-121,-114,-27,-87,-118,-65,-12,45,1,-120,-41,10,-28,-61,-45,89,-65,-92,-120,-12,56,-104,103,-92,-89,-22,12,-59,11,29,-119,-89,-35,-96,24,-72,117,-120,-30,13,89,-83,18,-42,120,-82,10,-32,68,-16,-32,-93,59,53,24,95,-66,-99,65,108,-84,-48,-115,101,-4,-14,9,82,-59,35,-72,79,-58,-15,38,-23,120,7,-15,88,118,91,114,-90,67,-78,16,92,-121,1,117,85,-44,53,61,-63,-10,-117,-105,-5,1,-20,45,-10,-18,-74,88,-7,-90,-62,3,44,105,-49,-54,-26,1,94,91,94,41,100,114,-84}, "8nFRJXHuWt0"));

            return;
        }
        // The script joins, in this order, a decoded prefix, the event name, a decoded separator,
        // the message and a decoded suffix; message is inserted as given.
        String executeFunction = 
                StringCipher.StringDecoder.decode(new byte[]{27,80,-1}, "nK/Fz")+
                eventName +
                StringCipher.StringDecoder.decode(new byte[]{4}, "zmMx0")+
                message+
                StringCipher.StringDecoder.decode(new byte[]{-33}, "GS8km");
        // The activity is read from the shared plugin core on each call; if it is null or of
        // another type, the event is silently dropped.
        if (AppsFlyerPluginCore.getInstance().activity instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity)AppsFlyerPluginCore.getInstance().activity).runOnGLThread(new Runnable() {
                @Override 
                public void run() {
                    // This runs on the GL thread because runOnGLThread queues the Runnable there,
                    // and evalString is where the Cocos JS engine executes the built string.
                    Cocos2dxJavascriptJavaBridge.evalString(executeFunction);
                }
            });
        }
    }
}
