/*
 * Compares role level, login days and purchases with thresholds from the server's init
 * configuration and reports each event whose threshold is reached through SdkawakenReport. Each
 * public report method picks a config kind and feeds one value into reportByConfig, which matches
 * it against the list and sends the matching keys. Purchase count and total amount live in the
 * shared cfg object, the amount in cents, and are updated on every purchase, while lastAmount
 * holds the previous total in dollars so a threshold fires only when crossed. Without a report or
 * its cfg every public method returns at once.
 */
package com.fenrarix.wfatke.collect;

import android.content.Context;
import android.text.TextUtils;

import com.fenrarix.wfatke.bean.InitReport;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.utils.PreferenceHelper;
import com.fenrarix.yrfoly.yplcnq.SdkawakenPayBean;
import com.fenrarix.yrfoly.yplcnq.SdkawakenReport;
import com.fenrarix.yrfoly.yplcnq.SdkawakenUserBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigReporter {
    private String tag = "CollectConfig";
    /**
     * Null when the constructor got no report or no cfg; every public method checks this first.
     */
    private InitReport.Cfg cfg;
    private SdkawakenPayBean lastPayBean;
    //缓存当前累充，方便对比每次累充
    private double lastAmount;

    public ConfigReporter(InitReport report) {
        if (report == null || report.getCfg() == null) {
            return;
        }
        cfg = report.getCfg();
        if (cfg.getRechange() != null) {
            // The server amount is in cents, e.g. 4500 becomes 45.0 here.
            lastAmount = cfg.getRechange().getAmount() / 100.0;
        }
    }

    /**
     * 按配置匹配数值并上报达成的事件
     */
    private void reportByConfig(String key, Object value) {
        List<InitReport.Cfg.Config> configs = null;
        List<String> reports = new ArrayList<>();
        // An unrecognized key leaves configs null, so the method returns below without reporting.
        switch (key) {
            case "level":
                configs = cfg.getLevel_list();
                break;
            case "login":
                configs = cfg.getLogin().getConfig();
                break;
            case "purchase_amount":
                configs = cfg.getRechange().getPurchase_amount_config();
                //更新上报的值到本地的缓存 (kept in cents, as the server sends it)
                double amount = cfg.getRechange().getAmount() + (Double) value * 100;
                cfg.getRechange().setAmount(amount);
                break;
            case "purchase_times":
                configs = cfg.getRechange().getPurchase_times_config();
                // Stored even when there are no times configs, because the early return comes
                // after this switch; value is the new count, e.g. 2 stored plus this purchase
                // gives 3.
                cfg.getRechange().setTimes((Integer) value);
                break;
            case "purchase_goods":
                configs = cfg.getRechange().getGoods_config();
                break;

        }
        // For purchase_amount the stored amount has already been increased when this returns, but
        // lastAmount is left as it was.
        if (configs == null || configs.size() == 0) {
            return;
        }
        for (InitReport.Cfg.Config config : configs) {
            if (key.equals("purchase_amount")) {
                // Threshold values must be whole dollars; a non-integer value throws
                // NumberFormatException, which is not caught here.
                int need = Integer.parseInt(config.getValue());
                double newAmount = cfg.getRechange().getAmount() / 100.0;
                // A threshold fires when the total reaches it. With need 50, going from 40 to 60
                // fires, and so does ending at exactly 50.
                if (lastAmount < need && newAmount >= need) {
                    reports.add(config.getKey());
                }
            } else {
                //匹配数值
                if (String.valueOf(value).equals(config.getValue())) {
                    reports.add(config.getKey());
                }
            }
        }
        // Updated only after all thresholds are checked, so each of them compares against the
        // total from before this purchase.
        if (key.equals("purchase_amount")) {
            lastAmount = cfg.getRechange().getAmount() / 100.0;
        }
        //达成条件，上报事件
        for (String report : reports) {
            // Only purchase_first_charge gets order details, taken from the purchase that
            // triggered this check; value is the total price before the division by 100 that the
            // amount uses.
            if (report.equals("purchase_first_charge") && lastPayBean != null) {
                Map<String, String> map = new HashMap<>();
                map.put("order_id", lastPayBean.getOrderId());
                map.put("product_id", lastPayBean.getProductId());
                map.put("uid", lastPayBean.getRoleId());
                map.put("value", String.valueOf(lastPayBean.getTotalPrice()));
                SdkawakenReport.getInstance().report(report, map);
            } else {
                SdkawakenReport.getInstance().report(report);
            }
            FLogger.i(tag, "上报事件：" + report);
        }

    }

    /**
     * 上报角色等级
     *
     * @param bean
     */
    public void reportLevel(SdkawakenUserBean bean) {
        if (cfg == null || cfg.getLevel_list() == null){
            return;
        }
        if (bean == null) {
            return;
        }
        // The level is passed as text to suit the string comparison in reportByConfig.
        reportByConfig("level", String.valueOf(bean.getRoleLevel()));
    }

    /**
     * 上报登陆
     *
     * @param context
     * @param uid     用户id
     */
    public void reportLoginDays(Context context, String uid) {
        if (cfg == null
                || cfg.getLogin() == null
                || cfg.getLogin().getRegister_time() == null) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        try {
            // Dates are formatted in the device's default time zone, so the day boundary follows
            // local time.
            SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
            String now = s.format(new Date(System.currentTimeMillis()));
            //读取上次时间
            String lastTime = PreferenceHelper.getString(context, uid + "report_day");
            //判断当天是否已经上报
            boolean isSameDay = lastTime.equals(now);
            // Today is stored per uid before the checks below, so a second call on the same day
            // returns early even if the first one found no registration time.
            PreferenceHelper.putStringCommit(context, uid + "report_day", now);
            //上报累计登录天数
            long ct = cfg.getLogin().getRegister_time().intValue();
            if (isSameDay) {
                return;
            }
            //没有注册时间
            if (ct == 0) {
                return;
            }
            // Formatting then parsing drops the time of day, so both values are local midnights.
            ct = s.parse(s.format(new Date(1000L * ct))).getTime();
            long nt = s.parse(now).getTime();
            // Rounding absorbs a day that is an hour short or long, and the +1 counts the
            // registration day as day 1: registered two days ago gives 2 + 1 = 3.
            int days = (int) Math.round((nt - ct) / (1000 * 3600 * 24.0)) + 1;
            FLogger.i(tag, "差距天数：" + days);
            reportByConfig("login", String.valueOf(days));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     * @param bean
     */
    public void reportPurchase(SdkawakenPayBean bean) {
        //累计充值次数
        if (cfg == null || cfg.getRechange() == null) {
            return;
        }
        if (bean == null || bean.getProductId() == null) {
            return;
        }
        // Stored first so that a purchase_first_charge fired by any of the checks below carries
        // this purchase's details.
        lastPayBean = bean;
        //上报充值次数
        int times = cfg.getRechange().getTimes() + 1;
        reportByConfig("purchase_times", times);
        //上报累充
        reportByConfig("purchase_amount", bean.getTotalPrice() / 100.0);
        //上报指定商品
        reportByConfig("purchase_goods", bean.getProductId());
    }
}
