/*
 * Stores the utma value from DeviceDetails, read through the context given to init, and always
 * reports success.
 */
package com.fenrarix.fusion.params;

import android.content.Context;

import com.fenrarix.wfatke.utils.DeviceDetails;

import java.util.Map;

public class UtmaProvider  implements InfoProvider {

    Context context;
    @Override
    public boolean collect(Map<String, String> params) {
        params.put("utma", DeviceDetails.getInstance(context).getUtma());
        return true;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
