/*
 * Implements the CommonInterface facade by pairing polymer-server calls with the abstract channel
 * hooks. initModule must run first, because it creates the SdkInitializer and SdkSessionManager
 * that login, pay and the resume checks rely on. Server calls run on TaskExecutor workers and
 * return either through mainHandler or as messages to the session manager's handler. The shared
 * loginListener turns a channel login into a verified session by storing the user id and login
 * flag on the session manager.
 */
package com.fenrarix.wfatke.primary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.fenrarix.sdk.TaskExecutor;

import com.fenrarix.fusion.net.SdkClient;
import com.fenrarix.fusion.net.UrlConfig;
import com.fenrarix.sdk.callback.SdkawakenInterface;
import com.fenrarix.sdk.module.CommonInterface;
import com.fenrarix.wfatke.bean.BaseOrderId;
import com.fenrarix.wfatke.bean.OrderStatus;
import com.fenrarix.wfatke.bean.RealUserawakenNameBean;
import com.fenrarix.wfatke.bean.ServerLoginResult;
import com.fenrarix.wfatke.collect.ConfigReporter;
import com.fenrarix.wfatke.core.SdkCallbackProxy;
import com.fenrarix.wfatke.primary.listenercallbacks.BaseListener;
import com.fenrarix.wfatke.primary.listenercallbacks.IverifyListener;
import com.fenrarix.wfatke.primary.listenercallbacks.RealUserawakenNameCallback;
import com.fenrarix.wfatke.primary.listenercallbacks.dialogListener;
import com.fenrarix.wfatke.primary.listenercallbacks.initListener;
import com.fenrarix.wfatke.primary.listenercallbacks.loginStateListener;
import com.fenrarix.wfatke.primary.listenercallbacks.payListener;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;
import com.fenrarix.yrfoly.yplcnq.SdkawakenPayBean;
import com.fenrarix.yrfoly.yplcnq.SdkawakenUserBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The polymer side of a channel module: it runs the SDK's own init, verifies the channel's login
 * with the polymer server, creates orders and reports roles, and leaves the channel's own SDK to
 * the hooks a channel class fills.
 */
public abstract class PolymerChannelSdk implements CommonInterface {
    /**
     * Static and not final, so every instance shares it and a subclass may reassign it.
     */
    protected static String TAG = "polymer_sdk";
    /**
     * Posts worker results back to the main thread for login verification and order checks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String moduleName;
    /**
     * Both stay null until initModule; the methods that use sessionManager without a null check
     * assume init has already run.
     */
    protected SdkInitializer initializer;
    protected SdkSessionManager sessionManager;
    /** Built from the polymer init reply's cfg. */
    ConfigReporter configReporter;

    /**
     * Hooks a channel class fills with its own SDK's work; login, logout, exit and submitData call
     * them directly, after any polymer work they do first.
     */
    protected abstract void initChannel(Activity activity, initListener listener);

    protected abstract void loginChannel(Activity activity, loginStateListener listener);

    protected abstract void logoutChannel(Activity activity, boolean quitLogin);

    protected abstract boolean exitChannel(Activity activity, dialogListener listener);

    protected abstract void payChannel(Activity activity, SdkawakenPayBean payBean, payListener listener);

    protected abstract void submitChannelData(Activity activity, SdkawakenUserBean userBean);

    /** The URL table the polymer server handed out, as JSON. */
    protected void onSetUrl(String url) {
    }

    /** Extra params the channel sends with the polymer init. */
    public Map<String, String> getChannelInitSpecialParam() {
        return new HashMap<>();
    }

    @Override
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public String getGamePackageId() {
        return PolymerParams.getInstance().getPackageId();
    }

    @Override
    public void initModule(Activity activity, SdkawakenInterface callback) {
        // Both helpers are built before initialization starts, and sdkStateHandler is linked
        // before initialize runs, so anything the initializer reports during init reaches the
        // session manager.
        initializer = new SdkInitializer(activity, this, this);
        sessionManager = new SdkSessionManager(this, activity, this);
        initializer.sdkStateHandler = sessionManager;
        initializer.initialize(activity, callback);
    }

    /** The logged-in user's polymer id, "" before a login. */
    public String getUser_id() {
        // Also covers a call before initModule, while sessionManager is still null.
        return sessionManager == null || sessionManager.userId == null ? "" : sessionManager.userId;
    }

    @Override
    public void login(Activity activity) {
        // Every login goes through the same loginListener, so channel results always take the
        // verification path below.
        loginChannel(activity, loginListener);
    }

    private final loginStateListener loginListener = new loginStateListener() {
        @Override
        public void onLoginSuc(final Map<String, String> data, final IverifyListener listener) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Verification runs on a TaskExecutor worker because SdkClient.request is
                    // called synchronously and returns the typed reply.
                    String url = UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "user", "verify");
                    final ServerLoginResult result = SdkClient.request(PolymerChannelSdk.this, url, data, ServerLoginResult.class);
                    // A missing reply (null) and any nonzero code both fail the login; the fixed
                    // text is used only when there is no reply to take a message from. This path
                    // calls the proxy from the worker thread.
                    if (result == null || result.getCode() != 0) {
                        SdkCallbackProxy.instance.onLoginFailed(result == null ? "login verify failed" : result.getMsg());
                        return;
                    }
                    // The session fields are set on the main thread before onLoginSuccess, so
                    // whatever it starts already sees the new user id and login flag. The
                    // login-days report is skipped while configReporter is null.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sessionManager.userId = result.getUser_id();
                            sessionManager.loggedIn = true;
                            if (configReporter != null) {
                                configReporter.reportLoginDays(sessionManager.activity, result.getUser_id());
                            }
                            sessionManager.onLoginSuccess(result, listener);
                        }
                    });
                }
            });
        }

        @Override
        public void onLoginFailed(String msg) {
            SdkCallbackProxy.instance.onLoginFailed(msg);
        }

        @Override
        public void onLogout(boolean isGuest) {
            // Clearing the id makes getUser_id return "" again; clearing loggedIn stops onResume
            // from restarting the account check.
            sessionManager.userId = null;
            sessionManager.loggedIn = false;
            sessionManager.stopAccountCheck(null);
            SdkCallbackProxy.instance.onLogout(isGuest);
        }
    };

    @Override
    public void logout(Activity activity, boolean quitLogin) {
        logoutChannel(activity, quitLogin);
    }

    /**
     * Creates the order on the polymer server, keeps it as the pending pay and hands it to the
     * channel's pay, or to the H5 pay page when the order says so.
     */
    @Override
    public void pay(final Activity activity, final SdkawakenPayBean payBean) {
        // Loading is shown before the worker starts. The failure and H5 branches hide it, while
        // the MSG_PAY branch sends its message with loading still shown.
        handlePayLoading(true);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The order params mirror the pay bean: amount and server id are numbers turned
                // into text with String.valueOf, and user_id is "" when nobody is logged in.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", getUser_id());
                params.put("cp_order_id", payBean.getOrderId());
                params.put("product_id", payBean.getProductId());
                params.put("product_name", payBean.getProductName());
                params.put("amount", String.valueOf(payBean.getTotalPrice()));
                params.put("server_id", String.valueOf(payBean.getServerId()));
                params.put("role_id", payBean.getRoleId());
                params.put("role_name", payBean.getRoleName());
                params.put("callback_url", payBean.getCallBackUrl());
                params.put("extension", payBean.getExtension());
                String url = UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "order", "create");
                BaseOrderId order = SdkClient.request(PolymerChannelSdk.this, url, params, BaseOrderId.class);
                // No reply or a nonzero code ends the pay here. A one-off PayCallback keyed by the
                // game's order id reports the failure, with "" as the message when no reply came.
                if (order == null || order.getCode() != 0) {
                    handlePayLoading(false);
                    new SdkSessionManager.PayCallback(payBean.getOrderId()).onPayFail(order == null ? "" : order.getMsg());
                    return;
                }
                // The polymer order is attached to the bean, and the bean kept as the pending pay,
                // before any message is sent, so the session manager's handling can find it.
                payBean.setNafOrder(order);
                sessionManager.pendingPayBean = payBean;
                // Obtained from the session manager's handler, so sendToTarget delivers it to that
                // handler.
                Message msg = sessionManager.mainHandler.obtainMessage();
                if (order.isChapy()) {
                    handlePayLoading(false);
                    // For the H5 page, order_id joins the order params, which are then encrypted
                    // into p and ts and appended to the ZF base as query parameters.
                    params.put("order_id", order.getOrder_id());
                    Map<String, String> encrypted = SdkClient.buildEncryptedParams(params);
                    String page = UrlConfig.getInstance().getUrl(UrlConfig.ZF, "?") + "&p=" + encrypted.get("p")
                            + "&ts=" + encrypted.get("ts");
                    msg.what = SdkSessionManager.MSG_OPEN_WEB;
                    // Carried in a fixed order: page URL, polymer order id, then the game's order
                    // id.
                    msg.obj = new String[]{page, order.getOrder_id(), payBean.getOrderId()};
                } else {
                    msg.what = SdkSessionManager.MSG_PAY;
                    msg.obj = payBean;
                }
                msg.sendToTarget();
            }
        });
    }

    public void handlePayLoading(boolean show) {
        // The flag travels as the text "1" or "0" in the message's obj, not in arg1.
        Message msg = sessionManager.mainHandler.obtainMessage(SdkSessionManager.MSG_LOADING, show ? "1" : "0");
        msg.sendToTarget();
    }

    /** Asks the polymer server for the order's state; the listener gets it as JSON with "orderId". */
    public void checkAndCollectPay(final String nafOrderId, final String cpOrderId, final BaseListener listener) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("order_id", nafOrderId);
                params.put("cp_order_id", cpOrderId);
                String url = UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "order", "check_h5");
                OrderStatus status = SdkClient.request(PolymerChannelSdk.this, url, params, OrderStatus.class);
                // With no reply the listener still gets a JSON object, empty apart from orderId,
                // which is always the polymer order id.
                final JSONObject json = status == null ? new JSONObject() : status.buildJson();
                try {
                    json.put("orderId", nafOrderId);
                } catch (JSONException e) {
                    FLogger.Ex(TAG, e);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(json.toString());
                    }
                });
            }
        });
    }

    /** Reports the purchase milestones the polymer init's cfg names. */
    public void reportPurchase(SdkawakenPayBean payBean) {
        if (configReporter != null) {
            configReporter.reportPurchase(payBean);
        }
    }

    @Override
    public void submitData(Activity activity, final SdkawakenUserBean userBean) {
        // Read on the calling thread before the worker starts, so the report carries the user id
        // as of this call.
        final String userId = getUser_id();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                RoleDataReporter.reportRole(PolymerChannelSdk.this, userBean, userId, userBean.getDataType());
            }
        });
        // The level report runs only for data type 4, and only once the init cfg has built
        // configReporter.
        if (configReporter != null && userBean.getDataType() == 4) {
            configReporter.reportLevel(userBean);
        }
        // The channel's own submit runs at once and does not wait for the background role report.
        submitChannelData(activity, userBean);
    }

    @Override
    public void exit(Activity activity) {
        // Only confirm reaches the game, as onExit; cancel and dismiss do nothing, and
        // exitChannel's return value is not used.
        exitChannel(activity, new dialogListener() {
            @Override
            public void clickCancel() {
            }

            @Override
            public void clickConfirm() {
                SdkCallbackProxy.instance.onExit();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealUserawakenNameCallback callback) {
    }

    @Override
    public void checkRealNameInfo(Activity activity, RealUserawakenNameBean bean) {
    }

    /** No ad provider is in this SDK, so every ad request fails. */
    @Override
    public void showAd(Activity activity, int adType, String adId, SdkawakenGameSdk.AdCallback adCallback) {
        if (adCallback != null) {
            adCallback.onFailure("no ad provider");
        }
    }

    public void onResume(Activity activity) {
        // The account check restarts only for a logged-in session, and the login and logout paths
        // keep loggedIn current.
        if (sessionManager != null && sessionManager.loggedIn) {
            sessionManager.startAccountCheck();
        }
    }

    public void onPause(Activity activity) {
        if (sessionManager != null) {
            sessionManager.pauseAccountCheck();
        }
    }
}
