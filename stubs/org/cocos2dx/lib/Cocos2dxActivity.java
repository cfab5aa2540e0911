/*
 * Stand-in for the cocos2d-x engine's activity, which no registry serves: a plain Activity that
 * loads no native library and shows no GL view. The engine's thread is this stand-in's main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    protected static final String TAG = "Cocos2dxActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
    }

    /** The real engine loads its .so here; the stand-in has none. */
    protected void onLoadNativeLibraries() {
    }

    /** Runs the task on the engine's thread. */
    public void runOnGLThread(Runnable task) {
        // Runs inline when called on the UI thread; the engine always queues.
        runOnUiThread(task);
    }
}
