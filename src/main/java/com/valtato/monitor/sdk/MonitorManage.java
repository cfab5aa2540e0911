/*
 * Fans out app lifecycle, account, payment and level events to MonitorListener implementations
 * chosen at run time. collectInit reads a comma-separated class list from the manifest meta-data,
 * instantiates each class by reflection and calls initMonitor on it, so it must run before the
 * other forwarding methods, which otherwise loop over an empty list. collectLogin stores the
 * account, which collectLeval later passes to every listener. A separate single upload listener
 * receives raw maps through setMapData.
 */
package com.valtato.monitor.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrarix.wfatke.utils.MetaDataUtils;

import java.util.ArrayList;
import java.util.Map;

public class MonitorManage {
    /**
     * Prefix given to class names that start with a dot in the meta-data list.
     */
    private static final String DEFAULT_PKG_NAME = "com.valtato.monitor.sdk";

    private static volatile MonitorManage instance = null;
    private static final String TAG = "motitor_sdk";
    /**
     * Filled only by collectInit, in meta-data order, which is also the order in which every event
     * reaches the listeners.
     */
    private ArrayList<MonitorListener> listenerArrayList;

    private uploadMonitorLogListener monitorLogListener = null;
    /**
     * Last account passed to collectLogin; null until then, and forwarded by collectLeval.
     */
    private String account = null;

    public static MonitorManage getInstance() {
        if (instance == null) {
            synchronized (MonitorManage.class) {
                if (instance == null) {
                    instance = new MonitorManage();
                }
            }
        }
        return instance;
    }

    private MonitorManage() {
        listenerArrayList = new ArrayList<>();
    }

    public void setMapData(Map<String, String> mapData) {
        // With no upload listener set, the map is dropped without error.
        if (monitorLogListener != null) {
            monitorLogListener.uploadData(mapData);
        }
    }


    public void onLaunchApp(Context context) {
        for (MonitorListener listener : listenerArrayList) {
            listener.onLaunchApp(context);
        }
    }

    public void collectInit(Application application, String appKey, String appId) {
        // Cleared first so a repeated init replaces the listeners instead of appending; when the
        // meta-data is empty the list stays empty.
        listenerArrayList.clear();
        final String monitor_receive = MetaDataUtils.getMetaString(application, "module_collect_name");
        if (TextUtils.isEmpty(monitor_receive)) {
            return;
        }
        // Names are not trimmed: "a.B,,.C" yields "a.B", "" and ".C", and the empty entry is
        // skipped below.
        String[] split = monitor_receive.split(",");

        for (String s : split) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            Log.d(TAG, "add a monitor listener:" + s);
            MonitorListener msg = newApplicationInstance(s);
            if (msg != null) {
                listenerArrayList.add(msg);
            }
        }

        // Initialization runs in a second pass, only after every listed class has been created.
        for (MonitorListener msg : listenerArrayList) {
            Log.d(TAG, "load class:" + msg.getClass());
            msg.initMonitor(application, appKey, appId);
        }
    }

    public void collectLogin(String accountType, String accounts) {
        // Saved before forwarding so later level events carry this account.
        account = accounts;
        for (MonitorListener msg : listenerArrayList) {
            msg.collectLogin(accountType, accounts);
        }
    }

    public void collectRegister(String accountType, String account) {
        for (MonitorListener msg : listenerArrayList) {
            msg.collectRegister(accountType, account);
        }
    }

    public void onResume(Context context) {
        for (MonitorListener msg : listenerArrayList) {
            msg.onResume(context);
        }
    }

    public void onPause(Context context) {
        for (MonitorListener msg : listenerArrayList) {
            msg.onPause(context);
        }
    }

    public void collectPay(
            Context context, final String orderid, final String money, final String currencyType,
            final int paySource, final String serialNumber, final String payChannel, final String payType
            , final float payMoney, final boolean paySuccess
    ) {
        for (MonitorListener msg : listenerArrayList) {
            msg.collectPay(context, orderid, money, currencyType, paySource, serialNumber, payChannel, payType, payMoney, paySuccess);
        }
    }

    public void collectOrderId(Context context, final String extraData, final String extraData2, final String
            extraData3, float extraAll) {
        for (MonitorListener msg : listenerArrayList) {
            msg.collectOrderId(context, extraData, extraData2, extraData3, extraAll);
        }
    }

    public void onExit(Context context) {
        for (MonitorListener msg : listenerArrayList) {
            msg.onExit(context);
        }
    }

    public void collectLeval(Context context, final int level, final String roleName, final String uniqueId,
                             final String roleInfo, final String roleType, final int power, final long time) {
        for (MonitorListener msg : listenerArrayList) {
            // The account comes from the last collectLogin call, not from this method's
            // parameters.
            msg.collectLeval(context, level, account, roleName, uniqueId, roleInfo, roleType, power, time);
        }
    }

    private MonitorListener newApplicationInstance(String className) {
        if (className == null || TextUtils.isEmpty(className)) {
            return null;
        }

        // A leading dot means a class relative to the default package
        if (className.startsWith(".")) {
            // For example, ".Foo" becomes "com.valtato.monitor.sdk.Foo".
            className = DEFAULT_PKG_NAME + className;
        }

        // Requires an accessible no-argument constructor; the three caught failures yield null and
        // the class is skipped, but a class that does not implement MonitorListener throws an
        // uncaught ClassCastException out of collectInit.
        try {
            Class<?> clz = Class.forName(className);
            return (MonitorListener) clz.newInstance();
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        return null;
    }

    /**
     * Replaces any previous upload listener; only one is kept at a time.
     */
    public void addMonitorListener(uploadMonitorLogListener listener) {
        monitorLogListener = listener;
    }

    public interface uploadMonitorLogListener {
        void uploadData(Map<String, String> mapData);
    }

}
