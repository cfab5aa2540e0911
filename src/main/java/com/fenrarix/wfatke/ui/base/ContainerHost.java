/*
 * Contract for objects that build and expose a root container view.
 */
package com.fenrarix.wfatke.ui.base;

import android.view.View;

public interface ContainerHost {
    void setupContainer();

    void init();

    View getContainer();

}
