/*
 * d and debug write under the fixed tag and log under the caller's tag; all three are silenced by
 * the same static flag, which starts off.
 */
package cn.fenrarix.gthmta.util;

import android.util.Log;

/**
 * The platform layer's log. Debug lines show only while it is enabled; errors always show.
 */
public class Logger {
    private static final String TAG = "awaken_sdk";
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(String tag, Exception e) {
        // Logs the exception's text and also passes the exception itself, so its stack trace is
        // printed too.
        Log.e(tag, String.valueOf(e), e);
    }
}
