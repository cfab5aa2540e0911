package com.fenrarix.fusion.params;

import android.content.Context;

import com.fenrarix.wfatke.utils.DeviceInfo2;

import java.util.Map;

public class UtmaProvider  implements InfoProvider {

    Context context;
    @Override
    public boolean collect(Map<String, String> params) {
        params.put("utma", DeviceInfo2.getInstance(context).getUtma());
        return true;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
