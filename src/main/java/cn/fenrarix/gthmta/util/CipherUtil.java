/*
 * encrypt and decrypt share one cipher builder and mirror each other: text goes through UTF-8 and
 * AES and then to hex, and comes back the same way. Both catch every exception, log it through
 * Logger and return "" instead of throwing.
 */
package cn.fenrarix.gthmta.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's payload encryption: AES-128/CBC/PKCS5 with the 16-character key the callers
 * derive (padded with '0' when shorter), the key also serving as IV; the cipher text travels as
 * lowercase hex, so it survives an unencoded query string or form value.
 */
public class CipherUtil {

    private static Cipher cipher(int mode, String key) throws Exception {
        // Takes the key's UTF-8 bytes, cut or zero-filled to 16. The loop then puts '0' characters
        // at the positions past the key, so "abcd" becomes abcd followed by twelve '0'.
        byte[] k = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        for (int i = key.length(); i < 16; i++) {
            k[i] = '0';
        }
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return c;
    }

    public static String encrypt(String plain, String key) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                // Two lowercase hex digits per byte, high nibble first: byte 0x3f gives "3f".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.exception("CipherUtil", e);
            return "";
        }
    }

    /** "" when the text is not of this key. */
    public static String decrypt(String hex, String key) {
        try {
            // An odd-length string drops its last character; a pair that is not hex throws, and
            // the catch turns that into "".
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.exception("CipherUtil", e);
            return "";
        }
    }
}
