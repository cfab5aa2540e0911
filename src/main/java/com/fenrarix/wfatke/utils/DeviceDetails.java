/*
 * Collects device and install facts as strings for request fields, through one process-wide
 * instance built from the first context passed in. Each getter asks a system service, Build,
 * Settings or the file system at call time, with no caching. Most getters catch failures from a
 * missing permission or an absent service and return "" instead. getLocalUuid stores a random id
 * through AccountStore the first time it is needed. getUtma hashes that id together with the
 * Android id, so it repeats across calls while both stay the same.
 */
package com.fenrarix.wfatke.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.UUID;

import cn.fenrarix.gthmta.util.AccountStore;
import cn.fenrarix.gthmta.util.DeviceUtils;

/**
 * Device facts sent with the SDK's requests. A fact the platform does not give (no permission, no
 * radio) reads as "".
 */
public class DeviceDetails {
    /**
     * Set by the first getInstance call; later calls ignore their context argument.
     */
    private static DeviceDetails instance;
    private final Context context;

    private DeviceDetails(Context context) {
        // Keeps the application context rather than an activity, so the singleton does not hold a
        // screen alive. The raw context is used only when it has no application context.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Synchronized so two threads calling at once cannot build two instances.
     */
    public static synchronized DeviceDetails getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceDetails(context);
        }
        return instance;
    }

    /**
     * Looked up on every call. Callers wrap their use in try, so a thrown SecurityException or a
     * null manager gives their fallback.
     */
    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint("HardwareIds")
    public String getMac() {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A null WifiManager or connection info throws NullPointerException, and the catch
            // turns that into "". On newer Android versions the platform returns a constant
            // address instead of the hardware one, and that value passes through unchanged.
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        // Unlike the other getters there is no try here, so a failure from the content resolver
        // reaches the caller.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Width x height in pixels. */
    public String getScreen() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The metrics follow the current orientation: a 1080 by 2340 screen gives "1080x2340" in
        // portrait and "2340x1080" in landscape.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public boolean isSimulator() {
        // A match on any one of these build properties counts; the checks look for the markers of
        // stock emulator images.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.PRODUCT.contains("sdk");
    }

    public String getSimulator() {
        // Encodes the flag for request fields: "1" for a simulator, "0" otherwise.
        return isSimulator() ? "1" : "0";
    }

    public boolean isRooted() {
        // A su file in any one of the four directories counts as rooted. Otherwise a build whose
        // tags contain test-keys does.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getSerialNumber() {
        try {
            // Throws without the phone-state permission. Unlike the other getters, the fallback
            // here is Build.UNKNOWN rather than "".
            return Build.getSerial();
        } catch (Exception e) {
            return Build.UNKNOWN;
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getImsi() {
        try {
            // Null without a SIM, which gives ""; a missing permission throws and also gives "".
            String imsi = telephony().getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public String getNet() {
        return DeviceUtils.getNetworkType(context);
    }

    public String getOperators() {
        try {
            // Only a thrown failure maps to ""; a null from the manager is returned as it is.
            return telephony().getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    /** "latitude,longitude" of the last known position, or "" without one. */
    @SuppressLint("MissingPermission")
    public String getLocation() {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are asked, in the order the manager lists them, and no new
            // position is requested. The first cached position wins: latitude 31.2 and longitude
            // 121.5 give "31.2,121.5".
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null) {
                    return l.getLatitude() + "," + l.getLongitude();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** A UUID made once for this install and kept. */
    public synchronized String getLocalUuid() {
        // The method is synchronized, so two first calls cannot each create and store a different
        // id.
        String uuid = AccountStore.getString(context, "local_uuid");
        // An absent value and an empty one both count as not yet made.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            AccountStore.putString(context, "local_uuid", uuid);
        }
        return uuid;
    }

    public String getAbis() {
        // Follows the platform's preference order, e.g. "arm64-v8a,armeabi-v7a".
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    /** No OAID provider is in the build, so there is none. */
    public String getOaid() {
        return "";
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getImei() {
        try {
            // A thrown SecurityException and a null both give "".
            String imei = telephony().getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** This device's visitor id: the install's UUID bound to the device id. */
    public String getUtma() {
        // The Android id followed by the install UUID, as 32 hex characters. A changed Android id
        // or a newly stored UUID gives a new value.
        return HashUtils.md5(getDeviceId() + getLocalUuid());
    }
}
