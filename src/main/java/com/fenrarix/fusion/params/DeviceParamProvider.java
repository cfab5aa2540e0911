/*
 * Fills the map with hardware, network, SIM, location and identifier fields read from
 * DeviceDetails and DeviceInfo through the context given to init. It also adds fixed 0 values for
 * the qemu, x86 and bin flags and the stored google_referrer. It writes abis as well, so when it
 * runs after BuildInfoProvider, as in SdkClient.getParams, the DeviceDetails value replaces the
 * Build one in the shared map. It always reports success.
 */
package com.fenrarix.fusion.params;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.fenrarix.gthmta.util.AccountStore;
import com.fenrarix.wfatke.utils.DeviceInfo;
import com.fenrarix.wfatke.utils.DeviceDetails;

import java.util.Map;

public class DeviceParamProvider implements InfoProvider {

    private Context context;

    @Override
    public boolean collect(Map<String, String> params) {
        params.put("mac", DeviceDetails.getInstance(context).getMac());
        params.put("deviceId", DeviceDetails.getInstance(context).getDeviceId());
        params.put("screen", DeviceDetails.getInstance(context).getScreen());
        params.put("simulator", DeviceDetails.getInstance(context).getSimulator());
        params.put("isroot", DeviceDetails.getInstance(context).isRooted() ? "1" : "0");
        params.put("serial_number", DeviceDetails.getInstance(context).getSerialNumber());
        params.put("imsi", DeviceDetails.getInstance(context).getImsi());
        params.put("net", DeviceDetails.getInstance(context).getNet());
        params.put("operators", String.valueOf(DeviceDetails.getInstance(context).getOperators()));
        params.put("location", DeviceDetails.getInstance(context).getLocation());
        params.put("local_uuid", DeviceDetails.getInstance(context).getLocalUuid());
        params.put("is_qemu", "0");
        params.put("cpuinfo", DeviceInfo.getCpuInfo());
        params.put("google_referrer", AccountStore.getString(context, "google_referrer"));
        params.put("has_x86","0");
        params.put("has_lightsensor", DeviceInfo.hasLightSensor(context) ? "1" : "0");
        params.put("has_bin","0");
        params.put("abis", DeviceDetails.getInstance(context).getAbis());
        // unique_label records which identifier DeviceDetails can supply. From Android 10 (Q) on
        // it checks the OAID, below that the IMEI, and it falls back to UUID when the checked
        // value is empty.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (TextUtils.isEmpty(DeviceDetails.getInstance(context).getOaid())) {
                params.put("unique_label", "UUID");
            } else {
                params.put("unique_label", "OAID");
            }
        } else {
            if (TextUtils.isEmpty(DeviceDetails.getInstance(context).getImei())) {
                params.put("unique_label", "UUID");
            } else {
                params.put("unique_label", "IMEI");
            }
        }
        return true;
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
