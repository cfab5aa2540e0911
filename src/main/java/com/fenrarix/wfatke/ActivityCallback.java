/*
 * Single-method callback interface that hands one Activity to the implementer.
 */
package com.fenrarix.wfatke;

import android.app.Activity;

public interface ActivityCallback
{
    void onActivityReady(Activity act);
}
