/*
 * Forwards plugin events into a LayaAir game's JavaScript runtime. sendToEngine checks
 * gameInitSuccess on the shared AppsFlyerPluginCore instance and drops the event with an error log
 * when the game is not ready. Otherwise it builds a script string and runs it through ConchJNI.
 */
package app.laya;

import android.util.Log;

import com.appsflyer.plugin.AppsFlyerPluginCore;
import com.appsflyer.plugin.EngineBridge;

import layaair.game.browser.ConchJNI;

public class LayaEventBridge extends EngineBridge {
    private final String gameObjectName = StringCipher.StringDecoder.decode(new byte[]{-59,87,-105,66,47,-90,6,-84,-121,-43,-126,-53,56,-72,-13,-108,-37,67,78,-25,-102,-120,-60,-25,88,3,-23,-122,86,-15,-33,-21,-39,48,89,42,13,4,96,35,-24,-29,-102,-119,-37,38,-99,116,22,-116,118,-119,15,6,6,-38,-10}, "qizVkxnCwvo");
    @Override
    protected void sendToEngine(final String eventName, final String message) {
        // Early events are not buffered: anything sent before initialisation succeeds is lost.
        if (!AppsFlyerPluginCore.getInstance().gameInitSuccess) {
            Log.e(StringCipher.StringDecoder.decode(new byte[]{24,56,-80,104,102,45,98,-90,66,-31,1,-44,49,-93}, "vmgVKEsWsIc"), StringCipher.StringDecoder.decode(new byte[]{90,-71,27,-51,72,-13,66,-70,56,122,-71,1,22,76,47,-91,34,9,-87,0,126,-113,46,80,76,-106,58,-35,-59,-53,15,21,89,43,107,49,121,11,69,-78,-74,-26,90,-125,-92,-111,116,52,91,31,103,30,102,46,12,60,-60,50,126,52,37,-88,80,84,12,-76,0,77,26,-95,55,72,59,94,-90,114,100,-98,-16,-57,36,110,-11,-82,-73,-6,-75,-91,-41,112,51,-101,-34,-58,-31,-17,59,-42,114,-52,19,11,-106,0,49,-17,98,-18,0,66,118,42,93,-123,26,-76,43,-75,-15,-119,48,-18,42,50,-61,85,-32,86,-113,-76,-128,14,-19,117,-2,18,-107,11,-92,62,-4,-53,47,-96,-51,-35,-16,-102,-15,91,-59,-94,87,-19,14,31,57,-108,-73,9,-29,35,-37,-99,46,-80,8,-33,-16,-80,-83,63,-24,6,-21,-72,-109,-124,-11,-73,-76,-22,-63,90,30,74,-115,-82,-127,112,103,126,49,-66,58,-25,-48,-12,-75,36,-63,-41,-72,-4,-105,109,-123,53,-123,-96,70,75,-96,102,60,51,17,-99,74,-34,-106,-98,-91,56,-96,57,66,-54,-16,39,45,105,88,54,29,-39,-104,13}, "eFzrfJXyrbE"));

            return;
        }
        // The script joins a decoded prefix, the event name, a decoded separator, the message and
        // a decoded suffix; message is inserted verbatim.
        String executeFunction = 
                StringCipher.StringDecoder.decode(new byte[]{21,75,-70,-70,-45,-91,-6,-37}, "AqZmBUjUk")+
                eventName +
                StringCipher.StringDecoder.decode(new byte[]{13}, "BXBPS")+
                message+
                StringCipher.StringDecoder.decode(new byte[]{-50,-59,-52}, "Ralsp");
        // The script runs through the native bridge on the calling thread, with no activity check
        // and no switch to another thread.
        ConchJNI.RunJS(executeFunction);
    }
}
