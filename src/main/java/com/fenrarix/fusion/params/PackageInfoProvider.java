/*
 * Reads this app's package name, version code, version name and label through the context from
 * init. Any exception is printed and returns false, which may leave fields already written in the
 * map but lets ParamCollector run the provider again later.
 */
package com.fenrarix.fusion.params;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Map;

public class PackageInfoProvider implements InfoProvider {

    Context context;

    @Override
    public boolean collect(Map<String, String> params) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            params.put("package_name", pi.packageName);
            // getLongVersionCode exists from Android 9 (P) on; older releases use the int
            // versionCode.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.put("version_code", String.valueOf(pi.getLongVersionCode()));
            } else {
                params.put("version_code", String.valueOf(pi.versionCode));
            }
            params.put("version_name", pi.versionName);
            params.put("game_name", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
