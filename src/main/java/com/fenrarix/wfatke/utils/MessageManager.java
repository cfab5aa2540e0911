/*
 * Gives the whole SDK one shared Handler, created when the class loads.
 */
package com.fenrarix.wfatke.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One handler on the main thread for delayed and repeated tasks.
 */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }
}
