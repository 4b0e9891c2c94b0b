/*
 * Ensures that a symmetric key described by a KeyGenParameterSpec exists in a key store, and
 * returns its alias. createKeyIfAbsent validates the spec, asks keyExists whether the alias is
 * already present, and calls generateKey only when it is not, so repeated calls reuse one key.
 * Specs come from buildKeySpec, which fixes the encrypt-and-decrypt purposes and the 256-bit size
 * that validateSpec later insists on.
 */
package app.crypto;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class KeystoreKeys {
    /**
     * Key length in bits, shared by buildKeySpec and validateSpec, so any spec made by
     * buildKeySpec passes the size check.
     */
    private static final int KEY_SIZE = 256;

    /**
     * Provider name decoded once and used by both the KeyGenerator and the KeyStore lookup, so
     * keys are created and found in the same store.
     */
    private static String keystoreProvider = StringCipher.StringDecoder.decode(new byte[]{-2,-40,68,-7,-14,19,59,-118,28,116,82,-28,-76,102,-120,56}, "VCNwSMvIn");
    static final String keyAliasPrefix = StringCipher.StringDecoder.decode(new byte[]{-20,17,-85,-32,-54,-36,29,-42,-19,-35,-33,-30,-64,-12,29,59}, "Freesbio");
    static String keyAlias = StringCipher.StringDecoder.decode(new byte[]{27,-40,-26,50,-37,7,14,-64,53}, "rnEcP");

    /**
     * Built at class load from a decoded alias literal, not from keyAlias.
     */
    @NonNull
    public static final KeyGenParameterSpec keySpec = buildKeySpec(StringCipher.StringDecoder.decode( new byte[]{35,38,122,34,80,-118,-79,8},"b043X"));

    @NonNull
    private static KeyGenParameterSpec buildKeySpec( @NonNull String alias) {
        // Purposes are the bitwise OR of encrypt and decrypt, which is exactly the value
        // validateSpec requires.
        return new KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringCipher.StringDecoder.decode(new byte[]{114,20,-49,106,-8,27}, "BqkQL"))
                .setEncryptionPaddings(StringCipher.StringDecoder.decode(new byte[]{-23,-36,23,71,0,-104,-4}, "aCPTjF8R3"))
                .setKeySize(KEY_SIZE).build();
    }


    @NonNull
    private static KeyGenParameterSpec defaultKeySpec() {
        return buildKeySpec(keyAlias);
    }

    /**
     * @return the keyAlias that one should use
     */
    @NonNull
    public static String createKeyIfAbsent(
            @NonNull KeyGenParameterSpec keyGenParameterSpec
    ) throws GeneralSecurityException, IOException {
        // Validation runs before any store access, so a bad spec throws IllegalArgumentException
        // without touching the store.
        validateSpec(keyGenParameterSpec);

        // When the alias already exists, no new key is made: a second call with the same spec
        // returns the same alias and leaves the key unchanged.
        if (!keyExists(keyGenParameterSpec.getKeystoreAlias())) {
            generateKey(keyGenParameterSpec);
        }

        return keyGenParameterSpec.getKeystoreAlias();
    }

    private static void validateSpec(KeyGenParameterSpec keyGenParameterSpec) {
        if (keyGenParameterSpec.getKeySize() != KEY_SIZE) {
            throw new IllegalArgumentException(
                    StringCipher.StringDecoder.decode(new byte[]{-60,-123,-17,-31,-98,-1,125,-58,15,-83,-10,-94,-25,-108,-8,20,-87,-33,41,-9,-114,67,-110,69,22}, "mvhvl")
                            + keyGenParameterSpec.getKeySize() + StringCipher.StringDecoder.decode(new byte[]{75,-98,-90,-123,-9,-91,47,103,-10,105,120,24,60}, "l0dR8"));
        }
        if (keyGenParameterSpec.getBlockModes().equals(
                new String[]{StringCipher.StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(
                    StringCipher.StringDecoder.decode(new byte[]{-12,87,84,118,-56,-5,83,102,-36,70,59,109,101,-19,-47,-95,-51,9,71,-78,49,15,-5,13,30,-27,-86,5}, "TKν")
                            + Arrays.toString(keyGenParameterSpec.getBlockModes()));
        }
        // Purposes must equal the combined flag exactly. A spec with only PURPOSE_ENCRYPT, or with
        // extra purposes, is rejected, and the actual value is appended to the message.
        if (keyGenParameterSpec.getPurposes() !=
                (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(
                    StringCipher.StringDecoder.decode(new byte[]{38,74,-71,103,-91,-76,121,13,28,-73,-118,110,90,110,-125,-57,20,-11,23,3,62}, "XQo")
                            + keyGenParameterSpec.getPurposes());
        }
        if (keyGenParameterSpec.getEncryptionPaddings()
                .equals(new String[]{StringCipher.StringDecoder.decode(new byte[]{}, "")})) {
            throw new IllegalArgumentException(
                    StringCipher.StringDecoder.decode(new byte[]{73,-40,22,-17,-92,-25,-7,-111,-74,53,-8,48,71,-120,30,100,-27,-37,-65,-73,19,25,-11,91,51,34,94,-32,-31,-1}, "ح⥑")
                            + Arrays.toString(keyGenParameterSpec.getEncryptionPaddings()));
        }
    }

    private static void generateKey(KeyGenParameterSpec keyGenParameterSpec)
            throws GeneralSecurityException {
        // The generated key is not kept in a variable; later lookups find it by the spec's alias
        // through keystoreProvider.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringCipher.StringDecoder.decode(new byte[]{}, ""),
                keystoreProvider);
        keyGenerator.init(keyGenParameterSpec);
        keyGenerator.generateKey();
    }

    private static boolean keyExists(@NonNull String alias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(keystoreProvider);
        // A KeyStore must be loaded before containsAlias can be queried; null means no input
        // stream and no password.
        keyStore.load(null);
        return keyStore.containsAlias(alias);
    }
}
