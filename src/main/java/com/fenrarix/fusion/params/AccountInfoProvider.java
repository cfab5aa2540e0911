/*
 * Always reports success after setting phone to empty and both the phone-bind and real-name flags
 * to 0, without reading any state.
 */
package com.fenrarix.fusion.params;

import android.content.Context;

import java.util.Map;

public class AccountInfoProvider implements InfoProvider {

    @Override
    public boolean collect(Map<String, String> params) {
        params.put("phone", "");
        params.put("is_bind_phone", "0");
        params.put("is_realname", "0");
        return true;
    }

    @Override
    public void init(Context context) {

    }
}
