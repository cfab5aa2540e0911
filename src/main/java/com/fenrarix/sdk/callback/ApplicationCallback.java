/*
 * Declares the application events a listener receives: creation, base context attachment,
 * configuration change and termination, each with the Application instance.
 */
package com.fenrarix.sdk.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface ApplicationCallback {
    void onCreate(Application app);

    void onAttachBaseContext(Application app, Context base);

    void onConfigurationChanged(Application app, Configuration newConfig);

    void onTerminate(Application app);
}
