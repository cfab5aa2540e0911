/*
 * Runs SDK start-up in stages. The constructor reads the base URL from meta-data and submits a
 * settings fetch at once. initialize leads to startChannelInit, which waits for those settings and
 * then initializes the channel SDK on the UI thread. Channel success leads to startInit, which
 * calls the init endpoint up to three times, copies server values into PolymerParams and
 * UrlConfig, then shows a notice or goes straight to the update check. Any failed stage ends in
 * SdkCallbackProxy.instance.initFailed.
 */
package com.fenrarix.wfatke.primary;

import android.app.Activity;
import android.text.TextUtils;

import com.fenrarix.sdk.callback.SdkawakenInterface;
import com.fenrarix.sdk.module.CommonInterface;
import com.fenrarix.wfatke.core.SdkCallbackProxy;
import com.fenrarix.fusion.net.SdkClient;
import com.fenrarix.fusion.net.UrlConfig;
import cn.fenrarix.sdk.TaskExecutor;
import cn.fenrarix.sdk.support.http.ThreadPoolHolder;
import com.fenrarix.wfatke.bean.InitReport;
import com.fenrarix.wfatke.bean.InitResult;
import com.fenrarix.wfatke.collect.ConfigReporter;
import com.fenrarix.wfatke.fpzqzg.biqwzd.GsonUtil;
import com.fenrarix.wfatke.bean.UrlResult;
import com.fenrarix.wfatke.liagzb.NtawakenActivity;
import com.fenrarix.wfatke.primary.listenercallbacks.PageFinishListener;
import com.fenrarix.wfatke.primary.listenercallbacks.initListener;
import com.fenrarix.wfatke.utils.CrashReporter;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.utils.MetaDataUtils;
import com.fenrarix.wfatke.utils.NetworkUtil;
import com.fenrarix.wfatke.utils.ResourceHelper;
import com.fenrarix.wfatke.utils.UiUtils;
import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;
import com.fenrarix.yrfoly.yplcnq.SdkawakenReport;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkInitializer {
    protected static String logTag = "fusion_sdk";
    /**
     * Not assigned in this class; it must be set before a successful init reaches the ban flag and
     * the update check, which dereference it.
     */
    public SdkSessionManager sdkStateHandler;
    private CommonInterface commonInterface;
    /**
     * Set to true only after an init response with code 0.
     */
    public boolean channelInited;
    public Activity activity;
    private PolymerChannelSdk channelSdk;
    /**
     * Once true, later startChannelInit calls skip the settings fetch and start the channel SDK
     * directly.
     */
    boolean configLoaded = false;
    /**
     * Static, so every new instance overwrites the value read by any fetch task that has not
     * started yet.
     */
    public static String baseUrl = "";
    /**
     * Set from the init response's xieyi_url value, or an empty string when that value is absent.
     */
    public String agreementUrl = "";
    /**
     * Holds the settings request started in the constructor, and is cleared to null once settings
     * load with code 0.
     */
    public Future<UrlResult> urlFuture;

    public SdkInitializer(Activity activity, CommonInterface commonInterface, PolymerChannelSdk channelSdk) {
        this.activity = activity;
        this.commonInterface = commonInterface;
        this.channelSdk = channelSdk;
        baseUrl = MetaDataUtils.getMetaString(activity, String.format(Locale.CHINA, "%s_url", SdkawakenGameSdk.getKey()));
        // The task runs on the executor and reads the static baseUrl when it starts, so it is set
        // first.
        urlFuture = fetchUrlConfig();
    }

    /**
     * A null or empty message becomes "no message" before it reaches the callback.
     */
    protected final void notifyInitFailed(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "no message";
        }
        SdkCallbackProxy.instance.initFailed(msg);
    }

    /**
     * Called from channelInitListener.initSuc, so it runs only after the channel SDK reports
     * success. The work happens on a TaskExecutor thread.
     */
    public void startInit() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With no network, init fails at once with no retry.
                if (!NetworkUtil.isNetworkAvailable(activity)) {
                    UiUtils.showSingleToast(activity, "no network detected...");
                    notifyInitFailed("no network");
                    return;
                }
                InitResult initResult = null;
                // Only a response that parses but has a non-zero code is retried. A null result,
                // data or d aborts with no retry. For example, codes 1, 1, 0 break out on the
                // third pass, while 1, 1, 1 fall through to the failure branch. Values from failed
                // attempts are still applied, because parsing runs before the code check.
                for (int i = 0; i < 3; i++) {
                    String url = UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "init", "");
                    initResult = SdkClient.request(commonInterface, url, channelSdk.getChannelInitSpecialParam(),
                            InitResult.class);
                    if (initResult == null) {
                        notifyInitFailed("the server returned an exception");
                        return;
                    } else if (initResult.getData() == null) {
                        notifyInitFailed("parsing data exception");
                        return;
                    } else if (initResult.getData().getD() == null) {
                        notifyInitFailed("analysis data d exception");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(initResult.getData().getD());
                        FLogger.d("链接地址：" + jsonObject);
                        agreementUrl = jsonObject.optString("xieyi_url", "");
                        // Each value overrides only when its key is present, so absent keys keep
                        // the manifest or earlier-attempt values.
                        if(jsonObject.has("package_status")){ 
                            PolymerParams.getInstance().setPackageStatus(jsonObject.getString("package_status"));
                        }
                        if(jsonObject.has("tf_planid")){ 
                            PolymerParams.getInstance().setTfPlanId(jsonObject.getString("tf_planid"));
                        }
                        if(jsonObject.has("tf_pfname")){ 
                            PolymerParams.getInstance().setTfPfName(jsonObject.getString("tf_pfname"));
                        }
                        if(jsonObject.has("package_id")){ 
                            PolymerParams.getInstance().setPackageId(jsonObject.getString("package_id"));
                        }
                        if(jsonObject.has("cfg")){
                            // The reporter is built from the whole d text, not just the cfg entry.
                            channelSdk.configReporter = new ConfigReporter(GsonUtil.GsonToBean(initResult.getData().getD(), InitReport.class));
                        }
                        if(jsonObject.has("pay_url")){ 
                            UrlConfig.payUrl = jsonObject.getString("pay_url");
                        }
                        if(jsonObject.has("channel_expand")){ 
                            // channel_expand arrives as a JSON string and is parsed again.
                            JSONObject channel_expand = new JSONObject(jsonObject.getString("channel_expand")); 
                            FLogger.d("广告json：："+channel_expand);
                            if(channel_expand.has("reward_id")){ 
                                PolymerParams.getInstance().setRewardId(channel_expand.getString("reward_id"));
                            }
                            if(channel_expand.has("open_id")){ 
                                PolymerParams.getInstance().setOpenId(channel_expand.getString("open_id"));
                            }
                            if(channel_expand.has("banner_id")){ 
                                PolymerParams.getInstance().setBannerId(channel_expand.getString("banner_id"));
                            }
                            if(channel_expand.has("insert_id")){ 
                                PolymerParams.getInstance().setInsertId(channel_expand.getString("insert_id"));
                            }
                            if(channel_expand.has("insert_reward_id")){ 
                                PolymerParams.getInstance().setInsertRewardId(channel_expand.getString("insert_reward_id"));
                            }
                            if(channel_expand.has("native_id")){ 
                                PolymerParams.getInstance().setNativeId(channel_expand.getString("native_id"));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (initResult.getCode() == 0) {
                        break;
                    }
                    FLogger.e(logTag, String.format(Locale.getDefault(),
                            "The %d initialization failed", i + 1));
                }

                // initResult is non-null here, because every null case returned inside the loop.
                if (initResult.getCode() != 0) {
                    FLogger.v(logTag, "initResult.getCode() :" + initResult.getCode());
                    UiUtils.showSingleToast(activity, "platform initialization failed, please check network restart and try again");
                    notifyInitFailed(ResourceHelper.getInstance().getStringByName("awaken_string_init_fail"));
                    return;
                }
                FLogger.d(logTag, "initResult:" + initResult);

                channelInited = true;

                // The server ban flag is handed to the session manager.
                sdkStateHandler.dialogBlocking = initResult.isBan();

                // With no notice, the update check runs directly on this worker thread. With a
                // notice, it runs on a new TaskExecutor task after the notice page finishes.
                if (initResult.getInit_notice() == null) {
                    FLogger.v(logTag, "no announcement configured init_notice == null");
                    sdkStateHandler.checkUpdate();
                } else {
                    NtawakenActivity.startNotice(activity, initResult.getInit_notice().getNotice_cfg(), initResult.getInit_notice().getType_id(),
                            new PageFinishListener() {
                        @Override
                        public void pageFinish() {
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    sdkStateHandler.checkUpdate();
                                }
                            });
                        }
                    });
                }
                // Drops the response payload once every value has been copied out.
                initResult.setData(null);
            }
        });
    }

    /**
     * Runs on the ThreadPoolHolder executor and reads the static baseUrl when the task starts. The
     * raw settings JSON goes to channelSdk.onSetUrl and is saved in UrlConfig before the result is
     * returned. Anything thrown inside surfaces as an ExecutionException from get.
     */
    Future<UrlResult> fetchUrlConfig() {
        return ThreadPoolHolder.getExecutor().submit(new Callable<UrlResult>() {
            @Override
            public UrlResult call() throws Exception {
                String baseUrl = SdkInitializer.baseUrl;
                Map<String, String> params = SdkClient.buildParams(SdkawakenGameSdk.getInstance().getContext(),
                        channelSdk.getChannelName(),
                        String.valueOf(channelSdk.getChannelId()),
                        channelSdk.getChannelVersion());
                String url = UrlConfig.getInstance().buildUrl(baseUrl, "api_url", "get_setting");
                UrlResult result = SdkClient.request(url, params, UrlResult.class);
                String urlRaw = result.buildJson();
                channelSdk.onSetUrl(urlRaw);
                UrlConfig.getInstance().saveConfig(urlRaw);
                return result;
            }
        });
    }

    /**
     * If settings are already loaded, the channel SDK starts on the caller's thread. Otherwise a
     * worker waits for the settings and then posts the start to the UI thread.
     */
    public void startChannelInit() {
        if (configLoaded) {
            channelSdk.initChannel(activity, channelInitListener);
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A still pending request is awaited; a finished one is fetched again.
                    Future<UrlResult> future = urlFuture;
                    // A request that failed or returned a non-zero code is therefore retried by
                    // the next call instead of reusing its stale result.
                    if (future.isDone()) {
                        future = fetchUrlConfig();
                    }
                    // Blocks this TaskExecutor thread until the settings request completes.
                    UrlResult result = future.get();
                    if (result != null && result.getCode() == 0) {
                        urlFuture = null;
                        configLoaded = true;
                        // The channel SDK is always initialized on the UI thread after a fresh
                        // settings load.
                        UiUtils.runOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                channelSdk.initChannel(activity, channelInitListener);
                            }
                        });
                        return;
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Reached on a null result, a non-zero code, or an exception, so a later call
                // fetches again.
                configLoaded = false;
                notifyInitFailed("读取配置失败");
            }
        });
    }

    /**
     * The callback target is set before anything can fail, so every later initFailed reaches it.
     * The activity passed here replaces the one given to the constructor, and a synchronous
     * exception is reported as an init failure.
     */
    public void initialize(Activity activity, SdkawakenInterface sdkawakenInterface) {
        SdkawakenReport.getInstance().init(activity);
        try {
            SdkCallbackProxy.instance.setTarget(sdkawakenInterface);
            this.activity = activity;
            CrashReporter.getInstance().uploadAsync(channelSdk.getChannelName(), channelSdk.getChannelVersion());
            startChannelInit();
        } catch (Exception e) {
            e.printStackTrace();
            notifyInitFailed(e.getMessage());
        }
    }

    /**
     * Passed to initChannel. Success moves on to startInit. Failure goes straight to the proxy
     * with a prefix, bypassing notifyInitFailed's empty-message substitution.
     */
    public final initListener channelInitListener = new initListener() {
        @Override
        public void initFailed(String msg) {
            FLogger.i(logTag, "callback CP channel SDK initialization failed:" +
                    msg);
            SdkCallbackProxy.instance.initFailed("channel initialization failed:" + msg);
        }

        @Override
        public void initSuc(Map<String, String> extra) {
            FLogger.i(logTag, "channel sdk init success :" +
                    (extra != null ? extra.toString() : "null"));
            startInit();
        }
    };
}
