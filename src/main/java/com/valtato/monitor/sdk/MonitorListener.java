/*
 * The callback contract for an analytics collector. Every method must be implemented, so a
 * collector that ignores an event still needs an empty body for it.
 */
package com.valtato.monitor.sdk;

import android.app.Application;
import android.content.Context;

/**
 * What an integrator's collector receives from MonitorManage. Its class is named in the
 * "module_collect_name" meta-data and needs a public no-argument constructor.
 */
public interface MonitorListener {
    void initMonitor(Application application, String appKey, String appId);

    void onLaunchApp(Context context);

    void collectLogin(String accountType, String account);

    void collectRegister(String accountType, String account);

    void onResume(Context context);

    void onPause(Context context);

    /**
     * The amount arrives twice: as text in money and as a float in payMoney. paySuccess tells
     * whether the purchase went through.
     */
    void collectPay(Context context, String orderId, String money, String currencyType, int paySource,
                    String serialNumber, String payChannel, String payType, float payMoney, boolean paySuccess);

    void collectOrderId(Context context, String extraData, String extraData2, String extraData3, float extraAll);

    void onExit(Context context);

    /**
     * An implementation must keep the spelling collectLeval; a method with the corrected name
     * would not override it.
     */
    void collectLeval(Context context, int level, String account, String roleName, String uniqueId,
                      String roleInfo, String roleType, int power, long time);
}
