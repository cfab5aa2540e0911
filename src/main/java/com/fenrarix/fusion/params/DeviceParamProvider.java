package com.fenrarix.fusion.params;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.fenrarix.gthmta.util.AccountStore;
import com.fenrarix.wfatke.utils.DeviceInfo;
import com.fenrarix.wfatke.utils.DeviceInfo2;

import java.util.Map;

public class DeviceParamProvider implements InfoProvider {

    private Context context;

    @Override
    public boolean collect(Map<String, String> params) {
        params.put("mac", DeviceInfo2.getInstance(context).getMac());
        params.put("deviceId", DeviceInfo2.getInstance(context).getDeviceId());
        params.put("screen", DeviceInfo2.getInstance(context).getScreen());
        params.put("simulator", DeviceInfo2.getInstance(context).getSimulator());
        params.put("isroot", DeviceInfo2.getInstance(context).isRooted() ? "1" : "0");
        params.put("serial_number", DeviceInfo2.getInstance(context).getSerialNumber());
        params.put("imsi", DeviceInfo2.getInstance(context).getImsi());
        params.put("net", DeviceInfo2.getInstance(context).getNet());
        params.put("operators", String.valueOf(DeviceInfo2.getInstance(context).getOperators()));
        params.put("location", DeviceInfo2.getInstance(context).getLocation());
        params.put("local_uuid", DeviceInfo2.getInstance(context).getLocalUuid());
        params.put("is_qemu", "0");
        params.put("cpuinfo", DeviceInfo.getCpuInfo());
        params.put("google_referrer", AccountStore.getString(context, "google_referrer"));
        params.put("has_x86","0");
        params.put("has_lightsensor", DeviceInfo.hasLightSensor(context) ? "1" : "0");
        params.put("has_bin","0");
        params.put("abis", DeviceInfo2.getInstance(context).getAbis());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (TextUtils.isEmpty(DeviceInfo2.getInstance(context).getOaid())) {
                params.put("unique_label", "UUID");
            } else {
                params.put("unique_label", "OAID");
            }
        } else {
            if (TextUtils.isEmpty(DeviceInfo2.getInstance(context).getImei())) {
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
