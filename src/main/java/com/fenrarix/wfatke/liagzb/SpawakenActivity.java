/*
 * Serves as a launch screen that loads the channel module, lets it run its own setup, optionally
 * shows a fading splash image, and then starts the game's entry activity named in manifest
 * meta-data. onCreate loads the module and reads the splash flag. showSplash then gets the
 * module's ActivityProxy, calls its onCreate, and either animates a background drawable or
 * launches directly. Each lifecycle callback after that is forwarded to the proxy when one exists.
 * Several paths can try to launch the entry activity, so the launched flag lets only the first one
 * through.
 */
package com.fenrarix.wfatke.liagzb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenrarix.sdk.callback.StatusCallback;
import com.fenrarix.sdk.module.CommonInterface;
import com.fenrarix.sdk.module.ModuleLoader;
import com.fenrarix.wfatke.ui.PermissionDialogManager;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.utils.MetaDataUtils;
import com.fenrarix.wfatke.utils.ResourceHelper;
import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class SpawakenActivity extends Activity {

 private String tag = "fusion_sdk";
    /**
     * Null until showSplash finds a module implementing ChannelProxy; every forwarding override
     * checks it, so modules without a proxy are simply not notified.
     */
    private ChannelProxy.ActivityProxy proxy;
    /**
     * Read from meta-data in onCreate before showSplash runs; when true, launching waits for the
     * splash animation instead of the channel callback.
     */
    private boolean hasSplashPic = false;
    CommonInterface module;
    /**
     * Matched in onRequestPermissionsResult to pick out this activity's own request.
     */
    private final int permissionRequestCode = 100;
    String[] permissions = {
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Rebuilt on each checkPermissions call; only its size decides whether to ask.
     */
    List<String> missingPermissions = new ArrayList<>();
    /**
     * Resolves the entry activity class from a meta-data key built from the SDK key plus a fixed
     * suffix, starts it, and finishes this activity so Back does not return here. A missing key or
     * class is logged and swallowed, which leaves the user on this screen.
     */
    private void startEntryActivity() {
        try {

            // Guards against a second start: with no splash picture, both the channel's
            // StatusCallback and the fallback branch of showSplash call this method.
            if (launched) {
                FLogger.e(tag, "goCpLauncherActivity return!");
                return;
            }

            // Set before the reflective lookup, so a failed lookup is not retried by later
            // callers.
            launched = true;

            Class c = Class.forName(MetaDataUtils.getMetaString(this, String.format(Locale.CHINA,"%s_entryactivity", SdkawakenGameSdk.getKey())));
            Intent intent = new Intent();
            intent.setClass(this, c);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            FLogger.Ex(tag, e);

        }
    }

    private boolean launched = false;

    public SpawakenActivity() {
    }

    /**
     * Collects the permissions not yet granted. If any are missing, it requests the whole
     * permissions array and the answer arrives in onRequestPermissionsResult; otherwise the splash
     * flow starts at once.
     */
    private void checkPermissions(Context context) {
        Log.e("SpawakenActivity", "setPermission");
        missingPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permissions[i]);
            }
        }

        if (missingPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        } else {
            showSplash();

        }
    }

    private void showPolicyDialog(Activity activity) {
        // 调用 SDK 函数显示对话框
        PermissionDialogManager dialogManager = new PermissionDialogManager(activity);
        dialogManager.showDialog();
    }

    /**
     * Runs the channel setup and the splash in one pass. With a proxy, the onCreate callback
     * launches the entry activity only when there is no splash picture; with a picture, the
     * animation end does it instead.
     */
    public void showSplash() {

        if (module != null) {


            if (module instanceof ChannelProxy) {

                ChannelProxy channelProxy = (ChannelProxy) module;
                FLogger.d("welcomeActivityProxy", String.valueOf(channelProxy));
                if (channelProxy != null) {

                    // Stored before its onCreate is called, so later lifecycle forwards reach this
                    // same instance.
                    this.proxy = channelProxy.getActivityProxy();
                    FLogger.d("welcomeActivityProxy", String.valueOf(this.proxy));
                    this.proxy.onCreate(SpawakenActivity.this, new StatusCallback() {
                        @Override
                        public void onSuccess(int code, String msg) {
                            FLogger.e(tag, "code:" + code + " msg:" + msg);
                            if (!hasSplashPic) {
                                startEntryActivity();
                            }

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            FLogger.d(tag, "code:" + code + " msg:" + msg);
                            if (!hasSplashPic) {
                                startEntryActivity();
                            }
                        }
                    });
                }
            }


        }
        if (hasSplashPic) {
            // Fades the splash from half to full opacity over 1500 ms; onAnimationEnd then
            // launches the entry activity.
            AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
            aa.setDuration(1500);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FLogger.d(tag, "onAnimationEnd");
                    startEntryActivity();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Drawable drawable = null;
            // The drawable name depends on orientation: landscape uses the _land variant, portrait
            // the plain one. Any other value, such as undefined, leaves drawable null and launches
            // immediately.
            int ori = getResources().getConfiguration().orientation;
            FLogger.d(tag, "ori:" + ori);

            // Initialised with this activity before any drawable is looked up by name.
            ResourceHelper.getInstance().init(this);
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                drawable = ResourceHelper.getInstance().getDrawableByName(String.format(Locale.CHINA,"%s_commonsdk_welecome_land", SdkawakenGameSdk.getKey()));
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                drawable = ResourceHelper.getInstance().getDrawableByName(String.format(Locale.CHINA,"%s_commonsdk_welecome", SdkawakenGameSdk.getKey()));
            }
            if (drawable == null) {
                FLogger.e(tag, "drawable == null");
                startEntryActivity();
            } else {
                FLogger.e(tag, "drawable:" + drawable);


                FrameLayout frameLayout = new FrameLayout(this);
                frameLayout.setBackground(drawable);

                // The animation is attached before setContentView shows the layout, so it plays
                // when the frame is first drawn.
                frameLayout.setAnimation(aa);
                setContentView(frameLayout);
            }
        } else {
            FLogger.e(tag, " this channel hasPic :false ");
            // Launches right away. If the channel callback also fires, the launched flag turns
            // that second call into a no-op.
            startEntryActivity();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the superclass handles it; skipped when no channel proxy was obtained.
        if (this.proxy != null) {
            this.proxy.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, finishing the activity, and only then is
        // the channel told.
        super.onBackPressed();
        if (this.proxy != null) {
            this.proxy.onBackPressed(SpawakenActivity.this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.proxy != null) {
            this.proxy.onConfigurationChanged(SpawakenActivity.this, newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Comes before any setContentView, which showSplash can reach during this same onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Kept in a field so showSplash can test whether the module offers a ChannelProxy.
        module = ModuleLoader.getInstance().getChannelModule(SpawakenActivity.this);
        FLogger.e("fusion_sdk", "onCreate");
        FLogger.e("fusion_sdk", "call channel sdk success ,classname:" + module.getModuleName());

        Log.e(getClass().getName(), "");

        // Defaults to false when the key is absent, which sends showSplash down the direct-launch
        // path.
        this.hasSplashPic = MetaDataUtils.getMetaBoolean(this, String.format(Locale.CHINA,"%s_splash_pic", SdkawakenGameSdk.getKey()), false);

        showSplash();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.proxy != null) {
            this.proxy.onDestroy(SpawakenActivity.this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.proxy != null) {
            this.proxy.onNewIntent(SpawakenActivity.this, intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        FLogger.e(tag, "onPause");
        if (this.proxy != null) {
            this.proxy.onPause(SpawakenActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's own request code drives the splash. Both outcomes of the grant loop
        // lead to showSplash, so a denial does not block startup.
        if (permissionRequestCode == requestCode) {
            boolean flag = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    flag = true;
                }
            }
            if (flag) {

                showSplash();

            } else {
                showSplash();
            }
        }
        // Every permission result, whatever its request code, is still forwarded to the channel.
        if (this.proxy != null) {
            this.proxy.onRequestPermissionsResult(SpawakenActivity.this, requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FLogger.e(tag, "onRestart");
        if (this.proxy != null) {
            this.proxy.onRestart(SpawakenActivity.this);
        }
    }

    @Override
    protected void onResume() {
        // Like the other lifecycle overrides, this calls super first, logs, and forwards to the
        // proxy when present.
        super.onResume();
        FLogger.e(tag, "welcomeActivityOnResume");
        if (this.proxy != null) {
            this.proxy.onResume(SpawakenActivity.this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        FLogger.e(tag, "onStart");
        if (this.proxy != null) {
            this.proxy.onStart(SpawakenActivity.this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FLogger.e(tag, "onStop");
        if (this.proxy != null) {
            this.proxy.onStop(SpawakenActivity.this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.proxy != null) {
            this.proxy.onWindowFocusChanged(SpawakenActivity.this, hasFocus);
        }
    }
}
