/*
 * Holds one shared recorder and the activity it records through. setCurrentActivity keeps whatever
 * activity was passed last, null included.
 */
package com.game.core;

import android.app.Activity;

/**
 * The game's voice recorder; it records through the activity the game shows now.
 */
public class AudioRecorder {
    private static final AudioRecorder INSTANCE = new AudioRecorder();
    /**
     * A strong reference, so the activity stays reachable until it is replaced.
     */
    private Activity currentActivity;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
