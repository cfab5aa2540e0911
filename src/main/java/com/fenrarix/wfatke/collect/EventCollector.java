/*
 * Contract each analytics backend implements: attach stores the Application, initSdk sets up the
 * SDK, and trackEvent sends a named event.
 */
package com.fenrarix.wfatke.collect;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public interface EventCollector {
    void trackEvent(String eventName, Map<String, String> params);
    void initSdk(Context context);
    void attach(Application mApplication);
}
