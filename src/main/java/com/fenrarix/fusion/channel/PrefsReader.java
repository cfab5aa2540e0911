/*
 * Thin reads over AccountStore: readString passes any key straight through, while readChannel and
 * getInviteCode fix the keys channel and invite_code.
 */
package com.fenrarix.fusion.channel;

import android.content.Context;

import cn.fenrarix.gthmta.util.AccountStore;

/**
 * Reads the install's channel values (channel, plan id, invite code) from the SDK's store; a value
 * never stored reads as "".
 */
public class PrefsReader {

    public static String readString(Context context, String key) {
        return AccountStore.getString(context, key);
    }

    public static String readChannel(Context context) {
        return readString(context, "channel");
    }

    public static String getInviteCode(Context context) {
        return readString(context, "invite_code");
    }
}
