/*
 * Forwards each activity event to every registered ActivityCallback, so one object can stand in
 * for many listeners. addCallback fills a single list, and each dispatch method walks it in
 * registration order. Any Exception from a listener is caught and its message logged under the
 * "fusion_sdk" tag, so later listeners still run.
 */
package com.fenrarix.sdk.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.fenrarix.wfatke.utils.FLogger;

import java.util.ArrayList;
import java.util.List;

public class CallbackDispatcher implements ActivityCallback {

    /**
     * Kept in registration order, which is the order every dispatch uses. It is an unsynchronized
     * ArrayList, so registration and dispatch need to happen on one thread.
     */
    private List<ActivityCallback> listeners = new ArrayList<>();

    /**
     * Adds a listener once: null and one already present (compared by equals) are ignored, and
     * this class offers no way to remove one.
     */
    public void addCallback(ActivityCallback callback) {
        // Re-creates the list if it is null; each dispatch method also skips the event when it is
        // null.
        if (listeners == null){
            listeners = new ArrayList<>();
        }

        if (listeners.contains(callback) || callback == null) return;

        listeners.add(callback);
    }

    @Override
    public void onStart(Activity activity) {
        // ArrayList.forEach throws ConcurrentModificationException if the list changes during the
        // walk, and that happens outside the per-listener try, so a listener must not call
        // addCallback from inside a dispatched event.
        if (listeners != null) listeners.forEach(l -> {
            try {
                l.onStart(activity);
            } catch (Exception e) {
                // Only Exception is caught, so an Error from a listener still ends the dispatch.
                // Only the message is logged, and it may be null.
                FLogger.e( "fusion_sdk", e.getMessage());
            }
        });
    }

    @Override
    public void onResume(Activity activity) {
        if (listeners != null) listeners.forEach(l -> {
            try {
                l.onResume(activity);
            } catch (Exception e) {
                FLogger.e( "fusion_sdk", e.getMessage());
            }

        });
    }

    @Override
    public void onPause(Activity activity) {
        if (listeners != null) listeners.forEach(l -> {
            try {
                l.onPause(activity);
            } catch (Exception e) {
                FLogger.e( "fusion_sdk", e.getMessage());
            }

        });
    }

    @Override
    public void onStop(Activity activity) {
        if (listeners != null) listeners.forEach(l -> {
            try {
                l.onStop(activity);
            } catch (Exception e) {
                FLogger.e( "fusion_sdk", e.getMessage());
            }

        });
    }

    @Override
    public void onDestroy(Activity activity) {
        if (listeners != null) listeners.forEach(l -> {
            try {
                l.onDestroy(activity);
            } catch (Exception e) {
                FLogger.e( "fusion_sdk", e.getMessage());
            }

        });
    }

    @Override
    public void onRestart(Activity activity) {
        if (listeners != null) listeners.forEach(l -> {

            try {
                l.onRestart(activity);
            } catch (Exception e) {
                FLogger.e( "fusion_sdk", e.getMessage());
            }

        });
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (listeners != null) listeners.forEach(l -> {
            try {
                l.onConfigurationChanged(activity, newConfig);
            } catch (Exception e) {
                FLogger.e( "fusion_sdk", e.getMessage());
            }

        });
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (listeners != null) listeners.forEach(l -> {
            try {
                l.onBackPressed(activity);
            } catch (Exception e) {
                FLogger.e( "fusion_sdk", e.getMessage());
            }

        });
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (listeners != null) listeners.forEach(l -> {
            try {
                l.onNewIntent(activity, intent);
            } catch (Exception e) {
                FLogger.e( "fusion_sdk", e.getMessage());
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permission, int[] grantResults) {
        if (listeners != null) listeners.forEach(l -> {
            try {
                // The same permission and grantResults arrays go to each listener in turn, so a
                // change one listener makes to them is seen by the next.
                l.onRequestPermissionsResult(activity, requestCode, permission, grantResults);
            } catch (Exception e) {
                FLogger.e( "fusion_sdk", e.getMessage());
            }

        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (listeners != null) listeners.forEach(l -> {
            try {
                l.onActivityResult(activity, requestCode, resultCode, data);
            } catch (Exception e) {
                FLogger.e( "fusion_sdk", e.getMessage());
            }

        });
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (listeners != null) listeners.forEach(l -> {
            try {
                l.onWindowFocusChanged(activity, hasFocus);
            } catch (Exception e) {
                FLogger.e( "fusion_sdk", e.getMessage());
            }

        });
    }
}
