/*
 * Declares the activity events a listener receives: lifecycle steps, configuration and focus
 * changes, back presses, new intents, and permission and activity results. Each is passed the
 * Activity it concerns, and CallbackDispatcher implements it to forward each event to its
 * registered listeners.
 */
package com.fenrarix.sdk.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface ActivityCallback {
    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onBackPressed(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permission, int[] grantResults);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);
}
