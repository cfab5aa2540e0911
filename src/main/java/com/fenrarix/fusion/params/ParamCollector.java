/*
 * Gathers parameters from InfoProvider objects into one static map shared by all instances and
 * returns a copy of it. add and addAll queue a provider unless its class name is already marked
 * successful. collect gives each queued provider the application context, runs it, marks the
 * successes and empties the queue, so withContext must come first. The map is never cleared, so
 * each result holds every value gathered so far, including values from providers skipped as
 * already collected.
 */
package com.fenrarix.fusion.params;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ParamCollector {

    private Context context;
    private List<InfoProvider> providers = new ArrayList<>();
    private static Map<String, String> params = new HashMap<>();
    // Provider classes that already collected successfully are not queued again.
    private static Map<String, Boolean> collectedProviders = new HashMap<String, Boolean>();

    public ParamCollector add(InfoProvider provider) {
        Boolean has = collectedProviders.get(provider.getClass().getName());
        if (has != null) {
            if (has == false) {
                providers.add(provider);
            }
        } else {
            providers.add(provider);
        }
        return this;
    }

    public ParamCollector addAll(List<InfoProvider> providers) {
        if (providers != null) {
            for (InfoProvider provider : providers) {
                Boolean has = collectedProviders.get(provider.getClass().getName());
                if (has != null) {
                    if (has == false) {
                        this.providers.add(provider);
                    }
                } else {
                    this.providers.add(provider);
                }
            }
        }
        return this;
    }

    public Map<String, String> collect() {
        for (InfoProvider provider : providers) {
            provider.init(context);
            if (provider.collect(params)) {
                collectedProviders.put(provider.getClass().getName(), true);
            }
        }
        providers.clear();

        // Returning a copy lets callers put keys without changing the shared map.
        HashMap<String, String> copy = new HashMap<>(params.size());
        copy.putAll(params);
        return copy;
    }

    public ParamCollector withContext(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }
}
