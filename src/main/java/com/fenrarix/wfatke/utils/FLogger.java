/*
 * The show switch and the tag prefix are static and shared by every log call. The level methods
 * read them at call time, so init changes only the lines logged after it.
 */
package com.fenrarix.wfatke.utils;

import android.util.Log;

/**
 * The polymer layer's log. Debug, info and verbose lines show only once init turned the switch
 * on; warnings and errors always show. Usable before init.
 */
public class FLogger {
    /**
     * Off by default, so debug, info and verbose calls are dropped until init turns them on.
     */
    private static boolean show = false;
    private static String prefix = "";

    public static void init(boolean showLog) {
        // Leaves any prefix set by an earlier init in place.
        show = showLog;
    }

    /** The prefix goes in front of every tag. */
    public static void init(boolean showLog, String tagPrefix) {
        show = showLog;
        // A null prefix clears it; otherwise an underscore joins it to the tag, so prefix "sdk"
        // and tag "pay" log under "sdk_pay".
        prefix = tagPrefix == null ? "" : tagPrefix + "_";
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into "null" instead of passing null to Log.
        if (show) Log.v(prefix + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (show) Log.d(prefix + tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d("fusion_sdk", msg);
    }

    public static void i(String tag, String msg) {
        if (show) Log.i(prefix + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(prefix + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(prefix + tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e("fusion_sdk", msg);
    }

    public static void Ex(String tag, Throwable e) {
        // Logs the throwable's text and its stack trace, whatever the switch says.
        Log.e(prefix + tag, String.valueOf(e), e);
    }
}
