/*
 * Names the schemes used to encrypt stored values: one key scheme, and one value scheme whose Tink
 * AES-256-GCM key template is returned by getKeyTemplate.
 */
package app.crypto;

import com.google.crypto.tink.aead.AeadKeyTemplates;
import com.google.crypto.tink.proto.KeyTemplate;

/**
 * The Tink schemes that TinkCrypto encrypts the stored values with.
 */
public final class EncryptionSchemes {

    public enum KeyScheme {
        DEFAULT
    }

    public enum ValueScheme {
        DEFAULT(AeadKeyTemplates.AES256_GCM);

        private final KeyTemplate keyTemplate;

        ValueScheme(KeyTemplate keyTemplate) {
            this.keyTemplate = keyTemplate;
        }

        public KeyTemplate getKeyTemplate() {
            return keyTemplate;
        }
    }
}
