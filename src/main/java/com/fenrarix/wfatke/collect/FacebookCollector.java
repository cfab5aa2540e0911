/*
 * Sends the program's events to the Facebook App Events SDK. attach stores the Application and
 * activates app event logging, and every later log call uses that Application. trackEvent converts
 * a cent "value" into a dollar price, then routes sign-up names to a registration event, in-app
 * purchases with a price to a purchase log, and all other events to a plain or valued custom
 * event.
 */
package com.fenrarix.wfatke.collect;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class FacebookCollector implements EventCollector {
    private Application application;
    /**
     * Only purchase is renamed, to fb_purchase; other names are logged as they arrive.
     */
    private Map<String, String> eventNameMap = new HashMap<>();

    {
        /*
         * 完成支付
         */
        String event = "purchase";
        eventNameMap.put(event, "fb_purchase");


    }

    @Override
    public void trackEvent(String event, Map<String, String> params) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        String eventName = event;
        if (!TextUtils.isEmpty(eventNameMap.get(event))) {
            eventName = eventNameMap.get(event);
        }

        Bundle parameters = new Bundle();

        /**
         * 将参数放入parameters
         */
        // 单位为分（充值金额/100)
        // 其他参数使用自己的key
        Double price = null;
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    // A "value" in cents becomes a dollar price under three keys, e.g. "499" gives
                    // 4.99; a null value throws NullPointerException, which this catch does not
                    // handle.
                    if ("value".equals(key)) {
                        price = Double.parseDouble(Objects.requireNonNull(params.get("value"))) / 100;
                        parameters.putString("amount", String.valueOf(price));
                        parameters.putString("price", String.valueOf(price));
                        parameters.putString("money", String.valueOf(price));
                        parameters.putString("fb_currency", "USD");
                    } else {
                        parameters.putString(key, params.get(key));
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Tested on the original name, so any name containing sign_ is logged only as a
        // registration with that name as its method, and the parameters built above are discarded.
        if (event.contains("sign_")) {
            logRegistration(event);
        } else if (event.equals("in_app_purchase") && price != null) {
            // Only with a numeric "value"; without one the event is logged as any other.
            logPurchase(1, "inapp", params.get("product_id"), "USD", price, params.get("uid"));
        } else {
            AppEventsLogger logger = AppEventsLogger.newLogger(application);
            // A renamed purchase logs the price as the event's value; purchase_error and
            // purchase_first_charge pass through unrenamed and get it too, and every other event
            // is logged without a value.
            if (eventName != null && price != null &&
                    (eventName.equals("fb_purchase") || eventName.equals("purchase_error") || eventName.equals("purchase_first_charge"))) {
                logger.logEvent(eventName, price.doubleValue(), parameters);
            } else {
                logger.logEvent(eventName, parameters);
            }
            Log.d("fusion_sdk", "Facebook1 " + event);
        }
    }

    /**
     * Only enables automatic app event logging; the context passed in is not used.
     */
    @Override
    public void initSdk(Context mApplication) {
        FacebookSdk.setAutoLogAppEventsEnabled(true);
    }

    @Override
    public void attach(Application mApplication) {
        this.application=mApplication;
        // Runs at attach time, independently of initSdk.
        AppEventsLogger.activateApp(application);
    }

    public void logRegistration(String registration) {
        AppEventsLogger logger = AppEventsLogger.newLogger(application);
        Bundle params = new Bundle();
        params.putString("fb_registration_method", registration);
        logger.logEvent("fb_mobile_complete_registration", params);
    }

    /**
     * trackEvent calls this with one item of type inapp in USD; uid and price also travel as
     * string parameters, and Currency.getInstance throws for a code it does not know.
     */
    public void logPurchase(int numItems, String contentType,
                            String contentId, String currency, double price , String uid) {
        AppEventsLogger logger = AppEventsLogger.newLogger(application);
        Bundle params = new Bundle();
        params.putInt("fb_num_items", numItems);
        params.putString("fb_content_type", contentType);
        params.putString("fb_content_id", contentId);
        params.putString("fb_currency", currency);
        params.putString("uid", uid);
        // BigDecimal.valueOf uses the double's shortest text form, so 4.99 stays 4.99 rather than
        // its binary expansion.
        params.putString("price", String.valueOf(BigDecimal.valueOf(price)));
        logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency),
                params);
    }
}
