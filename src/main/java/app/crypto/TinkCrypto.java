/*
 * Process-wide AEAD encryption for strings, backed by Google Tink. getInstance lazily builds one
 * TinkCrypto. Its constructor registers Tink, ensures the key store master key exists via
 * KeystoreKeys, and loads or creates a Tink keyset kept in SharedPreferences under
 * package-specific names and wrapped by that master key. encrypt and decrypt then use the
 * resulting Aead, converting text with UTF-8 and cipher text with Base64.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.aead.AeadFactory;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

@RequiresApi(api = Build.VERSION_CODES.M)
public class TinkCrypto
{
    private static TinkCrypto instance;
    /**
     * synchronized so that concurrent first calls build only one instance; the Context passed on
     * later calls is ignored.
     */
    public static synchronized TinkCrypto getInstance(Context applicationContext)
            throws GeneralSecurityException, IOException
    {
        if (instance == null)
        {
            instance = new TinkCrypto(applicationContext);
        }
        return instance;
    }

    private static final String keysetPrefFilePrefix = StringCipher.StringDecoder.decode(new byte[]{-21,-84,-67,-14,-94,-114,-118,92,-50,42,-75,34,-67,-6}, "DyzXTftbSdI");
    private static final String keysetMasterKeyPrefix = StringCipher.StringDecoder.decode(new byte[]{-32,123,61,-25,-1,-76,-27,4,74}, "Si5mwcYB");
    private final Aead aead;
    private final String packageName;

    private TinkCrypto(Context applicationContext) throws GeneralSecurityException, IOException
    {
        // Registration must happen before the keyset manager is built and the primitive is
        // obtained.
        TinkConfig.register();
        packageName = applicationContext.getPackageName();
        String masterKeyUri = KeystoreKeys.createKeyIfAbsent(KeystoreKeys.keySpec);
        EncryptionSchemes.KeyScheme keyScheme = EncryptionSchemes.KeyScheme.DEFAULT;
        // The keyset lives in SharedPreferences whose file and entry names are decoded prefixes
        // plus the package name, so each app package keeps its own keyset. The master key URI is a
        // decoded prefix plus the alias returned by createKeyIfAbsent.
        aead = AeadFactory.getPrimitive(
                new AndroidKeysetManager.Builder()
                        .withKeyTemplate(app.crypto.EncryptionSchemes.ValueScheme.DEFAULT.getKeyTemplate())
                        .withSharedPref(
                                applicationContext, keysetPrefFilePrefix + applicationContext.getPackageName(),
                                keysetMasterKeyPrefix + applicationContext.getPackageName()
                        )
                        .withMasterKeyUri(StringCipher.StringDecoder.decode(new byte[]{62,71,-126,-99,-6,-118,113,-5,68,32,-92,-13,-108,-113,-14,85,55}, "nOJbYaXxIoA") + masterKeyUri)
                        .build()
                        .getKeysetHandle()
        );
    }


    /**
     * Encrypts the message with the optional associated data and returns it Base64-encoded.
     *
     * @param message
     * @return
     */
    public String encrypt(String message, String associatedData) throws GeneralSecurityException
    {
        byte[] messageBytes = message.getBytes(StandardCharsets.UTF_8);
        // Empty or null associated data is passed as null. decrypt applies the same rule, so text
        // encrypted with "" decrypts with either "" or null.
        return Base64.encode(
                aead.encrypt(messageBytes, TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8))
        );
    }

    /**
     * Decodes the Base64 cipher text and decrypts it with the optional associated data.
     *
     * @return
     */
    public String decrypt(String cipher, String associatedData) throws GeneralSecurityException
    {

        // Aead.decrypt throws GeneralSecurityException when the cipher text or the associated data
        // does not match what was encrypted.
        byte[] cipherDecoded = Base64.decode(cipher, Base64.DEFAULT);
        ByteBuffer decrypted = ByteBuffer.wrap(
                aead.decrypt(
                        cipherDecoded, TextUtils.isEmpty(associatedData) ? null : associatedData.getBytes(StandardCharsets.UTF_8)
                )
        );
        return StandardCharsets.UTF_8.decode(decrypted).toString();

    }
}
