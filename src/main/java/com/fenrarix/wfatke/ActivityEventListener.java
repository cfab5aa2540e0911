/*
 * Single-method listener that is given one Activity for each reported event.
 */
package com.fenrarix.wfatke;

import android.app.Activity;

public interface ActivityEventListener
{
    void onActivityEvent(Activity activity);
}
