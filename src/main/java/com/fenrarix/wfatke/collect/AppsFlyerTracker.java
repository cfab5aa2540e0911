/*
 * Forwards the program's analytics events to the AppsFlyer SDK, renaming each known event through
 * a fixed table before logging it. attach must run first to store the Application, which both
 * starting the SDK and logging use. initSdk reads the dev key from manifest meta-data, initializes
 * the SDK and then logs app_open, and that trackEvent call is what first starts the SDK. The
 * started flag is shared by the start listener and both entry points: it turns true only when a
 * start request succeeds, so until then every trackEvent call issues another start. Purchase
 * events get their cent amount converted into AppsFlyer revenue fields.
 */
package com.fenrarix.wfatke.collect;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.utils.MetaDataUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 埋点收集器
 */
public class AppsFlyerTracker implements EventCollector {
    /**
     * Set only by attach and null until then; trackEvent passes it to both start and logEvent.
     */
    private Application application;
    /**
     * Replaced in initSdk by the manifest value; if initSdk never runs, the start call in
     * trackEvent uses this initial value as the key.
     */
    private String appKey = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * False until a start request reports success; initSdk returns at once when it is true, and
     * trackEvent starts the SDK whenever it is false.
     */
    private boolean started = false;
    /**
     * Callback for AppsFlyerLib.start; only a success changes state, so after an error the start
     * is simply tried again on the next trackEvent.
     */
    private AppsFlyerRequestListener requestListener = new AppsFlyerRequestListener() {
        @Override
        public void onSuccess() {
            started = true;
            FLogger.d("Appsflyer", "发送成功");
        }

        @Override
        public void onError(int i, String s) {
            // Only logs the status code and message; started stays false, so the next tracked
            // event retries the start.
            FLogger.e("Appsflyer", "状态码：" + i + " 发送失败:" + s);
        }

    };

    /**
     * Translates incoming event names to the names sent to AppsFlyer; names not in the table are
     * sent unchanged. Filled once per instance by the initializer block below, and several keys
     * share one target name.
     */
    private Map<String, String> eventNameMap = new HashMap<>();

    {
        /** 注册 sign_up **/
        String event = "sign_up";
        // sign_up and login are the only sign-in keys whose target carries the af_ prefix; the
        // per-method variants below just append _dq.
        eventNameMap.put(event, "af_complete_registration_dq");

        /** 游客注册 **/
        event = "sign_up_visitor";
        eventNameMap.put(event, "sign_up_visitor_dq");

        /** 邮箱注册 **/
        event = "sign_up_email";
        eventNameMap.put(event, "sign_up_email_dq");

        /** Apple注册 **/
        event = "sign_up_apple";
        eventNameMap.put(event, "sign_up_apple_dq");

        /** FB注册 **/
        event = "sign_up_facebook";
        eventNameMap.put(event, "sign_up_facebook_dq");

        /** twitter注册 **/
        event = "sign_up_twitter";
        eventNameMap.put(event, "sign_up_twitter_dq");

        /** gamecenter注册 **/
        event = "sign_up_gamecenter";
        eventNameMap.put(event, "sign_up_gamecenter_dq");

        /** 账号注册 **/
        event = "sign_up_account";
        eventNameMap.put(event, "sign_up_account_dq");

        /** GP注册 **/
        event = "sign_up_google";
        eventNameMap.put(event, "sign_up_google_dq");

        /** 登录 login **/
        event = "login";
        eventNameMap.put(event, "af_login_dq");

        /** 游客登录 **/
        event = "login_visitor";
        eventNameMap.put(event, "login_visitor_dq");

        /** 邮箱登录 **/
        event = "login_email";
        eventNameMap.put(event, "login_email_dq");

        /** 账号登录 **/
        event = "login_account";
        eventNameMap.put(event, "login_account_dq");

        /** apple登录 **/
        event = "login_apple";
        eventNameMap.put(event, "login_apple_dq");

        /** google登录 **/
        event = "login_google";
        eventNameMap.put(event, "login_google_dq");

        /** facebook登录 **/
        event = "login_facebook";
        eventNameMap.put(event, "login_facebook_dq");

        /** twitter登录 **/
        event = "login_twitter";
        eventNameMap.put(event, "login_twitter_dq");

        /** gamecenter登录 **/
        event = "login_gamecenter";
        eventNameMap.put(event, "login_gamecenter_dq");


        /** 角色升级 level_up **/
        event = "level_up";
        eventNameMap.put(event, "level_up_dq");

        /** 创建角色 complete_create_role **/
        event = "complete_create_role";
        eventNameMap.put(event, "af_complete_create_role_dq");

        /** 游戏启动 app_open **/
        event = "app_open";
        // initSdk logs this key with no parameters right after initializing, and that call is the
        // one that first starts the SDK.
        eventNameMap.put(event, "af_app_open_dq");

        /** 完成在线礼包领取complete_online_pack **/
        event = "complete_online_pack";
        eventNameMap.put(event, "complete_online_pack_dq");

        /** 完成征税领取complete_tax_collect **/
        event = "complete_tax_collect";
        eventNameMap.put(event, "complete_tax_collect_dq");

        /** 完成职位晋升complete_position_promote **/
        event = "complete_position_promote";
        eventNameMap.put(event, "complete_position_promote_dq");

        /** 登录游戏 第1天 complete_1st_login **/
        event = "complete_1st_login";
        eventNameMap.put(event, "complete_1st_login_dq");

        /** 登录游戏 第3天 complete_3rd_login **/
        event = "complete_3rd_login";
        eventNameMap.put(event, "complete_3rd_login_dq");

        /** 登录游戏 第5天 complete_5th_login **/
        event = "complete_5th_login";
        eventNameMap.put(event, "complete_5th_login_dq");

        /** 登录游戏 第7天 complete_7th_login **/
        event = "complete_7th_login";
        eventNameMap.put(event, "complete_7th_login_dq");

        /** 角色30级 complete_level30 **/
        event = "complete_level30";
        eventNameMap.put(event, "complete_level30_dq");

        /** 角色40级 complete_level40 **/
        event = "complete_level40";
        eventNameMap.put(event, "complete_level40_dq");

        /** 角色50级 complete_level50 **/
        event = "complete_level50";
        eventNameMap.put(event, "complete_level50_dq");

        /** 完成第一次充值 complete_first_recharge **/
        event = "complete_first_recharge";
        // complete_first_recharge and the complete_first_charge_* keys are separate entries from
        // purchase_first_charge further down, and each is sent under its own name.
        eventNameMap.put(event, "complete_first_recharge_dq");

        /** 第一次充值档次 complete_first_charge_240 **/
        event = "complete_first_charge_240";
        eventNameMap.put(event, "complete_first_charge_240_dq");

        /** 第一次充值档次 complete_first_charge_720 **/
        event = "complete_first_charge_720";
        eventNameMap.put(event, "complete_first_charge_720_dq");

        /** 第一次充值档次 complete_first_charge_2000 **/
        event = "complete_first_charge_2000";
        eventNameMap.put(event, "complete_first_charge_2000_dq");

        /** 第一次充值档次 complete_first_charge_3920 **/
        event = "complete_first_charge_3920";
        eventNameMap.put(event, "complete_first_charge_3920_dq");

        /** 英雄十连抽 lottery_hero_10times **/
        event = "lottery_hero_10times";
        eventNameMap.put(event, "lottery_hero_10times_dq");

        /** 装备十连抽 lottery_equipment_10times **/
        event = "lottery_equipment_10times";
        eventNameMap.put(event, "lottery_equipment_10times_dq");

        /** 购买每日礼包 **/
        event = "purchase_daily_pack";
        eventNameMap.put(event, "purchase_daily_pack_dq");

        /** 购买周卡 */
        event = "purchase_weekly_card";
        eventNameMap.put(event, "purchase_weekly_card_dq");

        /** 购买月卡 */
        event = "purchase_monthly_card";
        eventNameMap.put(event, "purchase_monthly_card_dq");

        /** 购买欢乐礼包 */
        event = "purchase_enjoy_pack";
        eventNameMap.put(event, "purchase_enjoy_pack_dq");

        /** 支付异常 */
        event = "purchase_error";
        eventNameMap.put(event, "purchase_error_dq");

        /** loading阶段 */
        event = "loading";
        // Same target as complete_loading below, so both incoming names arrive in AppsFlyer as one
        // event.
        eventNameMap.put(event, "af_complete_loading_dq");

        /** 在游戏充值满1天 continuous_1_recharge */
        event = "continuous_1_recharge";
        eventNameMap.put(event, "continuous_1_recharge_dq");

        /** 在游戏充值满2天 continuous_2_recharge */
        event = "continuous_2_recharge";
        eventNameMap.put(event, "continuous_2_recharge_dq");

        /** 在游戏充值满3天 continuous_3_recharge */
        event = "continuous_3_recharge";
        eventNameMap.put(event, "continuous_3_recharge_dq");

        /** 在游戏充值满4天 continuous_4_recharge */
        event = "continuous_4_recharge";
        eventNameMap.put(event, "continuous_4_recharge_dq");

        /** 在游戏充值满5天 continuous_5_recharge */
        event = "continuous_5_recharge";
        eventNameMap.put(event, "continuous_5_recharge_dq");

        /** 在游戏充值满6天 continuous_6_recharge */
        event = "continuous_6_recharge";
        eventNameMap.put(event, "continuous_6_recharge_dq");

        /** 在游戏充值满7天 continuous_7_recharge */
        event = "continuous_7_recharge";
        eventNameMap.put(event, "continuous_7_recharge_dq");

        /** 在游戏充值满8天 continuous_8_recharge */
        event = "continuous_8_recharge";
        eventNameMap.put(event, "continuous_8_recharge_dq");

        /** 玩家达到vip2 complete_vip2 */
        event = "complete_vip2";
        eventNameMap.put(event, "complete_vip2_dq");

        /** 玩家达到vip4 complete_vip4 */
        event = "complete_vip4";
        eventNameMap.put(event, "complete_vip4_dq");

        /** 玩家达到vip6 complete_vip6 */
        event = "complete_vip6";
        eventNameMap.put(event, "complete_vip6_dq");

        /** 玩家达到vip7 complete_vip7 */
        event = "complete_vip7";
        eventNameMap.put(event, "complete_vip7_dq");

        /** 玩家达到vip9 complete_vip9 */
        event = "complete_vip9";
        eventNameMap.put(event, "complete_vip9_dq");

        /** 玩家达到vip10 complete_vip10 */
        event = "complete_vip10";
        eventNameMap.put(event, "complete_vip10_dq");

        /** 玩家达到vip12 complete_vip12 */
        event = "complete_vip12";
        eventNameMap.put(event, "complete_vip12_dq");

        /** 玩家达到vip15 complete_vip15 */
        event = "complete_vip15";
        eventNameMap.put(event, "complete_vip15_dq");

        /** 玩家达到vip16 complete_vip16 */
        event = "complete_vip16";
        eventNameMap.put(event, "complete_vip16_dq");

        /** 玩家达到vip20 complete_vip20 */
        event = "complete_vip20";
        eventNameMap.put(event, "complete_vip20_dq");

        /** 购买基金 purchase_fund */
        event = "purchase_fund";
        eventNameMap.put(event, "purchase_fund_dq");

        /** loading阶段 complete_loading */
        event = "complete_loading";
        eventNameMap.put(event, "af_complete_loading_dq");

        /** 完成教程 tutorial */
        event = "tutorial";
        // tutorial and tutorial_complete below both map to af_tutorial_dq.
        eventNameMap.put(event, "af_tutorial_dq");

        /** 首日关卡 firstday_level */
        event = "firstday_level";
        eventNameMap.put(event, "af_firstday_level_dq");

        /**
         * 完成支付（公用)
         **/
        event = "purchase";
        // af_purchase_dq is the only target in this table that starts with af_purchase, so among
        // mapped names only purchase and in_app_purchase receive the revenue fields in trackEvent;
        // an unmapped name that already starts with af_purchase would receive them too.
        eventNameMap.put(event, "af_purchase_dq");

        /**
         * 第二天留存
         **/
        event = "2nd_retention";
        eventNameMap.put(event, "af_2nd_retention_dq");

        /**
         * 第三天留存
         **/
        event = "3rd_retention";
        eventNameMap.put(event, "af_3rd_retention_dq");

        /**
         * 第7天留存
         **/
        event = "7th_retention";
        eventNameMap.put(event, "af_7th_retention_dq");

        /** 完成支付（公用）in_app_purchase */
        event = "in_app_purchase";
        eventNameMap.put(event, "af_purchase_dq");

        /** 完成教程 tutorial_complete */
        event = "tutorial_complete";
        eventNameMap.put(event, "af_tutorial_dq");


        /** 角色20级事件**/
        event = "complete_20_level";
        // The complete_N_level keys are distinct from the complete_levelN keys above; each of the
        // two spellings is its own entry with its own target name.
        eventNameMap.put(event, "complete_20_level_dq");

        /** 角色40级事件**/
        event = "complete_40_level";
        eventNameMap.put(event, "complete_40_level_dq");

        /** 角色60级事件**/
        event = "complete_60_level";
        eventNameMap.put(event, "complete_60_level_dq");

        /** 角色80级事件**/
        event = "complete_80_level";
        eventNameMap.put(event, "complete_80_level_dq");

        /** 角色100级事件**/
        event = "complete_100_level";
        eventNameMap.put(event, "complete_100_level_dq");

        /** 角色150级事件**/
        event = "complete_150_level";
        eventNameMap.put(event, "complete_150_level_dq");


        /** 登陆2天 complete_2nd_login **/
        event = "complete_2nd_login";
        // The *_nd_login keys and the *_th_login keys further down are separate entries and reach
        // AppsFlyer as separate events.
        eventNameMap.put(event, "complete_2nd_login_dq");


        /** 登陆3天 complete_3nd_login **/
        event = "complete_3nd_login";
        eventNameMap.put(event, "complete_3nd_login_dq");

        /** 登陆7天 complete_7nd_login **/
        event = "complete_7nd_login";
        eventNameMap.put(event, "complete_7nd_login_dq");

        /** 登陆15天 complete_15nd_login **/
        event = "complete_15nd_login";
        eventNameMap.put(event, "complete_15nd_login_dq");

        /** 登陆28天 complete_28nd_login **/
        event = "complete_28nd_login";
        eventNameMap.put(event, "complete_28nd_login_dq");


        /** 首次充值 purchase_first_charge **/
        event = "purchase_first_charge";
        // Its target does not start with af_purchase, so a "value" sent with it becomes af_revenue
        // through the parameter loop but gets no currency or content fields.
        eventNameMap.put(event, "purchase_first_charge_dq");


        /** 第三次充值 purchase_3rd_charge **/
        event = "purchase_3rd_charge";
        eventNameMap.put(event, "purchase_3rd_charge_dq");


        /** 第十次充值  purchase_10rd_charge  **/
        event = "purchase_10rd_charge";
        eventNameMap.put(event, "purchase_10rd_charge_dq");


        /** 累计充值50美元  continuous_50_dollars_recharege   **/
        event = "continuous_50_dollars_recharege";
        // The four accumulated-recharge keys use the recharege spelling in both key and target, so
        // callers must send exactly that text to be renamed.
        eventNameMap.put(event, "continuous_50_dollars_recharege_dq");


        /** 累计充值100美元  continuous_100_dollars_recharege   **/
        event = "continuous_100_dollars_recharege";
        eventNameMap.put(event, "continuous_100_dollars_recharege_dq");


        /** 累计充值500美元  continuous_500_dollars_recharege   **/
        event = "continuous_500_dollars_recharege";
        eventNameMap.put(event, "continuous_500_dollars_recharege_dq");


        /** 累计充值1000美元  continuous_1000_dollars_recharege   **/
        event = "continuous_1000_dollars_recharege";
        eventNameMap.put(event, "continuous_1000_dollars_recharege_dq");


        /** 登陆15天 complete_15th_login **/
        event = "complete_15th_login";
        eventNameMap.put(event, "complete_15th_login_dq");

        /** 登陆28天 complete_28th_login **/
        event = "complete_28th_login";
        eventNameMap.put(event, "complete_28th_login_dq");


        /** 第十次充值 purchase_10th_charge **/
        event = "purchase_10th_charge";
        // Exists alongside purchase_10rd_charge; both keys are in the table and map to different
        // names.
        eventNameMap.put(event, "purchase_10th_charge_dq");

    }


    /**
     * Starts the SDK if needed, renames the event, builds the parameter map and logs it; a
     * NumberFormatException from the revenue block abandons the whole event, while other
     * exceptions are not caught here.
     */
    @Override
    public void trackEvent(String event, Map<String, String> params) {
        try {
            // The start request comes before the empty-name check, so even a call with an empty
            // name triggers it while started is false.
            if (!started) {
                //尚未启动时先启动
                AppsFlyerLib.getInstance().start(application, appKey, requestListener);
            }
            // Empty or null names are dropped without logging anything.
            if (TextUtils.isEmpty(event)) {
                return;
            }
            // A key mapped to an empty target would keep its original name; every entry above has
            // a non-empty target.
            if (!TextUtils.isEmpty(eventNameMap.get(event))) {
                event = eventNameMap.get(event);
            }
            // Values are Objects so af_revenue can be a Double while the other parameters stay
            // Strings.
            Map<String, Object> param = new HashMap<>();
            // The comparison uses the name after mapping: "purchase" and "in_app_purchase" arrive
            // as "af_purchase_dq". "value" is in cents, so "499" becomes 4.99 revenue.
            if (event.startsWith("af_purchase") && params != null && params.get("value") != null) {
                // product_id may be absent, in which case af_content_id is put with a null value.
                String productId = params.get("product_id");
                // A non-numeric value throws here, outside the per-key try, so the outer catch
                // skips logging the event entirely.
                param.put("af_revenue", Double.parseDouble(Objects.requireNonNull(params.get("value"))) / 100);//单位为分（充值金额/100)
                param.put("af_content_type", "Shirt");
                param.put("af_content_id", productId);
                param.put("af_currency", "USD");
                // 其他参数使用自己的key
            }
            // Every caller key is copied as given, so product_id and the rest are also sent under
            // their own names next to the af_ fields above.
            if (params != null) {
                //将参数放入param
                for (String key : params.keySet()) {
                    // Each key is wrapped separately, so a null value costs only its own entry; a
                    // non-numeric value on an af_purchase name has already aborted at the revenue
                    // block.
                    try {
                        // Writes the same af_revenue as the purchase block, so for purchases the
                        // entry is overwritten with an equal number; for other events this is
                        // where af_revenue comes from, and "value" itself is never sent.
                        if ("value".equals(key)) {
                            param.put("af_revenue", Double.parseDouble(Objects.requireNonNull(params.get("value"))) / 100);//单位为分
                        } else {
                            param.put(key, params.get(key));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Sent under the renamed event with the Application stored by attach.
            AppsFlyerLib.getInstance().logEvent(application, event, param);
            Log.d("fusion_sdk", "AppsFlyer " + event);
        } catch (NumberFormatException e) {
            Log.e("fusion_sdk", "AppsFlyer error:" + e);
            e.printStackTrace();
        }
    }

    @Override
    public void initSdk(Context context) {
        // Skips everything once a start has succeeded, including the app_open log below.
        if (started) {
            return;
        }
        try {
            // The conversion and attribution callbacks only write each attribute or error to the
            // log; none of them change started or the key.
            AppsFlyerConversionListener appsFlyerConversionListener = new AppsFlyerConversionListener() {

                @Override
                public void onConversionDataSuccess(Map<String, Object> map) {
                    for (String attrName : map.keySet()) {
                        FLogger.d("Appsflyer", "attribute: " + attrName + " = " + map.get(attrName));
                    }
                }

                @Override
                public void onConversionDataFail(String s) {
                    FLogger.e("Appsflyer", "error getting conversion data: " + s);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    for (String attrName : map.keySet()) {
                        FLogger.d("Appsflyer", "attribute: " + attrName + " = " + map.get(attrName));
                    }
                }

                @Override
                public void onAttributionFailure(String s) {
                    FLogger.d("Appsflyer", "error onAttributionFailure : " + s);
                }
            };
            // Read from the manifest meta-data named appsflyer_key and stored before context is
            // checked; when the check below fails, appKey keeps what was read and later start
            // calls from trackEvent use it.
            appKey = MetaDataUtils.getMetaString(context, "appsflyer_key");
            if ((TextUtils.isEmpty(appKey))||context==null) {
                FLogger.e("AppsFlyer 传入的key或者mApplication为空, key:" + appKey);
                return;
            }
            // init has to come before the start that trackEvent issues, which is why trackEvent is
            // called only after this line.
            AppsFlyerLib.getInstance().init(appKey, appsFlyerConversionListener, context);
            AppsFlyerLib.getInstance().setDebugLog(false);
            // Null params means no parameters; the name becomes af_app_open_dq and, with started
            // still false, this call also starts the SDK.
            this.trackEvent("app_open", null);

        } catch (Exception e) {
            // A failure during setup is only printed; later trackEvent calls still try to start
            // the SDK.
            e.printStackTrace();
        }
    }

    /**
     * Must be called before trackEvent and before initSdk's app_open log, since both hand this
     * Application to the SDK.
     */
    @Override
    public void attach(Application mApplication) {
        this.application = mApplication;
    }

}
