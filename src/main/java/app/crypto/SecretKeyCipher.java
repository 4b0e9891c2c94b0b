/*
 * Symmetric encryption and decryption of strings with a text key supplied by the caller. Both
 * methods first bring the key to exactly 16 characters, turn it into a SecretKeySpec and create a
 * Cipher from decoded transformation and provider names. encrypt returns the cipher text as
 * Base64, and decrypt expects that Base64 form back. Any failure is printed and reported as a null
 * return instead of an exception.
 */
package app.crypto;

import android.text.TextUtils;

import com.google.crypto.tink.subtle.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeyCipher {
    /*
     * Encrypts the content; the key is cut or padded to 16 characters.
     * */
    public static String encrypt(String content, String key) {
        try {
            // An empty or null key returns null before any cipher work. decrypt has no such check;
            // a null key there ends in its outer catch and also returns null.
            if(TextUtils.isEmpty(key)){
                System.out.print(StringCipher.StringDecoder.decode(new byte[]{85,-74}, "DxIgq"));
                return null;
            }

            int keyLen = key.length();

            // For example, a 20-character key keeps its first 16 characters, a 10-character key
            // gets the decoded pad string appended 6 times, and a 16-character key is used
            // unchanged.
            if (keyLen != 16) {
                if (keyLen > 16) {
                    key = key.substring(0, 16);
                } else if (keyLen < 16) {
                    int diff = 16 - keyLen;
                    for(int i = 0; i < diff; i++) {
                        key = key + StringCipher.StringDecoder.decode(new byte[]{59}, "tCzjg");
                    }
                }
            }

            byte[] raw = key.getBytes(StringCipher.StringDecoder.decode(new byte[]{37,13}, "PzIxi"));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, StringCipher.StringDecoder.decode(new byte[]{65,70}, "cpvzC"));
            Cipher cipher = Cipher.getInstance(StringCipher.StringDecoder.decode(new byte[]{-121,125,-70,-14,82,88,-13,-100,37,84,-52,-47,77,-57,-123,-68,113,43,56}, "JaIfKGtyFiY="),StringCipher.StringDecoder.decode(new byte[]{-81,79,115,100,44,-10,16,-116,114,-26,-2,-127}, "nSUIXqsFHw8"));
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // content must be non-null; a null content throws inside the try, and the method
            // returns null.
            byte[] encrypted = cipher.doFinal(content.getBytes(StringCipher.StringDecoder.decode(new byte[]{49,-64}, "UvSQG")));
            return Base64.encode(encrypted);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /*
     * Decrypts Base64-encoded content; the key is cut or padded to 16 characters.
     * */
    public static String decrypt(String content, String key) {
        try {
            int keyLen = key.length();

            if (keyLen != 16) {
                if (keyLen > 16) {
                    key = key.substring(0, 16);
                } else if (keyLen < 16) {
                    int diff = 16 - keyLen;
                    for(int i = 0; i < diff; i++) {
                        key = key + StringCipher.StringDecoder.decode(new byte[]{17}, "OMPbt");
                    }
                }
            }

            byte[] raw = key.getBytes(StringCipher.StringDecoder.decode(new byte[]{-35}, "HtZdj"));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, StringCipher.StringDecoder.decode(new byte[]{109,44}, "apTXL"));
            Cipher cipher = Cipher.getInstance(StringCipher.StringDecoder.decode(new byte[]{10,26,27,35,-20,-107,75,-100,64,112,-3,127,-41,-72,61,-86,85,-7,41}, "gKrZlYrigt0="),StringCipher.StringDecoder.decode(new byte[]{101,-115,-24,-29,-83,7,36,64,-62,-105,-24,65}, "kpymwW/MpwI"));
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted = Base64.decode(content);//先用base64解密
            // Failures of doFinal, such as a wrong key or corrupted input, are caught here,
            // printed with println and turned into null. The outer catch, which prints a stack
            // trace, handles failures before this point.
            try {
                byte[] original = cipher.doFinal(encrypted);
                return new String(original,StringCipher.StringDecoder.decode(new byte[]{118,47}, "xaoDA"));
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
