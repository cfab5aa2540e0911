/*
 * Singleton that passes analytics events to a CompositeCollector. initFromApplication creates and
 * attaches the collector. report drops events quietly until that has happened. init(Activity) uses
 * the collector without a check, so it needs initFromApplication to run first.
 */
package com.fenrarix.yrfoly.yplcnq;

import android.app.Activity;
import android.app.Application;

import com.fenrarix.wfatke.collect.CompositeCollector;
import com.fenrarix.wfatke.utils.FLogger;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：事件上报<br>
 * 描述：将事件交给采集管理器上报
 */
public class SdkawakenReport {

    private static volatile SdkawakenReport sInstance;

    private CompositeCollector mCollectManager;

    private SdkawakenReport() {
    }

    public static SdkawakenReport getInstance() {
        if (sInstance == null) {
            synchronized (SdkawakenReport.class) {
                if (sInstance == null) {
                    sInstance = new SdkawakenReport();
                }
            }
        }
        return sInstance;
    }

    public void initFromApplication(Application application) {
        // Each call replaces the collector with a new one attached to the application.
        mCollectManager = new CompositeCollector();
        mCollectManager.attach(application);
    }


    public void init(Activity activity) {
        mCollectManager.initSdk(activity);
    }

    public void report(final String eventID) {
        // Reports the event with no data map.
        report(eventID, null);
    }

    public void report(final String eventID, final Map<String, String> datas) {
        if (mCollectManager != null) {
            FLogger.d("fusion_sdk", "report " + eventID);
            if (datas != null) {
                // The data map is logged as JSON only when one is given; the event is tracked in
                // either case.
                FLogger.d("fusion_sdk", "report-map " + new JSONObject(datas));
            }
            mCollectManager.trackEvent(eventID, datas);
        }
    }
}
