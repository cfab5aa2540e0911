/*
 * Builds and shows one AlertDialog at a time for an activity, in one of three styles chosen by
 * show(type): a ConfirmView panel, a TipView panel, or a plain message with two buttons. The
 * dialog is cached in the dialog field, so repeated show calls reuse it. Dismiss listeners on the
 * custom and alert styles clear that field, so the next show builds a new dialog. Button taps and
 * dismissals are reported through the dialogListener given at construction.
 */
package com.fenrarix.wfatke.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.fenrarix.wfatke.primary.listenercallbacks.dialogListener;
import com.fenrarix.wfatke.utils.FLogger;

public class DialogManager {
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_TIP = 2;
    public static final int TYPE_ALERT = 3;
    private String message = "you see?";
    private String positiveText = "yes,I wont see!";
    private String neutralText = "Try again ?";
    private AlertDialog dialog;
    private Activity activity;
    private dialogListener listener;

    /**
     * negativeText becomes the neutral button label of the alert style. The defaults above are
     * replaced by whatever is passed, including null.
     */
    public DialogManager(Activity activity, String msg, String positiveButtonText, String negativeText, dialogListener listener) {
        this.message = msg;
        this.positiveText = positiveButtonText;
        this.neutralText = negativeText;
        this.activity = activity;
        this.listener = listener;
    }

    @SuppressLint("NewApi")
    private AlertDialog createAlertDialog() {
        AlertDialog.Builder builder;
        // All three builders pick the Material light alert theme on Lollipop and later, and a
        // numeric theme otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity, 3);
        }

        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (listener != null) {
                    // The positive button reports clickCancel, not clickConfirm. Dismissing then
                    // triggers the dismiss listener below.
                    listener.clickCancel();
                }
                // The qualified field is needed because the dialog parameter shadows it.
                DialogManager.this.dialog.dismiss();
            }
        });

        builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.clickConfirm();
                }
                DialogManager.this.dialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
                // Clearing the field lets the next show call create a fresh dialog.
                DialogManager.this.dialog = null;
            }
        });
        return builder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog createCustomDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity, 3);
        }
        ConfirmView confirmView = new ConfirmView(activity);
        // The dialog message goes into the view's title slot and the positive text into its
        // message slot.
        confirmView.setContent(message, positiveText, new ConfirmView.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.clickConfirm();
                }
                // Here dialog is the field, because onConfirm has no parameter. Dismissing fires
                // the listener below, so clickConfirm is followed by onDismiss.
                dialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
                DialogManager.this.dialog = null;
            }
        });
        builder.setView(confirmView.getContainer());
        return builder.create();
    }

    @SuppressLint("NewApi")
    private AlertDialog createTipDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(activity, 3);
        }
        TipView tipView = new TipView(activity);
        tipView.setContent(message, positiveText, new TipView.TipListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    // The tip style has no dismiss listener, so confirm reports onDismiss and
                    // clears the field itself.
                    listener.onDismiss();
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        // Back presses and outside taps cannot close it; it closes only through its confirm button
        // or dismiss().
        builder.setCancelable(false);
        builder.setView(tipView.getContainer());
        return builder.create();
    }

    public void dismiss() {
        // Only a showing dialog is dismissed. For the tip style the field is not cleared here, so
        // a later show reuses the same instance.
        if (dialog != null && dialog.isShowing()) {
            FLogger.v("fusion_sdk", "disMiss");
            dialog.dismiss();
        }
    }

    public void show(int type) {
        // A cached dialog is reused whatever type is passed, so the type only matters when no
        // dialog exists yet.
        if (dialog == null) {
            if (type == TYPE_CUSTOM) {
                dialog = createCustomDialog();
            } else if (type == TYPE_TIP) {
                dialog = createTipDialog();
            } else if (type == TYPE_ALERT) {
                dialog = createAlertDialog();
            }
        }
        try {
            // An unknown type leaves dialog null. The resulting NullPointerException, and any
            // failure from show, are caught and logged.
            if (!dialog.isShowing()) {
                dialog.show();
            } else {
                FLogger.d("fusion_sdk", "dialog is showing...");
            }
        } catch (Exception e) {
            FLogger.Ex("fusion_sdk", e);
        }
    }
}
