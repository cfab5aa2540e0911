/*
 * Declares the contract a channel module fulfils so a host activity can hand it its lifecycle.
 * getActivityProxy returns a delegate whose methods mirror Activity callbacks, each taking the
 * activity explicitly.
 */
package com.fenrarix.wfatke.liagzb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.fenrarix.sdk.callback.StatusCallback;

public interface ChannelProxy {

    interface ActivityProxy {
        void onNewIntent(Activity activity, Intent intent);
        /**
         * Unlike the other callbacks, creation reports completion through the StatusCallback, so
         * the host can wait for the channel before moving on.
         */
        void onCreate(Activity activity, StatusCallback callback);
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
        void onDestroy(Activity activity);
        void onPause(Activity activity);
        void onStop(Activity activity);
        void onWindowFocusChanged(Activity activity, boolean hasFocus);
        void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
        void onStart(Activity activity);
        void onConfigurationChanged(Activity activity, Configuration newConfig);
        void onResume(Activity activity);
        void onRestart(Activity activity);
        void onBackPressed(Activity activity);
    }

    ActivityProxy getActivityProxy();
}
