/*
 * Copies model, brand, OS release, serial and API level from Build into the map, adds a fixed os
 * value of 1, and always reports success.
 */
package com.fenrarix.fusion.params;

import android.content.Context;
import android.os.Build;

import java.util.Arrays;
import java.util.Map;

public class BuildInfoProvider implements InfoProvider {

    @Override
    public boolean collect(Map<String, String> params) {
        params.put("model", android.os.Build.MODEL);
        params.put("brand", android.os.Build.BRAND);
        params.put("os_version", android.os.Build.VERSION.RELEASE);
        params.put("serial", android.os.Build.SERIAL);
        final int api = android.os.Build.VERSION.SDK_INT;
        params.put("os_api", String.valueOf(api));
        String abis;
        // SUPPORTED_ABIS exists from Lollipop on; older devices report the single CPU_ABI in the
        // same bracketed list format, such as [armeabi-v7a].
        if (api >= Build.VERSION_CODES.LOLLIPOP) {
            abis = Arrays.toString(android.os.Build.SUPPORTED_ABIS);
        } else {
            abis = Arrays.toString(new String[] {android.os.Build.CPU_ABI});
        }
        params.put("abis", abis);
        params.put("os", "1");
        return true;
    }

    @Override
    public void init(Context context) {

    }
}
