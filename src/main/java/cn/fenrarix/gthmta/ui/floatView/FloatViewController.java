/*
 * Contract for attaching, configuring, showing and hiding a floating view.
 */
package cn.fenrarix.gthmta.ui.floatView;

import android.app.Activity;

interface FloatViewController {
    void attach(Activity activity);

    void setConfig(FloatBallConfig config);

    void showView();

    void hideView();
}
