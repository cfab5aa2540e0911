/*
 * Adds a short-length toast helper to FragmentActivity for the SDK's screens to share.
 */
package cn.fenrarix.gthmta.ui;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the SDK's own screens.
 */
public class BaseActivity extends FragmentActivity {

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
