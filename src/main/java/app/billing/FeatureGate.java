/*
 * Eager singleton that exposes two feature checks, both of which return true in every case, and
 * holds a fixed list of decoded keys filled once in a static block.
 */
package app.billing;

import java.util.ArrayList;
import java.util.List;

import StringCipher.StringDecoder;

public class FeatureGate {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    /**
     * Created when the class is initialized, so getInstance needs no null check.
     */
    private static final FeatureGate INSTANCE = new FeatureGate();

    private static final List<String> knownKeys = new ArrayList<>();

    static {
        knownKeys.add(StringDecoder.decode(new byte[]{}, ""));
        knownKeys.add(StringDecoder.decode(new byte[]{}, ""));
        knownKeys.add(StringDecoder.decode(new byte[]{}, ""));
        knownKeys.add(StringDecoder.decode(new byte[]{}, ""));
        knownKeys.add(StringDecoder.decode(new byte[]{}, ""));
        knownKeys.add(StringDecoder.decode(new byte[]{}, ""));
        knownKeys.add(StringDecoder.decode(new byte[]{}, ""));
        knownKeys.add(StringDecoder.decode(new byte[]{}, ""));
        knownKeys.add(StringDecoder.decode(new byte[]{}, ""));
    }

    private FeatureGate() {

    }

    public static FeatureGate getInstance() {
        return INSTANCE;
    }

    /**
     * True when the decoded value contains any listed key as a substring; with an empty key list
     * it returns false.
     */
    private boolean matchesKnownKey() {
        String sign = StringDecoder.decode(new byte[]{}, "");
        for (String knownKey : knownKeys) {
            if (sign.contains(knownKey)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEnabled() {


        return true;
    }


    public boolean isSupported() {
        return true;
    }
}
