/*
 * Holds one process-wide set of game and package identifiers for request parameters. The first
 * getInstance call reads them from the app's manifest meta-data, under keys prefixed with
 * SdkawakenGameSdk.getKey(). SdkInitializer.startInit later overwrites some of them and sets the
 * ad slot ids from the server init response. putParams copies a fixed subset into outgoing request
 * maps.
 */
package com.fenrarix.wfatke.primary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenrarix.fusion.channel.PrefsReader;
import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;

import java.util.Locale;
import java.util.Map;

public class PolymerParams {
    /**
     * Both version values are sent with every request through putParams.
     */
    public final static String VERSION = "2.3";
    public final static int VERSION_INT = 4;
    /**
     * volatile so the double-checked locking in getInstance cannot publish a partly built
     * instance.
     */
    private static volatile PolymerParams instance;
    /**
     * Captured when the class loads, which can be before the SDK has a context, so the constructor
     * reads it again if it is still null.
     */
    private static Context context = SdkawakenGameSdk.getInstance().getContext();

    private String gameId;
    private String gameName;
    /**
     * Sent as "1" until a server init response supplies package_status.
     */
    private String packageStatus = "1";
    private String packageId;
    private String pfGameId;
    private String pfKey;
    private String appId;
    private String appKey;
    private String tfPfName;
    private String tfPlanId;
    public String rewardId;
    public String openId;
    public String bannerId;
    public String insertId;
    public String insertRewardId;
    public String nativeId;
    private String channelCode;

    /**
     * Any exception, such as a package lookup failure, is caught and printed. Fields assigned
     * before the failure keep their values, and the rest stay null, or "1" for packageStatus.
     */
    private PolymerParams() {
        if (context == null) {
            context = SdkawakenGameSdk.getInstance().getContext();
        }
        String key = SdkawakenGameSdk.getKey();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Integer meta-data is stored as text, and a missing key gives "0". For example, key
            // "abc" reads "abc_game_id", and a value of 1001 becomes "1001".
            gameId = String.valueOf(info.metaData.getInt(String.format(Locale.CHINA, "%s_game_id", key), 0));
            gameName = info.metaData.getString(String.format(Locale.CHINA, "%s_game_name", key));
            packageId = String.valueOf(info.metaData.getInt(String.format(Locale.CHINA, "%s_package_id", key), 0));
            // Bundle.getInt without a default still returns 0 for a missing key, so this also
            // falls back to "0".
            pfGameId = String.valueOf(info.metaData.getInt(String.format(Locale.CHINA, "%s_pf_gameid", key)));
            pfKey = info.metaData.getString(String.format(Locale.CHINA, "%s_pf_key", key));
            appKey = info.metaData.getString(String.format(Locale.CHINA, "%s_app_key", key));
            // Falls back to an empty string rather than null, unlike the other string keys.
            tfPfName = info.metaData.getString(String.format(Locale.CHINA, "%s_tf_pfname", key), "");
            tfPlanId = String.valueOf(info.metaData.getInt(String.format(Locale.CHINA, "%s_tf_planId", key), 0));
            channelCode = PrefsReader.readChannel(context);
            String plan_id = PrefsReader.readString(context, "plan_id");
            Log.d("fusion_sdk", String.format(Locale.CHINA, "walle plan_id:%s", plan_id==null?"null":plan_id));
            // A non-empty plan_id from PrefsReader takes priority over the manifest tf_planId
            // value.
            if (!TextUtils.isEmpty(plan_id)) {
                tfPlanId = plan_id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Builds the instance once per process, so the meta-data is read only on the first call.
     */
    public static PolymerParams getInstance() {
        if (instance == null) {
            synchronized (PolymerParams.class) {
                if (instance == null) {
                    instance = new PolymerParams();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites any existing keys of the same name. package_id is sent twice, as package_id and
     * as from_id, so a server-set package id changes both.
     */
    public void putParams(Map<String, String> params) {
        params.put("game_id", getGameId());
        params.put("game_name", getGameName());
        params.put("package_id", getPackageId());
        params.put("package_status", getPackageStatus());
        params.put("from_id", getPackageId());
        params.put("pf_game_id", getPfGameId());
        params.put("tf_planid", getTfPlanId());
        params.put("tf_pfname", getTfPfName());
        params.put("version", PolymerParams.VERSION);
        params.put("version_int", String.valueOf(PolymerParams.VERSION_INT));
    }

    public void setTfPfName(String tfPfName) {
        this.tfPfName = tfPfName;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setTfPlanId(String tfPlanId) {
        this.tfPlanId = tfPlanId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPfGameId() {
        return pfGameId;
    }

    public String getInsertId() {
        return insertId;
    }

    public String getInsertRewardId() {
        return insertRewardId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPfKey() {
        return pfKey;
    }

    /**
     * Reflects the latest server package_status, or "1" by default.
     */
    public String getPackageStatus() { return packageStatus; }


    public String getNativeId() {
        return nativeId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRewardId() {
        return rewardId;
    }


    public String getTfPfName() {
        return tfPfName;
    }

    /**
     * Returns the server value, the PrefsReader plan_id, or the manifest value, in that order of
     * precedence, depending on which was set last.
     */
    public String getTfPlanId() {
        return tfPlanId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setInsertId(String insertId) {
        this.insertId = insertId;
    }

    @Override
    public String toString() {
        return "PolymerParams{" +
                "naf_game_id='" + gameId + '\'' +
                ", naf_game_name='" + gameName + '\'' +
                ", naf_package_id='" + packageId + '\'' +
                ", naf_pf_gameid='" + pfGameId + '\'' +
                ", naf_pf_key='" + pfKey + '\'' +
                ", naf_app_id='" + appId + '\'' +
                ", naf_appkey='" + appKey + '\'' +
                '}';
    }

    public void setInsertRewardId(String insertRewardId) {
        this.insertRewardId = insertRewardId;
    }


    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setNativeId(String nativeId) {
        this.nativeId = nativeId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    /**
     * Called from the init worker thread in SdkInitializer, with no synchronization.
     */
    public void setPackageStatus(String packageStatus) {
        this.packageStatus = packageStatus;
    }

}
