/*
 * Carries Application and Activity lifecycle events from the host app to one channel module found
 * by ModuleLoader. onAttachBaseContext must run first: it installs MultiDex, looks up the module,
 * keeps it as the application callback if it implements ApplicationCallback, and adds it to a
 * CallbackDispatcher if it implements ActivityCallback. Every forwarding method checks its target
 * field for null, so calls made before a successful attach, or after the lookup returned null, do
 * nothing. onCreate also prepares ResourceHelper and FLogger, and onActivityCreate goes to
 * ActivityMgr instead of the dispatcher.
 */
package com.fenrarix.yrfoly.yplcnq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.fenrarix.sdk.callback.ActivityCallback;
import com.fenrarix.sdk.callback.ApplicationCallback;
import com.fenrarix.sdk.callback.CallbackDispatcher;
import com.fenrarix.sdk.module.CommonInterface;
import com.fenrarix.sdk.module.ModuleLoader;
import com.fenrarix.wfatke.ActivityMgr;
import com.fenrarix.wfatke.ReleaseSwitch;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.utils.ResourceHelper;

public class FusionSdk {

    /**
     * volatile makes the double-checked lock in getInstance work, because a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile FusionSdk instance;

    /**
     * Created by registerActivityCallback on the first successful attach and null until then,
     * which is what the forwarding methods test.
     */
    private CallbackDispatcher activityCallback;
    /**
     * Holds the first module seen that implements ApplicationCallback; later modules never replace
     * it.
     */
    private ApplicationCallback appCallback;

    private FusionSdk() {

    }


    public static FusionSdk getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (FusionSdk.class) {
                if (instance == null) {
                    instance = new FusionSdk();
                }
            }
        }
        return instance;
    }

    private void registerActivityCallback(CommonInterface sdk) {
        // The dispatcher is created even when the module is not an ActivityCallback, so after any
        // successful attach activity events reach a dispatcher that may hold no callbacks.
        if (activityCallback == null) {
            activityCallback = new CallbackDispatcher();
        }
        if (sdk instanceof ActivityCallback) {
            // The local name shadows the field, hence the explicit this on the next line.
            ActivityCallback activityCallback = (ActivityCallback) sdk;
            this.activityCallback.addCallback(activityCallback);
        }
    }

    private void attachAppCallback(Application application, Context context, CommonInterface sdk) {
        if (appCallback == null && sdk instanceof ApplicationCallback) {
            appCallback = (ApplicationCallback) sdk;
        }
        // Runs whenever a callback is stored, so a second attach with a module that is not an
        // ApplicationCallback still reaches the first one.
        if (appCallback != null) {
            appCallback.onAttachBaseContext(application, context);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onAttachBaseContext(Application application, Context context) {
        Log.v("fusion_sdk", "fusionApplication attachBaseContext");
        // MultiDex is installed before the module lookup so the lookup can load classes from
        // secondary dex files.
        MultiDex.install(application);
        CommonInterface sdk = ModuleLoader.getInstance().getChannelModule(context);
        if (sdk == null) {
            FLogger.e("fusion_sdk", "channel sdk is init fail,channelModule is null");
            return;
        }
        FLogger.e("fusion_sdk", "channel sdk init success,class name :" + sdk.getModuleName());
        attachAppCallback(application, context, sdk);
        registerActivityCallback(sdk);
    }

    public void onConfigurationChanged(Application application, Configuration newConfig) {
        Log.v("fusion_sdk", "fusionApplication onConfigurationChanged");
        if (appCallback != null) {
            appCallback.onConfigurationChanged(application, newConfig);
        }
    }


    public void onCreate(Application application) {
        Log.v("fusion_sdk", "fusionApplication onCreate");
        // Both helpers are set up before the module's onCreate runs, so the module can already use
        // them there.
        ResourceHelper.getInstance().init(application);
        FLogger.init(ReleaseSwitch.SHOW_LOG);
        if (appCallback != null) {
            appCallback.onCreate(application);
        }
    }

    public void onBackPressed(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onBackPressed(activity);
        }
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onActivityCreate(Activity activity) {
        // Unlike the other Activity hooks this neither checks nor uses the dispatcher, so it runs
        // even when the channel module failed to load.
        ActivityMgr.INSTANCE.onActivityCreate(activity.getApplication(), activity);
    }

    public void onDestroy(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onPause(activity);
        }
    }

    public void onRequestPermissionsResult(Activity mActivity, int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onStop(activity);
        }
    }

    public void onTerminate(Application application) {
        Log.v("fusion_sdk", "fusionApplication onTerminate");
        if (appCallback != null) {
            appCallback.onTerminate(application);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activityCallback != null) {
            activityCallback.onWindowFocusChanged(activity, hasFocus);
        }
    }
}
