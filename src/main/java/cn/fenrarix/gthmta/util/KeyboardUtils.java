/*
 * Shows the soft keyboard for a view after a delay, running both the focus request and the
 * keyboard request on the view's own message queue; a null view does nothing.
 */
package cn.fenrarix.gthmta.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /** Focuses the view and shows the soft keyboard for it after the delay. */
    public static void showSoftInputDelayed(final View view, int delayMs) {
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // SHOW_IMPLICIT marks the request as not coming from an explicit user action;
                    // a missing service skips it silently.
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delayMs);
    }
}
