/*
 * Stores and reads string, int and long values in one private SharedPreferences file, looked up by
 * the same name on every call, so callers share state only through that file. Reads return 0, or
 * the empty string, when a key is missing.
 */
package com.fenrarix.wfatke.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;

public class PreferenceHelper {


    public static final String UUID_KEY = "UUID";
    /**
     * Built once when the class is initialized, so every call in the process uses the name derived
     * from the SDK key at that moment.
     */
    private static final String prefsName =SdkawakenGameSdk.getKey()+ "_user_shell";

    public static void putString(Context context, String key, String value) {

        SharedPreferences pref = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // apply() queues the write to disk and returns nothing, unlike putStringCommit, which
        // blocks and reports the outcome.
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        return context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE).getInt(
                key, 0);
    }

    public static long getLong(Context context, String key) {
        return context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE).getLong(
                key, 0);
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE).getString(
                key, "");
    }

    public static void putInt(Context context, String key, int value) {

        SharedPreferences pref = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        // commit() writes to disk on the calling thread, and its success flag is ignored here, as
        // it is in putLong.
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {

        SharedPreferences pref = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static boolean putStringCommit(Context context, String key, String value) {

        SharedPreferences pref = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);

        // Returns false when the write to disk fails.
        return editor.commit();
    }




}
