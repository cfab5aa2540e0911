/*
 * Base fragment that requests runtime permissions and reports a single granted-or-denied result
 * through a PermissionCallback. requestAll records the permissions as pending and asks the system.
 * onRequestPermissionsResult removes the ones granted; if any were refused, it either calls
 * onDenied or, when the rationale flag is set, shows a dialog leading to the app's settings page.
 * Returning from settings rechecks every permission still pending and reports the outcome. The
 * pending set, the rationale flag and the callback are fields shared by these steps, so a new
 * requestAll replaces the callback of an earlier one.
 */
package cn.fenrarix.gthmta.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.fenrarix.gthmta.ui.dialog.TipsWithOneActionDialog;

import com.fenrarix.wfatke.utils.ResourceHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionFragment extends Fragment {
    /**
     * Request codes that tell the two result callbacks apart.
     */
    private final int REQUEST_PERMISSIONS = 100;
    private final int REQUEST_SETTINGS = 101;

    boolean showRationale = false;
    /**
     * Permissions asked for but not yet seen granted. The set accumulates across calls, and an
     * entry leaves only when a system result grants it.
     */
    private Set<String> pendingPermissions;

    /**
     * Set only when the settings page was actually launched, so a REQUEST_SETTINGS result is acted
     * on just once.
     */
    boolean waitingForSettings = false;


    PermissionCallback permissionCallback;

    private void showSettingsTips(final Activity activity) {
        TipsWithOneActionDialog.show(activity, ResourceHelper.getInstance().getStringByName("awaken_string_permission_disabled"), ResourceHelper.getInstance().getStringByName("awaken_string_contract_info"), ResourceHelper.getInstance().getStringByName("awaken_string_open_setting"), new TipsWithOneActionDialog.ActionCallback() {
            @Override
            public void onAction(Dialog dialog) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                // Checks that some activity can show the app-details settings page; if none can, a
                // toast is shown and onDenied is reported instead.
                List<ResolveInfo> list = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    waitingForSettings = true;
                    startActivityForResult(intent, REQUEST_SETTINGS);
                } else {
                    Toast.makeText(getContext(), ResourceHelper.getInstance().getStringByName("awaken_string_ask_read_sd_phoneinfo"), Toast.LENGTH_SHORT).show();
                    if (permissionCallback != null) {
                        permissionCallback.onDenied();
                    }
                }
            }
        });
    }

    public final void requestAll(@NonNull String[] permissions, boolean showRationale, PermissionCallback callback) {
        if (pendingPermissions == null) {
            pendingPermissions = new HashSet<>();
        }
        // Added to any permissions still pending from earlier requests, which the settings recheck
        // will also cover.
        pendingPermissions.addAll(Arrays.asList(permissions));
        this.showRationale = showRationale;
        this.permissionCallback = callback;
        this.requestPermissions(permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            // Acts only on the first return from a settings launch with something still pending;
            // it clears both flags before rechecking.
            if (pendingPermissions != null && pendingPermissions.size() > 0 && waitingForSettings) {
                waitingForSettings = false;
                showRationale = false;
                Activity activity = getActivity();
                boolean isAllAllow = true;
                if (activity != null) {
                    for (String permission : pendingPermissions) {
                        // Each pending permission is checked for this process's pid and uid, and
                        // one refusal makes the whole result denied. For example, with CAMERA and
                        // RECORD_AUDIO pending and only CAMERA granted in settings, onDenied is
                        // reported; with no activity, onDenied is reported directly.
                        boolean tempIsGranted = activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                        if (!tempIsGranted) {
                            isAllAllow = false;
                        }
                    }
                    if (isAllAllow) {
                        if (this.permissionCallback != null) {
                            this.permissionCallback.onGranted();
                        }
                    } else {
                        if (this.permissionCallback != null) {
                            this.permissionCallback.onDenied();
                        }
                    }
                } else {
                    if (this.permissionCallback != null) {
                        this.permissionCallback.onDenied();
                    }
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // An empty result array, as when the request is interrupted, counts as not allowed.
            boolean isAllAllow = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isAllAllow = false;
                } else {
                    if (pendingPermissions != null) {
                        // Granted entries leave the pending set by their matching index in
                        // permissions.
                        pendingPermissions.remove(permissions[i]);
                    }
                }
            }

            if (isAllAllow) {
                if (this.permissionCallback != null) {
                    this.permissionCallback.onGranted();
                }
            } else {
                // With the rationale flag set, a refusal opens the settings dialog and the result
                // waits for the return from settings; if the fragment is detached, no callback is
                // made. Without the flag, onDenied fires at once.
                if (showRationale) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        showSettingsTips(getActivity());
                    }
                } else {
                    if (this.permissionCallback != null) {
                        this.permissionCallback.onDenied();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
