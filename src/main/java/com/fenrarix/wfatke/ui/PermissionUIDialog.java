/*
 * An AlertDialog whose content is a PermissionDeniedView configured with the given title and
 * message. onCreate builds the view, installs its container and then calls requestPermission.
 * requestPermission wires the view's confirm action to open this app's system settings page.
 */
package com.fenrarix.wfatke.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.fenrarix.wfatke.utils.ResourceHelper;

public class PermissionUIDialog extends AlertDialog {
    Activity activity;
    PermissionDeniedView permissionView;
    private String title;
    private String message;

    protected PermissionUIDialog(Activity context, int theme) {
        // Without a title and message, null is passed through to the view's configure call.
        this(context, theme, (String)null, (String)null);
    }

    protected PermissionUIDialog(Activity context, int theme, String title, String message) {
        super(context, theme);
        this.activity = context;
        this.title = title;
        this.message = message;
    }

    private void requestPermission() {
        this.permissionView.configure(this.title, this.message, new PermissionDeniedView.ConfirmListener() {
            public void onConfirm() {
                Intent appDetailSettingIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                appDetailSettingIntent.setData(Uri.parse("package:" + PermissionUIDialog.this.getContext().getPackageName()));
                // The settings screen is opened only when some activity resolves the intent;
                // otherwise a toast with a resource string is shown.
                if (PermissionUIDialog.this.getContext().getPackageManager().queryIntentActivities(appDetailSettingIntent, 65536).size() > 0) {
                    if (PermissionUIDialog.this.activity != null) {
                        // Request code 110 is what the activity's onActivityResult will receive
                        // for this launch.
                        PermissionUIDialog.this.activity.startActivityForResult(appDetailSettingIntent, 110);
                    }
                } else {
                    Toast.makeText(PermissionUIDialog.this.getContext(), ResourceHelper.getInstance().getStringByName("awaken_string_ask_read_sd_phoneinfo"), Toast.LENGTH_SHORT).show();
                }

                // The dialog closes after confirm in every branch.
                PermissionUIDialog.this.dismiss();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.permissionView = new PermissionDeniedView(this.getContext());
        this.setContentView(this.permissionView.getContainer());
        this.requestPermission();
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
