/*
 * Asks Google Play services for the advertising ID and stores it as gms_id only when ad tracking
 * is not limited. A limited-tracking result still counts as success, so the collector will not
 * query again. The listed Play services and I/O failures return false, so the class can be queued
 * again later.
 */
package com.fenrarix.fusion.params;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Map;

public class GmsAdIdProvider implements InfoProvider {

    private Context context;

    @Override
    public boolean collect(Map<String, String> params) {
        try {
            final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (!info.isLimitAdTrackingEnabled()) {
                params.put("gms_id", info.getId());
            }
            return true;
        } catch (IllegalStateException | IOException | GooglePlayServicesNotAvailableException
                | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
