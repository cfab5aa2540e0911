/*
 * Reads device facts through Android system services and Google Play services: an id built from
 * the model and screen size, the pixel resolution, the advertising id, and a one-char network
 * class. getAdvertisingId returns "" on the main thread, so saveImeiAsync calls it on a new thread
 * and stores the result through AccountStore under "imei".
 */
package cn.fenrarix.gthmta.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        // The model name is joined directly to getScreenResolution's text before going to
        // Base64Util.encode. A model "X1" on a 1080 by 2340 display gives "X11080*2340", and the
        // same model and display always give the same input.
        return Base64Util.encode(Build.MODEL + getScreenResolution(context));
    }

    public static String getScreenResolution(Context context) {
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);

        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getAdvertisingId(Context context) {
        String id = "";
        try {
            // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread,
            // so that case returns "" at once. Any thrown failure also leaves "".
            if (Looper.getMainLooper() == Looper.myLooper()) {
                return "";
            }
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            id = idInfo.getId();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Codes: "5" when there is no service, no connection, or an exception such as a null
            // active network. "3" means a connected mobile network, "1" one of the listed type
            // ids, and "2" any other connected type, for example Wi-Fi.
            if (conn != null) {
                NetworkInfo network = conn.getActiveNetworkInfo();
                if (network.isConnected()) {
                    if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (network.getState() == NetworkInfo.State.CONNECTED
                                || network.getState() == NetworkInfo.State.CONNECTING) {
                            return "3";
                        }
                        return "4";
                    } else {
                        int nettype = conn.getActiveNetworkInfo().getType();
                        // ConnectivityManager type ids
                        if (nettype == 5
                                || nettype == 6
                                || nettype == 12
                                || nettype == 8
                                || nettype == 3) {
                            return "1";
                        }
                        return "2";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "5";
    }

    public static void saveImeiAsync(Context context) {
        // The new thread lets the main-thread check in getAdvertisingId pass. A failed lookup
        // stores "".
        new Thread(new Runnable() {
            @Override
            public void run() {
                String imei = DeviceUtils.getAdvertisingId(context);
                AccountStore.putString(context, "imei", imei);
            }
        }).start();
    }
}
