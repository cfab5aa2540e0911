/*
 * Forwards the application's creation, base-context attachment, configuration changes and
 * termination to the SdkawakenGameSdk singleton, passing the application itself to each hook.
 */
package com.game.sdkkn;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;

public class ExampleApplication extends Application {
   @Override
    public void onCreate() {
	// Each callback runs super first, so the framework has finished its own work before the SDK
	// hook sees the application.
	super.onCreate();
	SdkawakenGameSdk.getInstance().onApplicationCreate(this);
}

@Override
    protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // This runs after super.attachBaseContext, so the base context is already attached to this
    // application when the SDK receives it.
    SdkawakenGameSdk.getInstance().onApplicationAttachBaseContextInApplication(this,base);
}


@Override
    public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    SdkawakenGameSdk.getInstance().onApplicationConfigurationChanged(this, newConfig);
}


@Override
    public void onTerminate() {
    super.onTerminate();
    SdkawakenGameSdk.getInstance().onApplicationTerminate(this);
}
}
