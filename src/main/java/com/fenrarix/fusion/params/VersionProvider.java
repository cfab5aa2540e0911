/*
 * Lets PolymerParams add its entries first, then sets fixed version, version_int and game_version
 * values, which override any of those keys it put.
 */
package com.fenrarix.fusion.params;

import android.content.Context;

import com.fenrarix.wfatke.primary.PolymerParams;

import java.util.Map;

public class VersionProvider implements InfoProvider {

    @Override
    public boolean collect(Map<String, String> params) {
        PolymerParams.getInstance().putParams(params);
        params.put("version", "2.3");
        params.put("version_int", "4");
        params.put("game_version", "1.0");
        return true;
    }

    @Override
    public void init(Context context) {

    }

}
