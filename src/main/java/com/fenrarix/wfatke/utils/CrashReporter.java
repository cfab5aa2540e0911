/*
 * init installs a default uncaught-exception handler once per process. That handler logs the crash
 * with the stored channel name and version, then passes it on to whatever handler was installed
 * before.
 */
package com.fenrarix.wfatke.utils;

import android.app.Application;
import android.util.Log;

/**
 * Reports uncaught crashes to the log with the channel they happened under; the code names no
 * crash endpoint, so nothing is sent.
 */
public class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private String channelName = "";
    private String channelVersion = "";
    private boolean installed;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // The guard keeps a second init from wrapping the handler around itself.
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // The channel fields are read when the crash happens, so info set after init still
                // appears.
                Log.e("fusion_crash", "crash under " + channelName + " " + channelVersion, e);
                if (previous != null) {
                    // Passing the crash on keeps the earlier handler's behaviour in place.
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public void setChannelInfo(String name, String version) {
        channelName = name;
        channelVersion = version;
    }

    /**
     * Only records the channel info, the same as setChannelInfo.
     */
    public void uploadAsync(String name, String version) {
        setChannelInfo(name, version);
    }
}
