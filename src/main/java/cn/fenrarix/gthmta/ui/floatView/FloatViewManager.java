/*
 * Coordinates floating-ball views that live in a bound service. A lazily created singleton binds
 * FbawakenService through the application context. On connection it hands the service the activity
 * and the map of per-key FloatBallConfig entries. loadConfig fills the default entry from the
 * platform init result and starts background downloads of its png logos into a cache directory.
 * fetchVipConfig posts a request, decrypts the reply and adds a VIP entry, pushing it to the
 * service at once if it is already connected. Show and hide calls reach the service only while it
 * is connected, and a shared suppressed flag gates calls that are not forced; release tears the
 * binding down and clears the singleton.
 */
package cn.fenrarix.gthmta.ui.floatView;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.fenrarix.sdk.ApiClient;
import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.sdk.TaskExecutor;
import cn.fenrarix.app.entities.PlatformInitResult;
import com.fenrarix.wfatke.utils.FileDownloader;
import cn.fenrarix.sdk.support.http.FailureCallback;
import cn.fenrarix.sdk.support.http.RequestDispatcher;
import cn.fenrarix.sdk.support.http.SuccessCallback;
import cn.fenrarix.gthmta.util.Base64Util;
import cn.fenrarix.gthmta.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatViewManager {

    /**
     * Nulled by release, so the next getInstance builds a fresh manager with no binding and an
     * empty config map.
     */
    private static FloatViewManager instance;
    /**
     * Within this class it is assigned only in the VIP branches of applyVisibility and applyShow,
     * and both store true. Once it is set, calls with both flags false no longer pause or resume
     * the views.
     */
    boolean suppressed = false;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Every forwarding method
     * checks it for null first, so calls made before the connection exists are dropped rather than
     * queued.
     */
    private FbawakenService floatService = null;
    /**
     * Last activity passed to bindToService; the connection callback, the VIP request, the
     * UI-thread post and unbinding all use it.
     */
    private Activity activity = null;
    /**
     * These four fields hold the absolute cache paths of the light, dark, left and right logos, in
     * that order, as set by loadConfig. A path is stored as soon as the url is accepted, even if
     * its download has not finished yet.
     */
    private String firstLogoPath;
    private String secondLogoPath;
    private String thirdLogoPath;
    private String fourthLogoPath;
    /**
     * Non-null once bindToService has run; release treats it as the sign that a binding exists.
     */
    private Intent serviceIntent = null;
    /**
     * True once loadConfig has seen isdisplay equal to "1"; it is never reset here.
     */
    private boolean configured;
    /**
     * Keyed by FLOAT_VIEW_KEY and VIP_FLOAT_VIEW_KEY. The whole map is handed to the service on
     * connection, so entries added before binding completes are still shown.
     */
    private HashMap<String, FloatBallConfig> viewConfigs = new HashMap<>(2);
    //定义一个ServiceConnection对象
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast ties this connection to FbawakenService's binder type.
            floatService = ((FbawakenService.FlyingBallServiceBinder) service).getService();
            // Views are built from whatever configs the map holds at the moment of connection.
            floatService.initFloatViews(activity, viewConfigs);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            floatService = null;
        }

    };
    public static final String FLOAT_VIEW_KEY = "float_view";
    public static final String VIP_FLOAT_VIEW_KEY = "vip_float_view";

    private FloatViewManager() {
    }

    /**
     * Returns the cache location for a png url without checking whether the file exists. It
     * returns null for empty or non-png urls, which makes loadConfig leave that logo path
     * unchanged.
     */
    private File resolveImageFile(Activity activity, String url) {
        if (!TextUtils.isEmpty(url) && url.endsWith("png")) {
            return getCachedFile(activity, url, "png");
        }
        return null;
    }

    /**
     * Lazily creates the manager; the lock covers only the construction step.
     */
    public static FloatViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatViewManager.class) {
                instance = new FloatViewManager();
            }
        }
        return instance;
    }

    /**
     * Downloads a png url into the cache unless the .png file is already there. The download
     * writes to a .tmpl sibling that is renamed to .png only on completion, so a .png in the cache
     * is always a finished file. A leftover temporary file from an earlier attempt is deleted
     * first, and a failed download removes its own. The work runs on TaskExecutor, so this method
     * returns before the file exists. Empty or non-png urls are ignored.
     */
    private void preloadImage(Activity activity, String url) {
        if (!TextUtils.isEmpty(url) && url.endsWith("png")) {
            File realFile = getCachedFile(activity, url, "png");
            if (realFile.exists()) {
                return;
            }
            File tmpFile = getCachedFile(activity, url, "tmpl");
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            FileDownloader downloadTask = new FileDownloader(url, tmpFile.getAbsolutePath(), new FileDownloader.DownloadListener() {
                @Override
                public void onProgress(int i) {
                    Logger.d("progress:" + i);
                }

                @Override
                public void onComplete() {
                    Logger.d("download onComplete:");
                    tmpFile.renameTo(realFile);
                }

                @Override
                public void onFailure() {
                    tmpFile.delete();
                }

            });

            TaskExecutor.getInstance().execute(downloadTask);
        }
    }

    /**
     * Acts only once bound: it destroys the views if the service has connected, unbinds (the
     * binding is the application's) and drops the singleton.
     */
    public void release() {

        if (serviceIntent != null) {
            if (floatService != null) {
                floatService.destroyFloatViews();
            }
            activity.getApplicationContext().unbindService(serviceConnection);
            // After this, getInstance returns a new manager whose configs and logo paths start
            // empty.
            instance = null;
        }
    }

    /**
     * Forces a pause through the first branch of applyVisibility, which bypasses the suppressed
     * gate.
     */
    public void hide() {
        if (floatService != null) {
            applyVisibility(true, false);
        }
    }

    /**
     * Pauses the views when forced, or when called for VIP (which also sets suppressed), or
     * otherwise only while suppressed is false. Example: after applyVisibility(false, true), a
     * later applyVisibility(false, false) does nothing, but applyVisibility(true, false) still
     * pauses.
     */
    public void applyVisibility(boolean ignoreAutoShowGate, boolean showVipButton) {
        if (ignoreAutoShowGate) {
            if (floatService != null) {
                floatService.pauseFloatViews();
            }
        } else if (showVipButton) {
            if (floatService != null) {
                floatService.pauseFloatViews();
            }
            suppressed = showVipButton;
        } else if (!suppressed) {
            if (floatService != null) {
                floatService.pauseFloatViews();
            }
        }
    }

    /**
     * Forces a resume through the first branch of applyShow, so the suppressed flag does not block
     * it.
     */
    public void show(Activity activity) {
        if (floatService != null) {
            applyShow(activity, true, false);
        }
    }

    /**
     * Same gate as applyVisibility, but it resumes the views for the given activity. The two
     * methods share the suppressed flag, so a VIP call to either one blocks unforced calls to
     * both.
     */
    public void applyShow(Activity activity, boolean ignoreAutoShowGate, boolean showVipButton) {
        if (ignoreAutoShowGate) {
            if (floatService != null) {
                floatService.resumeFloatViews(activity);
            }
        } else if (showVipButton) {
            if (floatService != null) {
                floatService.resumeFloatViews(activity);
            }
            suppressed = showVipButton;
        } else if (!suppressed) {
            if (floatService != null) {
                floatService.resumeFloatViews(activity);
            }
        }
    }

    /**
     * Passes both flags unchanged to the service's updateFlyingBallState; the call is ignored
     * while the service is not connected.
     */
    public void updateLayout(boolean k, boolean j) {
        if (floatService != null) {
            floatService.updateFlyingBallState(k, j);
        }
    }

    public String getSecondLogoPath() {
        return secondLogoPath;
    }

    /**
     * Maps a url to imgcache/<Base64Util.encode(url)>.<extension> under the app cache directory.
     * The third argument is the extension, for example "png" or "tmpl", so the finished and
     * temporary files of one url share a base name. The imgcache directory is created on demand.
     */
    public File getCachedFile(Context context, String url, String png) {
        String fileName = Base64Util.encode(url);
        File cacheDir = new File(context.getCacheDir(), "imgcache");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return new File(cacheDir, fileName + "." + png);
    }

    public String getThirdLogoPath() {
        return thirdLogoPath;
    }

    public String getFirstLogoPath() {
        return firstLogoPath;
    }

    public String getFourthLogoPath() {
        return fourthLogoPath;
    }

    public boolean isConfigured() {
        return configured;
    }

    /**
     * Records the activity, then binds only while no service is connected. BIND_AUTO_CREATE
     * creates the service if needed, and the views are built later in onServiceConnected.
     */
    public void bindToService(Activity activity) {
        this.activity = activity;
        if (floatService == null) {
            synchronized (FloatViewManager.class) {
                serviceIntent = new Intent(this.activity, FbawakenService.class);
                //绑定指定服务
                this.activity.getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * Returns without changing anything unless isdisplay is exactly "1". Each of the four logos
     * gets a path and a download only if its url is a non-empty png url; otherwise its path keeps
     * its previous value, which is null at first. The login logo is downloaded but no path is kept
     * for it. The resulting config reaches the service only at connect time, because nothing here
     * pushes it to an already connected service.
     */
    public void loadConfig(Activity activity, PlatformInitResult initResult) {
        String displayvalue = initResult.getIsdisplay();
        if (!"1".equals(displayvalue)) {
            return;
        }
        configured = true;
        File flightImgFile = resolveImageFile(activity, initResult.getLightLogo());
        if (flightImgFile != null) {
            firstLogoPath = flightImgFile.getAbsolutePath();
            preloadImage(activity, initResult.getLightLogo());
        }

        File flightImg2File = resolveImageFile(activity, initResult.getDarkLogo());
        if (flightImg2File != null) {
            secondLogoPath = flightImg2File.getAbsolutePath();
            preloadImage(activity, initResult.getDarkLogo());
        }

        File realLeft = resolveImageFile(activity, initResult.getLeftLogo());
        if (realLeft != null) {
            thirdLogoPath = realLeft.getAbsolutePath();
            preloadImage(activity, initResult.getLeftLogo());
        }

        File realRight = resolveImageFile(activity, initResult.getRightLogo());
        if (realRight != null) {
            fourthLogoPath = realRight.getAbsolutePath();
            preloadImage(activity, initResult.getRightLogo());
        }

        //预加载登录logo
        preloadImage(activity, initResult.getLoginLogo());


        // The right logo path comes before the left one, the same order the VIP config below uses
        // for its right and left urls.
        FloatBallConfig floatBallConfig = new FloatBallConfig(
                42,
                2,
                firstLogoPath,
                secondLogoPath,
                fourthLogoPath,
                thirdLogoPath,
                null,
                null,
                ""
        );

        viewConfigs.put(FLOAT_VIEW_KEY, floatBallConfig);
    }

    /**
     * Does nothing unless CbawakenService.userInfo is set. The user id and headers are built into
     * the buoy url, which is requested by POST; the reply is decrypted and its vip_buoy object
     * parsed. An empty body or a missing vip_buoy ends the callback silently, and JSON errors are
     * only printed. It uses the activity recorded by bindToService.
     */
    public void fetchVipConfig(Map<String, String> headers) {
        if (CbawakenService.userInfo != null) {
            String base3url = CbawakenService.userInfo.userId;
            String url = ApiClient.getInstance(activity).buildBuoyUrl(base3url, headers);
            RequestDispatcher.getInstance().request(RequestDispatcher.HttpMethod.POST, url, new SuccessCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    try {
                        String decryptString = ApiClient.getInstance(activity).decryptResponse(s);
                        JSONObject jsonObject = new JSONObject(decryptString);
                        JSONObject buoy = jsonObject.optJSONObject("vip_buoy");
                        if (buoy == null) {
                            return;
                        }
                        // Absent keys default to empty strings and location defaults to 1. The
                        // whole buoy JSON is also passed to the config as its last argument.
                        String qq_list = buoy.optString("qq_list", "");
                        String light_logo = buoy.optString("light_logo", "");
                        String dark_logo = buoy.optString("dark_logo", "");
                        String left_logo = buoy.optString("left_logo", "");
                        String right_logo = buoy.optString("right_logo", "");
                        String top_logo = buoy.optString("top_logo", "");
                        String bottom_logo = buoy.optString("bottom_logo", "");
                        String qq = buoy.optString("qq", "");
                        int location = buoy.optInt("location", 1);
                        String status = buoy.optString("status", "");
                        String desc = buoy.optString("desc", "");

                        // Each logo url is cached in the background, with empty or non-png entries
                        // skipped by preloadImage. Unlike loadConfig, the config below receives
                        // the logo urls themselves, not cache paths.
                        if (activity != null) {
                            FloatViewManager.this.preloadImage(activity, light_logo);
                            FloatViewManager.this.preloadImage(activity, dark_logo);
                            FloatViewManager.this.preloadImage(activity, left_logo);
                            FloatViewManager.this.preloadImage(activity, top_logo);
                            FloatViewManager.this.preloadImage(activity, right_logo);
                            FloatViewManager.this.preloadImage(activity, bottom_logo);
                        }


                        FloatBallConfig config = new FloatBallConfig(
                                42,
                                location,
                                light_logo,
                                dark_logo,
                                right_logo,
                                left_logo,
                                top_logo,
                                bottom_logo,
                               buoy.toString()
                        );
                        // Putting under the same key replaces any earlier VIP config, so a
                        // repeated fetch leaves a single entry.
                        viewConfigs.put(VIP_FLOAT_VIEW_KEY, config);

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // not bound yet: the config is picked up from viewConfigs on connect
                                if (floatService != null) {
                                    floatService.addFloatView(activity,VIP_FLOAT_VIEW_KEY,config);
                                }
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new FailureCallback() {
                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();

                }
            });
        }
    }


}
