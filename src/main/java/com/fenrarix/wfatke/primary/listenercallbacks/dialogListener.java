/*
 * Callbacks for a dialog's cancel click, confirm click and dismissal.
 */
package com.fenrarix.wfatke.primary.listenercallbacks;

public interface dialogListener {
    void clickCancel();

    void clickConfirm();

    void onDismiss();
}
