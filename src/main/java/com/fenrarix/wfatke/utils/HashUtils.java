/*
 * Hex MD5 helper, plus a token made by hashing a random UUID once, when the class first loads, so
 * it stays the same for the life of the process.
 */
package com.fenrarix.wfatke.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class HashUtils {
    /** This install's run token, sent with the platform's requests. */
    public static String token = md5(UUID.randomUUID().toString());

    /** md5 as 32 lowercase hex characters. */
    public static String md5(String text) {
        try {
            // Hashes the UTF-8 bytes, so the same text gives the same hash on every device; a null
            // text throws.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a negative byte such as -1 into 255, which prints as "ff"; %02x
                // pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
