/*
 * Each getter asks the package manager for the application info with meta-data and reads one key,
 * so values are read fresh on every call. A missing bundle or missing package gives the caller's
 * default, 0 or "". getVersionName reads the package info the same way.
 */
package com.fenrarix.wfatke.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data. An absent key reads as "".
 */
public class MetaDataUtils {

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Null when the manifest declares no meta-data at all, which every getter checks.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Treated the same as having no meta-data.
            return null;
        }
    }

    /** Any value, number or text, as a string. */
    public static String getMetaString(Context context, String key) {
        Bundle data = metaData(context);
        // get keeps the stored type, so a manifest value 123 comes back as "123" and true as
        // "true", where getString would give null for a value that is not a string.
        Object value = data == null ? null : data.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** 0 when the key is absent or not a number. */
    public static int getMetaInt(Context context, String key) {
        Bundle data = metaData(context);
        // Bundle.getInt returns 0 for a value stored as another type, such as the text "abc" or a
        // float.
        return data == null ? 0 : data.getInt(key, 0);
    }

    public static boolean getMetaBoolean(Context context, String key, boolean defaultValue) {
        Bundle data = metaData(context);
        // As with getInt, a value stored as another type gives defaultValue.
        return data == null ? defaultValue : data.getBoolean(key, defaultValue);
    }

    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra package data; only versionName is read.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
