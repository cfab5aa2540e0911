/*
 * Pairs encode and decode on one flag set, so decode(encode(s)) gives s back for any text.
 */
package cn.fenrarix.gthmta.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of UTF-8 text in the URL-safe alphabet, on one line: no '/', no line break, so the
 * output can stand in a protocol key and a file name.
 */
public class Base64Util {
    /**
     * NO_PADDING is not set, so '=' padding stays on the output.
     */
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, FLAGS), StandardCharsets.UTF_8);
    }
}
