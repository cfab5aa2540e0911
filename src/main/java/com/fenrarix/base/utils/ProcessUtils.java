/*
 * Finds the current process's name by matching its pid against the running app processes that
 * ActivityManager lists.
 */
package com.fenrarix.base.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {

    /**
     * Looks up this process's name by pid. Returns null when no running entry matches.
     */
    public static String getProcessName(Context context) {
        int myPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The first entry with the same pid wins; pids are unique among live processes, so at most
        // one entry matches.
        for (ActivityManager.RunningAppProcessInfo ai : am.getRunningAppProcesses()) {
            if (ai.pid == myPid) {
                return ai.processName;
            }
        }
        return null;
    }
}
