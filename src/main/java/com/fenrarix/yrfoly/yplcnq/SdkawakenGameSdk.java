/*
 * Game-facing singleton that forwards calls to the channel module and to FusionSdk.
 * onApplicationCreate resolves the module through ModuleLoader, but only in the main process.
 * Login, pay, data upload, exit, ad and real-name calls are then passed to that module. While the
 * module is null, each of these calls logs and returns, or returns a default value. Lifecycle
 * callbacks go to FusionSdk, and the context field is refreshed on attach, create, init, pause and
 * resume. onApplicationCreate must run before initawakenSdk; otherwise init reports initFailed.
 */
package com.fenrarix.yrfoly.yplcnq;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import cn.fenrarix.sdk.SdkFacade;

import com.fenrarix.wfatke.bean.RealUserawakenNameBean;
import com.fenrarix.wfatke.primary.listenercallbacks.RealUserawakenNameCallback;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.base.utils.ProcessUtils;
import com.fenrarix.wfatke.utils.CrashReporter;
import com.fenrarix.wfatke.utils.DeviceDetails;
import com.fenrarix.sdk.callback.SdkawakenInterface;
import com.fenrarix.sdk.module.CommonInterface;
import com.fenrarix.sdk.module.ModuleLoader;

import java.lang.reflect.Method;

/**
 * 功能：游戏接口类<br>
 * 描述：游戏中可以调用此类来完成对应功能，如登录、支付等。。<br>
 */
public class SdkawakenGameSdk {

    /**
     * Ad type codes for showawakenAd; they are passed unchanged to the channel module's showAd.
     */
    public static final int TYPE_AD_OPPO = 1;
    public static final int TYPE_AD_BANNER = 2;
    public static final int TYPE_AD_REWARDED = 3;
    public static final int TYPE_AD_INSERT_REWARDED = 4;
    public static final int TYPE_AD_INSERT = 5;


    /**
     * Handed to the channel module's showAd, which reports the ad result through it.
     */
    public interface AdCallback {
        void onSuccess(String type);

        void onFailure(String msg);
    }

    private static volatile SdkawakenGameSdk instance;

    /**
     * ModuleLoader uses this key to build the meta-data name "awaken_userimp".
     */
    public static String getKey() {
        return "awaken";
    }

    //当前使用的渠道模块实现
    private CommonInterface channelModule;
    /**
     * Last context recorded by the lifecycle methods. It is the Application itself after
     * onApplicationCreate, and the application context after init, pause or resume.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    private SdkawakenGameSdk() {
    }

    public static SdkawakenGameSdk getInstance() {
        if (instance == null) {
            synchronized (SdkawakenGameSdk.class) {
                if (instance == null) {
                    instance = new SdkawakenGameSdk();
                }
            }
        }
        return instance;
    }

    /**
     * 功能：获取渠道ID<br>
     * 描述：返回渠道id<br>
     */
    public int getChannelId() {
        // Returns 0 when no channel module was loaded.
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelId,channelModule == null");
            return 0;
        }
        return channelModule.getChannelId();
    }

    /**
     * 功能：获取SDK版本<br>
     * 描述：返回SDK版本信息<br>
     */
    public String getChannelVersion() {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelVersion,channelModule == null");
            // Returns the string "0" when no module was loaded.
            return "0";
        }
        return channelModule.getChannelVersion();
    }

    public String getPackageId() {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelVersion,channelModule == null");
            // Falls back to "0", the same default as getChannelVersion.
            return "0";
        }
        return channelModule.getGamePackageId();
    }

    /**
     * 功能：获取渠道名称<br>
     * 描述：获取渠道名称<br>
     */
    public String getChannelName() {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> getChannelName,channelModule == null");
            // Returns an empty name rather than null when no module was loaded.
            return "";
        }
        return channelModule.getChannelName();
    }

    /**
     * 功能：SDK初始化接口<br>
     * 描述：调用SDK初始化功能<br>
     *
     * @param activity     Activity对象
     * @param fusionCallback 初始化结果回调, initFailed初始化失败回调.
     */
    public void initawakenSdk(final Activity activity, final SdkawakenInterface fusionCallback) {
        // The context is recorded before the callback check, so it is stored even when the call
        // returns early.
        context = activity.getApplicationContext();
        if (fusionCallback == null) {
            Log.e("fusion_sdk", "CommonSdk -> init listener is empty!");
            return;
        }
        context = activity.getApplicationContext();
        // channelModule is only set by onApplicationCreate, so skipping that call, or a failed
        // module load, ends here through initFailed.
        if (channelModule == null) {
            fusionCallback.initFailed("call channelsdk fail");
            return;
        }
        // FusionSdk receives the activity-create event before the channel module starts its own
        // initialisation.
        FusionSdk.getInstance().onActivityCreate(activity);
        channelModule.initModule(activity, fusionCallback);
    }

    public void onGetRealNameInfo(Activity activity, RealUserawakenNameCallback callback) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> onGetRealNameInfo,channelModule == null");
            return;
        }
        channelModule.onGetRealNameInfo(activity, callback);
    }

    /**
     * 功能：显示悬浮按钮<br>
     * 描述：显示悬浮按钮<br>
     * 0)显示悬浮按钮在用户进入游戏之后调用：showFloatView
     */
    public void showFloatView(Activity activity) {
        // Goes straight to SdkFacade rather than the channel module, so it works even when no
        // module was loaded.
        SdkFacade.getInstance().updateFloatView(activity, true);
    }

    /**
     * 功能：隐藏悬浮按钮<br>
     * 描述：隐藏悬浮按钮<br>
     * 0)隐藏悬浮按钮在悬浮框消失之前调用：hideFloatView
     */
    public void hideFloatView(Activity activity) {
        SdkFacade.getInstance().updateFloatView(activity, false);
    }

    /**
     * 功能：登录接口<br>
     * 描述：调用渠道的登录界面<br>
     * 0)登录接口调用登录界面：login
     */
    public void loginawakenAccount(Activity activity) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> login,channelModule == null");
            return;
        }
        channelModule.login(activity);
    }

    /**
     * 功能：注销接口<br>
     * 描述：注销<br>
     * 0)注销接口调用登录注销：logout
     *
     * @param conformExit 是否需要注销确认弹框
     */
    public void logoutawakenAccount(Activity activity, boolean conformExit) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> logout,channelModule == null");
            return;
        }
        channelModule.logout(activity, conformExit);
    }

    /**
     * 功能：支付<br>
     * 描述：支付接口<br>
     * 0)支付调用：pay
     */
    public void startawakenPay(Activity activity, SdkawakenPayBean fusionPayBean) {
        // A null bean is rejected before the module check; the bean is not checked with verify()
        // here.
        if (fusionPayBean == null) {
            Log.e("fusion_sdk", "CommonSdk -> pay,is empty!");
            return;
        }
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> pay,channelModule == null");
            return;
        }
        channelModule.pay(activity, fusionPayBean);
    }

    /**
     * 功能：提交游戏角色数据<br>
     * 描述：提交游戏角色数据<br>
     * 0)数据资料上传接口：submitExtraData
     *
     * @param activity         Activity对象
     * @param fusionUserExtraData 角色信息对象
     */
    public void uploadawakenData(Activity activity, SdkawakenUserBean fusionUserExtraData) {
        if (fusionUserExtraData == null) {
            Log.e("fusion_sdk", "CommonSdk -> submitData,is empty!");
            return;
        }
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> submitExtraData,channelModule == null");
            return;
        }
        channelModule.submitData(activity, fusionUserExtraData);
    }

    /**
     * 功能：退出确认框<br>
     * 描述：弹出退出确认与渠道包退出确认异同<br>
     * 0)退出确认框：exit
     */
    public void exitawaken(Activity activity) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> exit,channelModule == null");
            return;
        }
        channelModule.exit(activity);
    }


    /**
     * 功能：获取utma<br>
     * 描述：context 必须是 Activity，否则抛出异常<br>
     */
    public String getUtma(Context context) throws Exception {
        // Only an Activity is accepted; any other Context makes this throw a checked Exception.
        if (!(context instanceof Activity)) {
            throw new Exception("CommonSdk -> getUtma,context is not an Activity object");
        }
        return DeviceDetails.getInstance(context).getUtma();

    }

    /**
     * 功能：上报防沉迷<br>
     * 描述：防沉迷<br>
     *
     * @param activity 上下文
     * @param time     时间（秒）
     */
    public void uploadAccountTimes(Activity activity, long time) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> uploadAccountTimes,channelModule == null");
            return;
        }
        channelModule.uploadAccountTimes(activity, time);
    }

    public void checkRealNameInfo(Activity activity, RealUserawakenNameBean bean) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> checkRealNameInfo,channelModule == null");
            return;
        }
        channelModule.checkRealNameInfo(activity, bean);
    }

    public void showawakenAd(Activity activity, int adType, String adId, AdCallback adCallback) {
        if (channelModule == null) {
            Log.e("fusion_sdk", "CommonSdk -> FusionBannerAd,channelModule == null");
            return;
        }
        channelModule.showAd(activity, adType, adId, adCallback);
    }


    /**
     * Calls, by reflection, a public one-String method named tag on the module's class. For
     * example, optcApi("foo", "bar") runs channelModule.foo("bar"). If no module is loaded,
     * nothing happens; a missing method or a failing call is only logged.
     */
    public void optcApi(String tag, String msg) {
        if (channelModule != null) {
            try {
                Class<?> clz = Class.forName(channelModule.getModuleName());
                Method api;
                api = clz.getMethod(tag, String.class);
                api.invoke(channelModule, msg);
            } catch (Exception e) {
                FLogger.e("fusion_sdk", "Special API exception of execution channel");
                FLogger.Ex("fusion_sdk", e);
            }
        }
    }

    /*******************************************************************
     *
     * 	framework
     *
     *
     *******************************************************************/

    /**
     * 0)framework初始化调用
     */
    public void onApplicationCreate(Application application) {
        // Runs only in the main process, where the process name equals the package name. Other
        // processes skip all setup, so channelModule stays null there.
        if (!application.getPackageName().equals(ProcessUtils.getProcessName(application))) {
            return;
        }
        this.context = application;
        // The crash reporter is set up before the module is loaded, so the channel name and
        // version can be attached to it right after.
        CrashReporter.getInstance().init(application);
        channelModule = ModuleLoader.getInstance().getChannelModule(application);
        if (channelModule != null) {
            CrashReporter.getInstance().setChannelInfo(channelModule.getChannelName(), channelModule.getChannelVersion());
        }
        // FusionSdk's onCreate runs after the channel module has been resolved.
        FusionSdk.getInstance().onCreate(application);
    }

    /**
     * 1)phone配置更改调用
     */
    public void onApplicationConfigurationChanged(Application application, Configuration configuration) {
        FusionSdk.getInstance().onConfigurationChanged(application, configuration);
    }

    /**
     * 2)phone终止进程调用
     */
    public void onApplicationTerminate(Application application) {
        FusionSdk.getInstance().onTerminate(application);
    }

    /**
     * framework回调
     *
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }


    public void onApplicationAttachBaseContextInApplication(Application application, Context context) {
        // On Android, attachBaseContext comes before Application.onCreate, so this gives the SDK a
        // context earliest.
        this.context = context;
        FusionSdk.getInstance().onAttachBaseContext(application, context);
    }

    /**
     *
     * framework回调
     *
     */
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        FusionSdk.getInstance().onActivityConfigurationChanged(activity, configuration);
    }

    /**
     *
     * framework回调
     *
     */
    public void onStart(Activity activity) {
        FusionSdk.getInstance().onStart(activity);
    }

    /**
     *
     * framework回调
     *
     */
    public void onPause(Activity activity) {
        FusionSdk.getInstance().onPause(activity);
        // The application context is refreshed on pause and again on resume.
        context = activity.getApplicationContext();

    }

    /**
     *
     * framework回调
     *
     */
    public void onResume(Activity activity) {
        FusionSdk.getInstance().onResume(activity);
        context = activity.getApplicationContext();

    }

    /**
     *
     * framework回调
     *
     */
    public void onStop(Activity activity) {
        FusionSdk.getInstance().onStop(activity);
    }

    /**
     *
     * framework回调
     *
     */
    public void onDestroy(Activity activity) {
        FusionSdk.getInstance().onDestroy(activity);
    }

    /**
     *
     * framework回调
     *
     */
    public void onNewIntent(Activity activity, Intent intent) {
        FusionSdk.getInstance().onNewIntent(activity, intent);
    }

    /**
     *
     * framework回调
     *
     */
    public void onRestart(Activity activity) {
        FusionSdk.getInstance().onRestart(activity);
    }

    /**
     *
     * framework回调
     *
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        FusionSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FusionSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    public void onBackPressed(Activity activity) {
        FusionSdk.getInstance().onBackPressed(activity);
    }
}
