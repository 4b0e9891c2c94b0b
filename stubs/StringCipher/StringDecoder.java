/*
 * Each byte becomes two characters, so the output is twice the input's length.
 */
package StringCipher;

/**
 * Stand-in for the string decoder of the code's hidden strings. It decodes nothing: it returns
 * the lowercase hex digits of the bytes and ignores the key, so distinct hidden strings stay
 * distinct and an empty array gives "".
 */
public class StringDecoder {
    public static String decode(byte[] bytes, String key) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
