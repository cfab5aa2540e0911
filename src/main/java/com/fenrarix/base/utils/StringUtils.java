/*
 * Checks whether text has the form of a URL, using the platform's URLUtil.isValidUrl.
 */
package com.fenrarix.base.utils;

import android.webkit.URLUtil;

public class StringUtils {

    public static boolean isUrl(String text) {
        return URLUtil.isValidUrl(text);
    }
}
