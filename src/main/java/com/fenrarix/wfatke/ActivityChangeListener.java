/*
 * Single-method listener that receives the previous and the new Activity together.
 */
package com.fenrarix.wfatke;

import android.app.Activity;

public interface ActivityChangeListener {
    void onActivityChanged(Activity oldActivity, Activity newActivity);
}
