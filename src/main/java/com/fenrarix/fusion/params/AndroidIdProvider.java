/*
 * Reads Settings.Secure ANDROID_ID through the context set by init and stores it as android_id, so
 * init must run before collect.
 */
package com.fenrarix.fusion.params;

import android.content.Context;
import android.provider.Settings;

import java.util.Map;

public class AndroidIdProvider implements InfoProvider {

    private Context context;

    @Override
    public boolean collect(Map<String, String> params) {
        String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        params.put("android_id", aid);
        return true;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
