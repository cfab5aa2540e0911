/*
 * Keeps a list of live activities ordered by last creation or resume, so the last element is the
 * current activity. onActivityCreate must be called first, because it is what registers the
 * lifecycle callbacks. All list access is synchronized on the single instance.
 */
package com.fenrarix.wfatke;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the activity the user sees now. It follows the app's activities through lifecycle
 * callbacks from the first onActivityCreate on.
 */
public final class ActivityMgr implements Application.ActivityLifecycleCallbacks {
    public static final ActivityMgr INSTANCE = new ActivityMgr();

    /** Live activities, the one on top last. */
    private final List<Activity> activities = new ArrayList<>();
    private Application registeredWith;

    private ActivityMgr() {
    }

    public synchronized void onActivityCreate(Application application, Activity activity) {
        // Switching to another Application unregisters from the old one and drops its activities;
        // a repeat call with the same Application only moves the activity to the top.
        if (registeredWith != application) {
            if (registeredWith != null) {
                registeredWith.unregisterActivityLifecycleCallbacks(this);
            }
            activities.clear();
            registeredWith = application;
            application.registerActivityLifecycleCallbacks(this);
        }
        // Added by hand because this activity's own created event may already have passed by the
        // time registration happens.
        toTop(activity);
    }

    public synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    private synchronized void toTop(Activity activity) {
        // Removing first keeps each activity in the list at most once, so a resumed activity moves
        // to the end instead of being duplicated.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        toTop(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        toTop(activity);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Pausing and stopping leave the list unchanged, so a paused activity stays current until
     * another one resumes or it is destroyed.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
