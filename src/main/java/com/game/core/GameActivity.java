/*
 * Hosts the Cocos2d-x game as an Android activity and exposes device and package details to other
 * code. On creation it initializes GameHelper before the superclass setup, then registers a
 * battery-change receiver and a signal-strength listener whose callbacks write into two static
 * fields, so the static getters return the latest readings without needing an instance. The Wi-Fi
 * manager is fetched once from the application context and kept for getWifiManager. The battery
 * receiver registered in onCreate is unregistered in onDestroy.
 */
package com.game.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivity extends Cocos2dxActivity {

    /**
     * Latest GSM signal value written by the phone-state listener; as a static int it reads 0
     * until the first callback arrives.
     */
    private static int m_signal_strength;
    /**
     * Raw EXTRA_LEVEL from the last battery broadcast, 0 until one is received.
     */
    private static int m_battery_level = 0;

    private MyPhoneStateListener m_myListener;
    private BatteryBroadcastReceiver batteryReceiver;
    private TelephonyManager m_tel_mgr;
    private WifiManager m_wifiManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "===================onCreate()=======start====");

        GameHelper.init(this);

        super.onCreate(savedInstanceState);

        AudioRecorder.getInstance().setCurrentActivity(this);
        batteryReceiver = new BatteryBroadcastReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state soon after registering instead of waiting for the next change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        m_myListener = new MyPhoneStateListener();
        m_tel_mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Only signal-strength events are requested, so onSignalStrengthsChanged is the only
        // callback this listener receives.
        m_tel_mgr.listen(m_myListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        // Taken from the application context rather than the activity, so the kept reference is
        // tied to the application's lifetime.
        m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        Log.d(TAG, "===================onCreate()=======end====");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that was never registered.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onLoadNativeLibraries() {
        super.onLoadNativeLibraries();
    }

    /**
     * Returns the manifest meta-data bundle of the application, or null when the lookup throws;
     * metaData itself is null when the manifest declares no entries.
     */
    public Bundle getBundle() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The label is cast to String, so a non-String CharSequence label throws ClassCastException,
     * which the catch turns into an empty result like any other failure.
     */
    public String getApplicationName() {
        try {
            PackageManager packageManager = getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
        }
        return "";
    }



    public int getGame_pkg(){
      return 0;
    }
    public boolean isSwitchAccount(){
        return false;
    }

    public void sdkInit() {
        System.out.println("TEST  sdkInit");
    }

    public void submitExtraData(String report){

    }

    public void login() {
        System.out.println("TEST  login");
    }

    public  void switchAccount(){
        System.out.println("TEST  switchAccount");
    }

    public void pay(String params) {
        System.out.println("TEST  pay:"+params);
    }
    public void pay_test(String params) {
        System.out.println("TEST  pay:"+params);
    }
    public boolean isShowAccountCenter(){
        return false;
    }
    public void showAccountCenter() {
    }

    public void bindPhone(String token, String phone){
    }

    public String getBindPhone(){
        return "";
    }

    public void sdkexit(){

    }

   public void trackingIOEvent(String key,String value){

    }
   public void  exit(){

   }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Signal strength in ASU, 0 to 31, or 99 when unknown; written from the telephony
            // callback and read through the static getter.
            m_signal_strength = signalStrength.getGsmSignalStrength();
        }
    }

    /**
     * Static so other code can read the last reading without an activity reference; 0 before any
     * battery broadcast.
     */
    public static int getBatteryLevel() {
        return m_battery_level;
    }

    public static int getSignalStrength() {
        return m_signal_strength;
    }

    class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action before reading extras so only battery broadcasts update the
            // level.
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Stored as the raw level with a default of 0 when the extra is missing, not
                // converted to a percentage.
                m_battery_level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            }
        }
    }

    public String getChannel() {
        return "";
    }

    public boolean checkConfig(String key) {
        return false;
    }
    public String checkConfigStr(String key) {
        return "";
    }



    public String callFunc(final String param, final String str, final int id, float a,final String s1) {
        return "";
    };

    /**
     * Null until onCreate has run, because the manager is fetched there.
     */
    public WifiManager getWifiManager() {
        return m_wifiManager;
    }

}
