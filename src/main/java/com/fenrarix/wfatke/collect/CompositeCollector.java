/*
 * Fans every event and init call out to three collectors (Analytics, AppsFlyer and Facebook) in
 * list order. The list exists only after attach, so earlier calls do nothing.
 */
package com.fenrarix.wfatke.collect;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompositeCollector implements EventCollector {
    List<EventCollector> collectors;

    @Override
    public void trackEvent(String event, Map<String, String> params) {
        // Before attach there is nothing to forward, and the event is dropped.
        if (collectors == null){
            return;
        }
        // There is no exception handling here, so a collector that throws stops the ones after it.
        for (EventCollector collector : collectors) {
            collector.trackEvent(event, params);
        }
    }

    @Override
    public void initSdk(Context context) {
        if (collectors == null){
            return;
        }
        for (EventCollector collector : collectors) {
            collector.initSdk(context);
        }
    }

    @Override
    public void attach(Application mApplication) {
        // Each attach builds fresh collectors, replacing any earlier ones along with their state.
        collectors = new ArrayList<>(3);
        collectors.add(new AnalyticsTracker());
        collectors.add(new AppsFlyerTracker());
        collectors.add(new FacebookCollector());
        for (EventCollector collector : collectors) {
            collector.attach(mApplication);
        }
    }
}
