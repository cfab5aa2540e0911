/*
 * Reads and writes a SharedPreferences file named from SdkawakenGameSdk.getKey() plus
 * "_account_store", so each key value has its own store. Writes use apply, which returns before
 * the data reaches disk.
 */
package cn.fenrarix.gthmta.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;

/**
 * The SDK's one preferences store for device values and accounts. A missing text reads as "".
 */
public class AccountStore {
    private static final String PASSWORD_PREFIX = "password_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SdkawakenGameSdk.getKey() + "_account_store", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** A Boolean is kept as a boolean, anything else as its text. */
    public static void putValue(Context context, String key, Object value) {
        if (value instanceof Boolean) {
            prefs(context).edit().putBoolean(key, (Boolean) value).apply();
        } else {
            // Non-Boolean values become text: 5 is stored as "5" and null as "null".
            putString(context, key, String.valueOf(value));
        }
    }

    /**
     * A key stored as text by putString makes this throw ClassCastException, as SharedPreferences
     * does for a type mismatch.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void saveAccount(Context context, String name, String password) {
        // Saved under "password_" plus the name, so player1 uses password_player1; a later save
        // for the same name overwrites it.
        putString(context, PASSWORD_PREFIX + name, password);
    }

    public static String getSavedPassword(Context context, String name) {
        return getString(context, PASSWORD_PREFIX + name);
    }
}
