/*
 * Drives the session after init and login: it checks spread info to finish init, hands the login
 * result to the game, then schedules follow-up work. Blocking requests run on TaskExecutor and
 * send their results to mainHandler, whose message codes route to payment, web payment, notices,
 * the loading dialog, the package restriction check, the slideshow and the float window. After
 * login, accountCheckTask repeats on MessageManager's handler, asking the server about the account
 * and logging out on code 1001. userId, channelSdk, activity and the status flags are public
 * fields that the owner shares; userId is only read here, so the owner fills it before login
 * handling.
 */
package com.fenrarix.wfatke.primary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.fenrarix.sdk.CbawakenService;
import cn.fenrarix.sdk.SdkFacade;
import cn.fenrarix.gthmta.ui.dialog.LoadingDialog;

import com.fenrarix.wfatke.ActivityMgr;
import cn.fenrarix.sdk.TaskExecutor;
import com.fenrarix.wfatke.liagzb.ChaawakenActivity;
import com.fenrarix.wfatke.liagzb.NtawakenActivity;
import com.fenrarix.wfatke.bean.InitResult;
import com.fenrarix.wfatke.bean.ServerLoginResult;
import com.fenrarix.wfatke.bean.SlideBean;
import com.fenrarix.wfatke.core.SdkCallbackProxy;
import com.fenrarix.fusion.net.SdkClient;
import com.fenrarix.fusion.net.UrlConfig;
import com.fenrarix.wfatke.primary.listenercallbacks.IverifyListener;
import com.fenrarix.wfatke.primary.listenercallbacks.payListener;
import com.fenrarix.wfatke.ui.DialogManager;
import cn.fenrarix.gthmta.util.CipherUtil;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.fpzqzg.biqwzd.GsonUtil;
import com.fenrarix.wfatke.utils.HashUtils;
import com.fenrarix.wfatke.utils.MessageManager;
import com.fenrarix.wfatke.utils.ResourceHelper;
import com.fenrarix.wfatke.utils.UiUtils;
import com.fenrarix.sdk.module.CommonInterface;
import com.fenrarix.yrfoly.yplcnq.SdkawakenPayBean;
import com.fenrarix.yrfoly.yplcnq.SdkawakenReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkSessionManager {
    protected static String LOG_TAG = "fusion_sdk";
    private Dialog loadingDialog;
    /**
     * These are the msg.what values that mainHandler dispatches; MSG_OPEN_WEB also serves as the
     * request code for startActivityForResult.
     */
    public static final int MSG_SERVER_DOWN = 100;
    public static final int MSG_INIT_NOTICE = 101;
    public static final int MSG_OPEN_WEB = 200;
    public static final int MSG_PAY = 300;
    public static final int MSG_LOG_UPDATE = 102;
    public static final int MSG_CHANNEL_REPORT = 103;
    public static final int MSG_FETCH_SLIDESHOW = 104;
    public static final int MSG_SHOW_SLIDESHOW = 105;
    public static final int MSG_FLOAT_WINDOW = 106;
    public static final int MSG_LOADING = 107;
    public Activity activity;

    /**
     * The constructor only stores references; mainHandler is bound to the main looper explicitly,
     * so building the instance on another thread still puts its UI work on the main thread.
     */
    public SdkSessionManager(CommonInterface mCommonInterface, Activity activity, PolymerChannelSdk channelSdk) {
        this.activity = activity;
        commonInterface = mCommonInterface;
        this.channelSdk = channelSdk;
    }

    //待支付订单
    public SdkawakenPayBean pendingPayBean;

    //帐号信息
    public String userId;
    /**
     * This is set to true only by gameErrorListener on restriction code 1 and is never reset here.
     */
    public boolean gameError = false;
    //公告弹窗类型：true时以类型2显示
    public boolean dialogBlocking = false;

    //状态
    public boolean loggedIn = false;
    public boolean hasPendingOrder = false;
    public boolean sdkReady = false;
    /**
     * This becomes true as soon as the spread reply holds "data", and checkUpdate reads it right
     * after fetchSpreadInfo returns.
     */
    private boolean updateChecked = false;

    /**
     * This holds the JSON of the last login result and is replayed by restoreLogin; it stays null
     * until onLoginSuccess runs.
     */
    private String loginResultJson;

    //类
    private CommonInterface commonInterface;
    public PolymerChannelSdk channelSdk;

    //spread信息
    private String spreadLink = "";
    /**
     * spreadLink and spreadType are filled only from a decrypted spread reply and keep their empty
     * defaults otherwise.
     */
    private String spreadType = "";

    //滚动公告任务类
    static class SlideshowTask {
        /**
         * The same task object is reposted by showSlideshow, which counts remainingMillis down
         * while totalMillis keeps the starting value.
         */
        private SlideBean slideBean;
        private int totalMillis;//总时间：毫秒
        private int remainingMillis;//剩余时间：毫秒

        public SlideshowTask(SlideBean slideBean, int totalMillis, int remainingMillis) {
            this.slideBean = slideBean;
            this.totalMillis = totalMillis;
            this.remainingMillis = remainingMillis;
        }
    }

    /**
     * SdkClient.request returns the parsed bean directly, so the call runs on TaskExecutor and
     * only the result crosses back through mainHandler.
     */
    private void fetchSlideshow() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("user_id", userId);
                String url = UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "user", "after_login");
                SlideBean slideBean = SdkClient.request(commonInterface, url, paramsMap, SlideBean.class);
                //如果失败
                if (slideBean.getCode() != 0) return;
                //没有数据
                if (slideBean.getSlideshow() == null) return;
                //没有时间
                if (TextUtils.isEmpty(slideBean.getTime_slice())) return;

                // The three early returns mean nothing is posted on a non-zero code, a missing
                // slideshow or an empty time slice.
                Message message = mainHandler.obtainMessage();
                message.what = MSG_SHOW_SLIDESHOW;
                // time_slice is taken as seconds, so "90" gives 90000 ms for both total and
                // remaining; a non-numeric value makes parseInt throw and no message is sent.
                int totalMillis = Integer.parseInt(slideBean.getTime_slice()) * 1000;
                message.obj = new SlideshowTask(slideBean, totalMillis, totalMillis);
                mainHandler.sendMessageDelayed(message, 500);
            }
        });
    }

    //账号封禁检测定时器
    private Runnable accountCheckTask = new Runnable() {
        @Override
        public void run() {
            // The task checks first and then reposts itself, so once started it repeats until
            // removeCallbacks; the check is asynchronous, so the interval counts from dispatch,
            // not from the reply.
            checkAccountStatus();
            MessageManager.getInstance().getHandler().postDelayed(accountCheckTask, SdkSessionManager.ACCOUNT_CHECK_INTERVAL_MS);
        }
    };
    /**
     * 5 * 60 * 1000 gives 300000 ms between checks.
     */
    private static long ACCOUNT_CHECK_INTERVAL_MS = 5 * 60 * 1000;//检测间隔：毫秒

    private void checkAccountStatus() {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {

                Map<String, String> params = new HashMap<>();
                // The user id comes from channelSdk, not from this class's userId field.
                params.put("user_id", channelSdk.getUser_id());
                Log.e("naf_sdk", "checkAccountStatus");
                String url = UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "user", "forbids");
                String result = SdkClient.post(channelSdk, url, params);
                // A null or empty reply ends the check silently until the next tick.
                if (TextUtils.isEmpty(result)) {
                    return;
                }

                try {
                    JSONObject data = new JSONObject(result);
                    if (data.has("data")) {
                        JSONObject js = data.getJSONObject("data");
                        String d = js.getString("d");
                        String s = js.getString("ts");
                        String tsHash = HashUtils.md5(s);
                        // The key is derived the same way as in fetchSpreadInfo: the MD5 of "ts"
                        // is doubled and sliced with the current millisecond time, so the
                        // decryption depends on the output of SdkClient.sliceKey.
                        String slicedKey = SdkClient.sliceKey(tsHash + tsHash, System.currentTimeMillis() + "");
                        //去掉末尾13位得到解密用的key
                        String key = slicedKey.substring(0, slicedKey.length() - 13);
                        String decrypt = CipherUtil.decrypt(d, key);
                        Log.e("naf_sdk", decrypt);
                        JSONObject object = new JSONObject(decrypt);
                        // Only code 1001 logs out and every other code is ignored; a missing
                        // "code" throws JSONException, which the catch below absorbs.
                        int code = object.getInt("code");
                        if (code == 1001) {
                            //账号被封禁，退出登录
                            channelSdk.logout(activity, false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every UI step (dialogs, toasts, starting activities) runs here on the main thread, whatever
     * thread sent the message.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOG_UPDATE:
                    // obj is the spread JSON from checkUpdate, or "" when no spread could be read.
                    String updatefninfo = (String) msg.obj;
                    // The spread reply only adds a log line; init succeeds either way.
                    SdkCallbackProxy.instance.initSuc("");
                    if (TextUtils.isEmpty(updatefninfo)) {
                        return;
                    }
                    FLogger.e("qx_base_sdk" + updatefninfo);
                    break;
                case MSG_OPEN_WEB: {
                    final String urlArr[] = (String[]) msg.obj;
                    // The callback is registered before the page opens and reads pendingPayBean
                    // only when the page reports completion, so that field must hold the order by
                    // then.
                    ChaawakenActivity.setPayDependencies(commonInterface,
                            new ChaawakenActivity.PayCallback() {

                                @Override
                                public void onPaymentDone() {
                                    channelSdk.payChannel(activity, pendingPayBean, new PayCallback(pendingPayBean.getOrderId()));

                                }
                            });

                    try {
                        Intent intent = new Intent(activity, ChaawakenActivity.class);
                        // obj must be a String array of at least three entries: the page URL, the
                        // SDK order id and the CP order id.
                        intent.putExtra("url", urlArr[0]);
                        intent.putExtra("naf_orderId", urlArr[1]);
                        intent.putExtra("cp_orderId", urlArr[2]);
                        // A failure to start the activity is logged and not rethrown, so the
                        // payment simply does not open.
                        activity.startActivityForResult(intent, MSG_OPEN_WEB);
                    } catch (Exception e) {
                        FLogger.Ex(LOG_TAG, e);
                    }
                    break;
                }
                case MSG_PAY: {
                    SdkawakenPayBean payInfo = (SdkawakenPayBean) msg.obj;
                    // The order id is captured into the PayCallback now, so later results carry
                    // this order even if other orders follow.
                    channelSdk.payChannel(activity, payInfo, new PayCallback(payInfo.getOrderId()));
                    break;
                }
                case MSG_SERVER_DOWN:
                    String serverDownNoticeMessage = (String) msg.obj;
                    if (TextUtils.isEmpty(serverDownNoticeMessage)) {
                        // An empty server message falls back to a localized resource string.
                        serverDownNoticeMessage = ResourceHelper.getInstance().getStringByName("awaken_string_server_down");
                    }
                    new DialogManager(activity, ResourceHelper.getInstance().getStringByName("awaken_string_notice"), serverDownNoticeMessage, "", null).show(1);
                    break;
                case MSG_INIT_NOTICE:
                    InitResult.InitNotice initNotice = (InitResult.InitNotice) msg.obj;
                    String initNoticeTitle = initNotice.getTitle();
                    String initNoticeMessage = initNotice.getContent();
                    // Both title and content are required; if either is empty, no dialog appears.
                    if (TextUtils.isEmpty(initNoticeMessage) || TextUtils.isEmpty(initNoticeTitle)) {
                        break;
                    }
                    int type = dialogBlocking ? 2 : 1;
                    new DialogManager(activity, initNoticeTitle, initNoticeMessage, "", null).show(type);
                    break;
                case MSG_CHANNEL_REPORT:
                    // The checker reports back through gameErrorListener; this message is sent 2 s
                    // after login.
                    PackageRestrictChecker chkKill = new PackageRestrictChecker(gameErrorListener);
                    chkKill.checkRestrictedPackage(activity, commonInterface.getChannelName(),
                            commonInterface.getChannelId() + "",
                            commonInterface.getChannelVersion());
                    break;
                case MSG_FETCH_SLIDESHOW:
                    fetchSlideshow();
                    break;
                case MSG_SHOW_SLIDESHOW:
                    SlideshowTask slide = (SlideshowTask) msg.obj;
                    showSlideshow(slide);
                    break;
                case MSG_FLOAT_WINDOW:
                    showFloatWindow(activity);
                    break;
                case MSG_LOADING:
                    String str = (String) msg.obj;
                    // A null, empty or "1" obj shows the dialog and any other value dismisses it;
                    // a new dialog is created only if none is showing, so repeated show messages
                    // do not stack.
                    if (TextUtils.isEmpty(str) || str.equals("1")) {
                        if (loadingDialog == null || !loadingDialog.isShowing()) {
                            loadingDialog = LoadingDialog.show(activity, ResourceHelper.getInstance().getStringByName("awaken_string_pay_loading"), true);
                        }
                    } else if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showFloatWindow(final Activity act) {
        // No float view is shown in overseas mode or without an activity.
        if (CbawakenService.overseasMode || act == null) {
            return;
        }
        FLogger.d("定时器通知显示悬浮窗");
        SdkFacade.getInstance().updateFloatView(act, true);
    }

    /**
     * This wraps channel pay results as JSON carrying this order id and forwards them to
     * SdkCallbackProxy; because it is static, it holds no reference to the manager.
     */
    static class PayCallback implements payListener {
        private String orderId;

        public PayCallback(String orderId) {
            this.orderId = orderId;
        }

        /**
         * For example, orderId "A1" and ext "ok" give {"orderId":"A1","ext":"ok"}; with org.json,
         * putting a null ext removes that key.
         */
        protected String buildPayResult(String ext) {
            JSONObject onStandardSdkCallback = new JSONObject();
            try {
                onStandardSdkCallback.put("orderId", orderId);
                onStandardSdkCallback.put("ext", ext);
            } catch (Exception e) {
                FLogger.Ex(LOG_TAG, e);
            }
            return onStandardSdkCallback.toString();
        }

        @Override
        public void onPaySuc(String ext) {
            SdkCallbackProxy.instance.onPaySuc(buildPayResult(ext));
        }

        @Override
        public void onPayFail(String ext) {
            SdkCallbackProxy.instance.onPayFail(buildPayResult(ext));
        }
    }

    PackageRestrictChecker.RestrictListener gameErrorListener = new PackageRestrictChecker.RestrictListener() {
        @Override
        public void onRestrictResult(int errorCode, String msg) {
            // Code 1 shows a toast (defaulting to "game error"), clears the login flag and reports
            // logout; code 2 ends the process; any other code does nothing.
            if (errorCode == 1) {
                if (TextUtils.isEmpty(msg)) {
                    UiUtils.showSingleToast(activity, "game error");
                } else {
                    UiUtils.showSingleToast(activity, msg);
                }
                gameError = true;
                loggedIn = false;
                SdkCallbackProxy.instance.onLogout(false);
            } else if (errorCode == 2) {
                // The process is killed first, and System.exit follows as a second way to end it.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    };

    //检测游戏更新
    public void checkUpdate() {
        // fetchSpreadInfo blocks on SdkClient.post, so the branch is chosen after the reply;
        // either branch leads to exactly one initSuc call, the first through MSG_LOG_UPDATE.
        String fnPropertyString = fetchSpreadInfo();
        if (updateChecked) {
            //检测游戏更新
            FLogger.e(LOG_TAG, "update game");
            Message msg = new Message();
            msg.what = MSG_LOG_UPDATE;
            msg.obj = fnPropertyString;
            mainHandler.sendMessage(msg);
        } else {
            SdkCallbackProxy.instance.initSuc("");
        }
    }

    //登录成功处理
    public void onLoginSuccess(ServerLoginResult srvLoginRet, IverifyListener iverifyListener) {
        //解析接口返回
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", userId);
        paramsMap.put("new_sign", srvLoginRet.getNew_sign());
        paramsMap.put("channelId", channelSdk.getChannelId() + "");
        String f_channel = srvLoginRet.getF_channel();
        String channelName = TextUtils.isEmpty(f_channel) ? channelSdk.getChannelName() : f_channel;
        String channelVersion = channelSdk.getChannelVersion();
        // An empty f_channel falls back to this channel's own name and version; any other channel
        // name forces the version to "1.0".
        channelVersion = channelName.equals(channelSdk.getChannelName()) ? channelVersion : "1.0";//非本SDK要写1.0
        paramsMap.put("channelId", channelSdk.getChannelId() + "");
        paramsMap.put("channelName", channelName);
        paramsMap.put("channelVersion", channelVersion);
        paramsMap.put("packageId", PolymerParams.getInstance().getPackageId());
        paramsMap.put("timestamp", srvLoginRet.getTimestamp());
        paramsMap.put("guid", srvLoginRet.getGuid());
        paramsMap.put("cp_ext", srvLoginRet.getCp_ext());
        paramsMap.put("age", srvLoginRet.getAge());
        paramsMap.put("realNameStatus", srvLoginRet.getAdultStatus());
        paramsMap.put("isVisitors", srvLoginRet.getIsVisitors());

        //对channel提供的登录参数进行处理
        Map<String, String> otherParamsMap = null;
        if (iverifyListener != null) {
            // The listener's map is added last, so its keys override the same keys set above.
            otherParamsMap = iverifyListener.onVerifySuccess(srvLoginRet);
        }
        //渠道提供了参数则将参数添加上
        if (iverifyListener != null && otherParamsMap != null) {
            paramsMap.putAll(otherParamsMap);
        }
        //回调 - 给CP
        this.loginResultJson = GsonUtil.GsonToString(paramsMap);
        //开启账号状态定时检测
        startAccountCheck();
        // The account timer is started before the game receives the login callback.
        SdkCallbackProxy.instance.onLoginSuc(this.loginResultJson);

        //SDK内部上传登录数据
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        // This internal report carries only user_id and is separate from the JSON given to the
        // game.
        SdkawakenReport.getInstance().report("login", params);
        //触发其他任务
        mainHandler.sendEmptyMessageDelayed(MSG_CHANNEL_REPORT, 2000);
        mainHandler.sendEmptyMessageDelayed(MSG_FETCH_SLIDESHOW, 1000);
        //延迟3分钟显示悬浮窗
        mainHandler.sendEmptyMessageDelayed(MSG_FLOAT_WINDOW, 3 * 60 * 1000);
    }

    /**
     * 已有登录结果时，再次分发登录成功结果
     */
    public boolean restoreLogin() {
        // Before any login this returns false; afterwards it replays the identical JSON.
        if (!TextUtils.isEmpty(loginResultJson)) {
            SdkCallbackProxy.instance.onLoginSuc(this.loginResultJson);
            return true;
        } else {
            return false;
        }
    }

    public void stopAccountCheck(Activity activity) {
        try {
            // removeCallbacks drops the pending tick, but a check already running on TaskExecutor
            // still finishes and may log out.
            MessageManager.getInstance().getHandler().removeCallbacks(accountCheckTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseAccountCheck() {
        // 暂停定时器
        if (this.accountCheckTask != null) {
            // This has the same effect as stopAccountCheck; startAccountCheck resumes with a full
            // interval.
            MessageManager.getInstance().getHandler().removeCallbacks(accountCheckTask);
        }
    }

    //开始定时检测
    public void startAccountCheck() {
        //停掉定时器
        if (this.accountCheckTask != null) {
            // Removing before posting keeps repeated starts from creating two parallel timer
            // chains.
            MessageManager.getInstance().getHandler().removeCallbacks(accountCheckTask);
            //重新开启定时器
            MessageManager.getInstance().getHandler().postDelayed(accountCheckTask, ACCOUNT_CHECK_INTERVAL_MS);
        }
    }

    /**
     * 获取spread信息
     *
     * @return spread信息的JSON字符串，失败时为空串
     */
    private String fetchSpreadInfo() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        String url = "";
        Log.e("naf_sdk", "updateApkManage");
        url = UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "spread", "index");
        // The request sends an empty parameter map through channelSdk.
        String result = SdkClient.post(channelSdk, url, paramsMap);
        try {
            // A null or invalid reply, or any exception from decryption or parsing, is caught and
            // ends in "".
            JSONObject data = new JSONObject(result);
            if (data.has("data")) {
                // The flag is set before decryption, so a later failure still leaves it true and
                // checkUpdate then sends MSG_LOG_UPDATE with "".
                updateChecked = true;
                JSONObject js = data.getJSONObject("data");
                String d = js.getString("d");
                String s = js.getString("ts");
                String tsHash = HashUtils.md5(s);
                String slicedKey = SdkClient.sliceKey(tsHash + tsHash, System.currentTimeMillis() + "");
                String key = slicedKey.substring(0, slicedKey.length() - 13);
                String decrypt = CipherUtil.decrypt(d, key);
                FLogger.e("naf_sdk", decrypt);
                JSONObject object = new JSONObject(decrypt);
                JSONObject spread = object.getJSONObject("spread");
                spreadLink = spread.getString("link");
                spreadType = spread.getString("type");
                // Only the inner "spread" object is returned, as a string.
                return spread.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param slide 滚动公告任务
     */
    void showSlideshow(SlideshowTask slide) {
        // Without a current activity the task is dropped and never retried.
        Activity act = ActivityMgr.INSTANCE.getCurrentActivity();
        if (act == null) {
            return;
        }

        // The wait is counted down in steps of at most 60 s and the activity is rechecked at each
        // step; 150000 ms waits 60 s (90000 left), 60 s (30000 left), then 30 s (0 left), and the
        // next pass shows the slide.
        if (slide.remainingMillis > 0) {
            Message msg = mainHandler.obtainMessage();
            msg.what = MSG_SHOW_SLIDESHOW;
            if (slide.remainingMillis > 60 * 1000) {
                slide.remainingMillis -= 60 * 1000;
                msg.obj = slide;
                mainHandler.sendMessageDelayed(msg, 60 * 1000);
            } else {
                int rest = slide.remainingMillis;
                slide.remainingMillis = 0;
                msg.obj = slide;
                mainHandler.sendMessageDelayed(msg, rest);
            }
        } else {
            SlideBean bean = slide.slideBean;
            //显示滚动通知
            if (bean.getSlideshow() != null) {
                // The single slideshow entry is wrapped in a one-item list for
                // NtawakenActivity.startSlideshow.
                ArrayList<SlideBean.Slideshow> list = new ArrayList<>(1);
                list.add(bean.getSlideshow());
                NtawakenActivity.startSlideshow(ActivityMgr.INSTANCE.getCurrentActivity(), list);
            }
        }
    }
}
