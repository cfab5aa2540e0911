/*
 * Holds advertising and tracking configuration as a lazily created singleton. Most getters resolve
 * a key by first reading a saved preference and, when that is empty, falling back to the manifest
 * meta-data, then cache the result in a field. The processParam checks only look at those cached
 * fields, so they report false until the matching getters have been called.
 */
package com.valtato.monitor.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fenrarix.wfatke.utils.MetaDataUtils;
import com.fenrarix.wfatke.utils.PreferenceHelper;

public class Distribute {
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly constructed object.
     */
    private static volatile Distribute instance = null;

    private String naf_track_appkey;
    private String tt_app_name, tt_app_id;
    private String ks_app_name, ks_app_id;//快手参数
    private String gdt_app_secret_key;
    private String gdt_user_action_set_id;
    private String pantId;

    /**
     * Not computed here; it only holds what setIs_tt_initSuc was last given, false by default.
     */
    private boolean is_tt_initSuc = false;

    public static Distribute getInstance() {
        if (instance == null) {
            synchronized (Distribute.class) {
                if (instance == null) {
                    instance = new Distribute();
                }
            }
        }
        return instance;
    }

    public boolean processParamTrack() {
        // Only null counts as missing, so an empty key from meta-data still passes.
        return naf_track_appkey != null;
    }

    public boolean processParamTT() {
        // Both values must be non-null and non-empty; note that "0", the string form of a numeric
        // fallback, still passes.
        return tt_app_id != null && tt_app_name != null && !tt_app_id.equals("") && !tt_app_name.equals("");
    }


    public String getNaf_track_appkey(Context context) {
        // Unlike the other getters, there is no preference override; the manifest value is always
        // used.
        naf_track_appkey = MetaDataUtils.getMetaString(context, "naf_track_appkey");
        return naf_track_appkey;
    }

    public String getTt_app_name(Context context) {
        tt_app_name = !TextUtils.isEmpty(PreferenceHelper.getString(context, "tt_app_name")) ? PreferenceHelper.getString(context, "tt_app_name") : MetaDataUtils.getMetaString(context, "tt_app_name");
        return tt_app_name;
    }

    public String getTt_app_id(Context context) {
        // The preference holds a string while the manifest stores a number, so the fallback is
        // converted: a meta-data int 12345 becomes "12345".
        tt_app_id = !TextUtils.isEmpty(PreferenceHelper.getString(context, "tt_app_id")) ? PreferenceHelper.getString(context, "tt_app_id") : MetaDataUtils.getMetaInt(context, "tt_app_id") + "";
        return tt_app_id;
    }

    public String getGdt_user_action_set_id(Context context) {
        gdt_user_action_set_id = !TextUtils.isEmpty(PreferenceHelper.getString(context, "gdt_user_action_set_id")) ? PreferenceHelper.getString(context, "gdt_user_action_set_id") : MetaDataUtils.getMetaInt(context, "gdt_user_action_set_id") + "";
        return gdt_user_action_set_id;
    }

    public String getGdt_app_secret_key(Context context) {
        gdt_app_secret_key = !TextUtils.isEmpty(PreferenceHelper.getString(context, "gdt_app_secret_key")) ? PreferenceHelper.getString(context, "gdt_app_secret_key") : MetaDataUtils.getMetaString(context, "gdt_app_secret_key");
        return gdt_app_secret_key;
    }

    public String getKs_app_name(Context context) {
        ks_app_name = !TextUtils.isEmpty(PreferenceHelper.getString(context, "kuaishou_app_name")) ? PreferenceHelper.getString(context, "kuaishou_app_name") : MetaDataUtils.getMetaString(context, "kuaishou_app_name");
        return ks_app_name;
    }

    public String getKs_app_id(Context context) {
        ks_app_id = !TextUtils.isEmpty(PreferenceHelper.getString(context, "kuaishou_app_id")) ? PreferenceHelper.getString(context, "kuaishou_app_id") : MetaDataUtils.getMetaInt(context, "kuaishou_app_id") + "";
        return ks_app_id;
    }


    public boolean isIs_tt_initSuc() {
        return is_tt_initSuc;
    }

    public void setIs_tt_initSuc(boolean is_tt_initSuc) {
        this.is_tt_initSuc = is_tt_initSuc;
    }

    public boolean processParamTTN() {
        // Unlike processParamTT, empty strings pass here, but the device must run Android 10 (API
        // 29) or newer.
        return tt_app_id != null && tt_app_name != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public String getPlantId(Context context) {
        // naf_tf_planId wins unless it reads 0, in which case fusion_tf_planId is used: naf 0 and
        // fusion 77 gives "77".
        int pid = MetaDataUtils.getMetaInt(context, "naf_tf_planId") == 0 ? MetaDataUtils.getMetaInt(context, "fusion_tf_planId") : MetaDataUtils.getMetaInt(context, "naf_tf_planId");
        pantId = pid + "";
        return pantId;
    }

    public String getAlhc_app_name(Context context) {
        ks_app_name = !TextUtils.isEmpty(PreferenceHelper.getString(context, "alhc_app_name")) ? PreferenceHelper.getString(context, "alhc_app_name") : MetaDataUtils.getMetaString(context, "alhc_app_name");
        return ks_app_name;
    }

    public String getAlhc_app_id(Context context) {
        ks_app_id = !TextUtils.isEmpty(PreferenceHelper.getString(context, "alhc_app_id")) ? PreferenceHelper.getString(context, "alhc_app_id") : MetaDataUtils.getMetaInt(context, "alhc_app_id") + "";
        return ks_app_id;
    }
}
