/*
 * Shows a full-screen, non-cancelable PermissionUIDialog for an activity, at most once per manager
 * instance. showDialog creates it through createDialog, which also shows it, and keeps it in the
 * dialog field. logState writes the null state of the stored dialogs and window to the log.
 */
package com.fenrarix.wfatke.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fenrarix.wfatke.utils.FLogger;

public class PermissionDialogManager {

    private Activity activity;
    private AlertDialog permissionDialog;
    private Window window;
    private WindowManager.LayoutParams layoutParams;
    private AlertDialog dialog;
    private String title;
    private String message;

    public PermissionDialogManager(Activity activity) {
        this.activity = activity;
    }

    public PermissionDialogManager(Activity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
    }


    private AlertDialog createDialog() {
        // The theme is looked up by the style name pbDialog in the app's resources. getIdentifier
        // returns 0 when no such style exists.
        permissionDialog = new PermissionUIDialog(activity, activity.getResources().getIdentifier("pbDialog", "style", activity.getPackageName()), title, message);
        window = permissionDialog.getWindow();
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The window attributes are replaced before show, so the dialog fills the screen,
        // centered.
        window.setAttributes(layoutParams);
        permissionDialog.setCancelable(false);
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }

        return permissionDialog;
    }

    public synchronized void logState() {
        if (dialog == null) {
            FLogger.e("mDialog is null");
        }
        if (dialog != null) {
            FLogger.e("mDialog cant be null");
        }
        if (permissionDialog == null) {
            FLogger.e("permissionUIDialog is null");
        }

        if (permissionDialog != null) {
            FLogger.e("permissionUIDialog cant be null");
        }
        if (window == null) {
            FLogger.e("win is null");
        }

    }

    public synchronized void showDialog() {
        // The field is never cleared in this class, so every call after the first returns here.
        if(dialog!=null){
            return;
        }
        if (dialog == null) {
            dialog = createDialog();
        }

    }
}
