/*
 * Forwards the SDK's tracking events to Firebase Analytics, renaming one event and turning each
 * event's string parameters into a Bundle. The Firebase instance is created lazily by whichever of
 * attach, initSdk or trackEvent runs first. Only attach stores the Application, and trackEvent
 * falls back to that Application when it has to create the instance. So attach is expected to run
 * before any event is tracked; it also logs the Firebase app-open event once.
 */
package com.fenrarix.wfatke.collect;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenrarix.wfatke.utils.FLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

class AnalyticsTracker implements EventCollector {
    /**
     * Firebase handle shared by all three entry points; each creates it only while it is still
     * null, except attach, which always replaces it.
     */
    FirebaseAnalytics analytics;
    /**
     * Set only by attach; trackEvent passes it to FirebaseAnalytics.getInstance when no instance
     * exists yet.
     */
    private Application application;
    /**
     * Maps caller event names to the names sent to Firebase. A missing or empty value leaves the
     * name unchanged, so identity entries and empty entries behave exactly like unlisted names.
     */
    private Map<String, String> eventNameMap = new HashMap<>();

    /**
     * Fills the rename table. Because empty targets and identity pairs both pass the name through,
     * "in_app_purchase" is the only entry that changes what Firebase receives, where it becomes
     * "purchase".
     */
    AnalyticsTracker() {
        eventNameMap.put("sign_up", "sign_up");
        eventNameMap.put("sign_up_visitor", "sign_up_visitor");
        eventNameMap.put("sign_up_email", "sign_up_email");
        eventNameMap.put("sign_up_apple", "sign_up_apple");
        eventNameMap.put("sign_up_facebook", "sign_up_facebook");
        eventNameMap.put("sign_up_twitter", "");
        eventNameMap.put("sign_up_gamecenter", "");
        eventNameMap.put("login", "login");
        eventNameMap.put("login_visitor", "login_visitor");
        eventNameMap.put("login_email", "login_email");
        eventNameMap.put("login_apple", "login_apple");
        eventNameMap.put("login_facebook", "login_facebook");
        eventNameMap.put("login_twitter", "");
        eventNameMap.put("login_gamecenter", "");
        eventNameMap.put("level_up", "level_up");
        eventNameMap.put("complete_create_role", "complete_create_role");
        eventNameMap.put("app_open", "app_open");
        eventNameMap.put("complete_online_pack", "complete_online_pack");
        eventNameMap.put("complete_tax_collect", "complete_tax_collect");
        eventNameMap.put("complete_position_promote", "complete_position_promote");
        eventNameMap.put("complete_1st_login", "complete_1st_login");
        eventNameMap.put("complete_3rd_login", "complete_3rd_login");
        eventNameMap.put("complete_5th_login", "complete_5th_login");
        eventNameMap.put("complete_7th_login", "complete_7th_login");
        eventNameMap.put("complete_level30", "complete_level30");
        eventNameMap.put("complete_level40", "complete_level40");
        eventNameMap.put("complete_level50", "complete_level50");
        eventNameMap.put("complete_first_recharge", "");
        eventNameMap.put("complete_first_charge_240", "complete_first_charge_240");
        eventNameMap.put("complete_first_charge_720", "complete_first_charge_720");
        eventNameMap.put("complete_first_charge_2000", "complete_first_charge_2000");
        eventNameMap.put("complete_first_charge_3920", "complete_first_charge_3920");
        eventNameMap.put("lottery_hero_10times", "lottery_hero_10times");
        eventNameMap.put("lottery_equipment_10times", "lottery_equipment_10times");
        eventNameMap.put("purchase_daily_pack", "purchase_daily_pack");
        eventNameMap.put("purchase_weekly_card", "purchase_weekly_card");
        eventNameMap.put("purchase_monthly_card", "purchase_monthly_card");
        eventNameMap.put("purchase_enjoy_pack", "purchase_enjoy_pack");
        eventNameMap.put("continuous_1_recharge", "continuous_1_recharge");
        eventNameMap.put("continuous_2_recharge", "continuous_2_recharge");
        eventNameMap.put("continuous_3_recharge", "continuous_3_recharge");
        eventNameMap.put("continuous_4_recharge", "continuous_4_recharge");
        eventNameMap.put("continuous_5_recharge", "continuous_5_recharge");
        eventNameMap.put("continuous_6_recharge", "continuous_6_recharge");
        eventNameMap.put("continuous_7_recharge", "continuous_7_recharge");
        eventNameMap.put("continuous_8_recharge", "continuous_8_recharge");
        eventNameMap.put("complete_vip4", "complete_vip4");
        eventNameMap.put("complete_vip6", "complete_vip6");
        eventNameMap.put("complete_vip9", "complete_vip9");
        eventNameMap.put("complete_vip12", "complete_vip12");
        eventNameMap.put("complete_vip16", "complete_vip16");
        eventNameMap.put("complete_vip20", "complete_vip20");
        eventNameMap.put("purchase_fund", "purchase_fund");
        eventNameMap.put("complete_loading", "");
        eventNameMap.put("purchase_error", "");
        eventNameMap.put("tutorial", "");
        eventNameMap.put("firstday_level", "");
        eventNameMap.put("purchase", "");
        eventNameMap.put("2nd_retention", "");
        eventNameMap.put("3rd_retention", "");
        eventNameMap.put("7th_retention", "");
        eventNameMap.put("sign_up_account", "sign_up_account"); //注册账号
        eventNameMap.put("sign_up_google", "sign_up_google"); //注册google
        eventNameMap.put("login_account", "login_account"); //登录账号
        eventNameMap.put("login_google", "login_google"); //登录google
        eventNameMap.put("in_app_purchase", "purchase"); //充值
        eventNameMap.put("tutorial_complete", "tutorial_complete"); //完成新手引导
        eventNameMap.put("complete_20_level", "complete_20_level");//完成20级
        eventNameMap.put("complete_40_level", "complete_40_level");//完成40级
        eventNameMap.put("complete_60_level", "complete_60_level");//完成60级
        eventNameMap.put("complete_80_level", "complete_80_level");//完成80级
        eventNameMap.put("complete_100_level", "complete_100_level");//完成100级
        eventNameMap.put("complete_150_level", "complete_150_level");//完成150级
        eventNameMap.put("complete_2nd_login", "complete_2nd_login");//完成第2次登录
        eventNameMap.put("complete_15th_login", "complete_15th_login");//完成第15次登录
        eventNameMap.put("complete_28th_login", "complete_28th_login");//完成28次登录
        eventNameMap.put("purchase_first_charge", "purchase_first_charge");//完成首次充值
        eventNameMap.put("purchase_3rd_charge", "purchase_3rd_charge");//完成第3次充值
        eventNameMap.put("purchase_10th_charge", "purchase_10th_charge");//完成第10次充值
        eventNameMap.put("continuous_50_dollars_recharege", "continuous_50_dollars_recharege");//累充50美元
        eventNameMap.put("continuous_100_dollars_recharege", "continuous_100_dollars_recharege");//累充100美元
        eventNameMap.put("continuous_500_dollars_recharege", "continuous_500_dollars_recharege");//累充500美元
        eventNameMap.put("continuous_1000_dollars_recharege", "continuous_1000_dollars_recharege");//累充1000美元
        eventNameMap.put("complete_vip2", "complete_vip2");//VIP等级达到2级
        eventNameMap.put("complete_vip7", "complete_vip7");//VIP等级达到7级
        eventNameMap.put("complete_vip10", "complete_vip10");//VIP等级达到10级
        eventNameMap.put("complete_vip15", "complete_vip15");//VIP等级达到15级
    }

    @Override
    public void trackEvent(String event, Map<String, String> params) {
        // Creates the instance from the stored Application when neither attach nor initSdk has
        // done so.
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(application);
        }
        // Null or empty event names are dropped before any parameter is read.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // Renames only when the table holds a non-empty target. For example, "in_app_purchase"
        // becomes "purchase", while "sign_up_twitter" (empty target) and "custom_x" (no entry) are
        // sent as given.
        if (!TextUtils.isEmpty(eventNameMap.get(event))) {
            event = eventNameMap.get(event);
        }
        Bundle bundle = new Bundle();
        // Every parameter is copied as a string under its own key, except "value", which is
        // written under three other keys and never under "value" itself.
        if (params != null) {
            for (String key : params.keySet()) {
                if ("value".equals(key)) {
                    try {
                        // "value" arrives in hundredths; Firebase gets it divided by 100
                        double amount = Double.parseDouble(Objects.requireNonNull(params.get("value"))) / 100;
                        bundle.putString("amount", String.valueOf(amount));
                        bundle.putDouble(FirebaseAnalytics.Param.PRICE, amount);
                        bundle.putString("money", String.valueOf(amount));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                } else {
                    bundle.putString(key, params.get(key));
                }
            }
        }
        // Final guard: nothing is sent if no Firebase instance could be obtained.
        if (analytics == null || event == null) {
            FLogger.e("fusion_sdk", "Firebase mFirebaseAnalytics or realEvent is null");
            return;
        }
        analytics.logEvent(event, bundle);
    }

    @Override
    public void initSdk(Context context) {
        // Creates the Firebase instance from the given context when attach has not already done
        // so; it does not store the context.
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
    }

    @Override
    public void attach(Application application) {
        this.application = application;
        // Always takes a fresh instance here, so the app-open event below is logged once per
        // attach call.
        analytics = FirebaseAnalytics.getInstance(application);
        analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
    }
}
