/*
 * Implements ChannelApi with the SDK's init, login, payment, real-name and exit flows. init()
 * copies ServerInfo fields into instance state and starts CbawakenService, then initWithRetry
 * calls the init endpoint, retrying through a main-looper handler while the server address is not
 * yet an http URL; success sets initialized, which resume() checks before reopening login. Login
 * state, listeners and the init result live in static fields of CbawakenService shared with the
 * login activity and float view. The charge dialogs share one dialog field, so each new dialog
 * replaces the reference their click listeners dismiss.
 */
package cn.fenrarix.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.annotation.NonNull;

import cn.fenrarix.thirdlogin.callback.ErrorCallback;
import cn.fenrarix.thirdlogin.callback.MessageCallback;
import cn.fenrarix.thirdlogin.callback.StatusCallback;
import cn.fenrarix.thirdlogin.callback.TokenCallback;
import cn.fenrarix.thirdlogin.callback.UserInfoCallback;
import cn.fenrarix.thirdlogin.callback.ExitCallback;
import cn.fenrarix.app.entities.PlatformInitResult;
import cn.fenrarix.app.entities.PayInfo;
import cn.fenrarix.app.entities.RoleData;
import cn.fenrarix.app.entities.ServerInfo;
import cn.fenrarix.sdk.thirdparty.overseas.pay.google.GoogleBillingManager;
import cn.fenrarix.sdk.support.http.FailureCallback;
import cn.fenrarix.sdk.support.http.RequestDispatcher;
import cn.fenrarix.sdk.support.http.SuccessCallback;
import cn.fenrarix.gthmta.ui.dialog.BaseHintDialog;
import cn.fenrarix.gthmta.ui.dialog.HelpDialog;
import cn.fenrarix.gthmta.ui.dialog.LoadingDialog;
import cn.fenrarix.gthmta.ui.dialog.TipsWithThreeActionsDialog;
import cn.fenrarix.gthmta.ui.floatView.FloatViewManager;
import cn.fenrarix.gthmta.util.Base64Util;
import cn.fenrarix.gthmta.util.CipherUtil;
import cn.fenrarix.gthmta.util.CommonUtils;
import cn.fenrarix.gthmta.util.Logger;

import com.fenrarix.wfatke.primary.PolymerParams;
import com.fenrarix.wfatke.utils.ResourceHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SdkImpl implements ChannelApi {
    private Activity activity;
    private String appId;
    /**
     * Holds the last dialog created by any show*Dialog method; click listeners dismiss whatever it
     * points to at click time.
     */
    BaseHintDialog dialog = null;
    /**
     * Set by a successful init response and cleared by a failed or unparsable one; resume()
     * re-runs init while it is false.
     */
    public boolean initialized = false;
    /**
     * Used as the what code that marks retry messages; the retry delay itself is the 1000 ms
     * passed to sendMessageDelayed.
     */
    private final int initDelayMillis = 1001;
    /**
     * Counts consecutive attempts made while the base URL was not an http address; reset by the
     * first attempt that reaches the network and after failure is reported.
     */
    private int retryCount = 0;
    private String serverId;
    private String token;
    private String userId;
    private String channelId;
    /**
     * The handler runs on the main looper, so retries can be posted from any thread. A retry
     * re-enters initWithRetry with the fields stored by init() and the callback of the call that
     * scheduled it, which the message carries.
     */
    Handler retryHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            if (message.what == initDelayMillis) {
                initWithRetry(true, activity, appId, token, channelId, (StatusCallback) message.obj);
            }
            // Returning false passes the message on to the Handler's own handleMessage, which does
            // nothing here because the Handler is not subclassed.
            return false;
        }
    });

    /**
     * Binds the float ball's service, clears the service's initialized flag and installs the
     * listener before starting the login activity. login() clears userInfo first; resume() keeps it.
     */
    private void openMainActivity(final Activity activity, final UserInfoCallback user) {
        FloatViewManager.getInstance().bindToService(activity);
        CbawakenService.initialized = false;
        CbawakenService.loginListener = user;
        Intent intent = new Intent(activity, LgawakenActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Charge-limit step: mode 1 shows only the notice, whose single button opens help, so the
     * purchase stops there; mode 2 lets the player go on to handleNonageCharge or open help; any
     * other mode, e.g. 0, goes straight on. A missing charge_limit_cfg or mode throws
     * JSONException, which is printed and ends the chain with no callback.
     */
    private void checkChargeLimit(Activity activity,JSONObject jsonObject,PayInfo payInfo,ErrorCallback errorCallback) {
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject("charge_limit_cfg");
            int limit_cfg_mode = jsonObject1.getInt("mode");
            if(limit_cfg_mode == 1) {//累计限额提示
                showChargeLimitDialog(activity,limit_cfg_mode,null,null);
            }else if(limit_cfg_mode == 2) {//累计限额提示+二次弹窗
                Logger.d("limit_cfg_mode:"+limit_cfg_mode);
                OnClickListener keepRechargeOnClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        // Continuing moves on to the minor-quota step with the same decrypted
                        // config.
                        handleNonageCharge(activity,jsonObject,payInfo,errorCallback);
                    }
                };
                OnClickListener mContactServiceOnClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        // Contacting service opens help instead, and the charge goes no further.
                        HelpDialog.showHelp(activity);

                    }
                };
                showChargeLimitDialog(activity,limit_cfg_mode,keepRechargeOnClickListener,mContactServiceOnClickListener);
            }else {
                handleNonageCharge(activity,jsonObject,payInfo,errorCallback);
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order of the charge chain: server code, real-name prompt (chargeRealNameCfg), charge
     * limit, minor quota, then the purchase activity. A non-zero code reports onError(1, msg)
     * before any decryption.
     */
    private void handleChargeResponse(Activity activity,PayInfo payInfo,String response,ErrorCallback errorCallback) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code != 0) {
                errorCallback.onError(1, jsonObject.getString("msg"));
                return;
            }

            // The decrypted result, not the outer JSON, is what carries charge_real_name_cfg and
            // the later configs handed down the chain.
            String decryptResult = 	ApiClient.getInstance(activity).decryptResponse(response);
            Logger.d("decryptResult:" + decryptResult);
            JSONObject obj = new JSONObject(decryptResult);
            int chargeRealNameCfg = obj.getInt("charge_real_name_cfg");
            // Mode 1 shows a notice whose only button opens verification, so the charge stops;
            // mode 2 offers both continue and verify; any other value skips the prompt.
            if (chargeRealNameCfg==1){
                showRealNameDialog(activity,chargeRealNameCfg,null,null);
            }else if (chargeRealNameCfg ==2){
                OnClickListener keepRechargeOnClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        // Continuing moves on to the charge-limit step with the decrypted config.
                        checkChargeLimit(activity,obj,payInfo,errorCallback);
                    }
                };
                OnClickListener navigationToAuthenticationOnClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        // Same activity and extras, from_page "charage" and type 2, as the
                        // single-button real-name dialog sends.
                        Intent intent = new Intent(activity, LgawakenActivity.class);
                        intent.putExtra("from_page", "charage");
                        intent.putExtra("type", 2);
                        activity.startActivity(intent);
                    }
                };

                showRealNameDialog(activity,chargeRealNameCfg,keepRechargeOnClickListener,navigationToAuthenticationOnClickListener);
            }else {
                checkChargeLimit(activity,obj,payInfo,errorCallback);
            }

        } catch (JSONException e) {
            // A malformed reply or missing field ends the chain here with only a stack trace;
            // errorCallback is not told.
            e.printStackTrace();
        }
    }

    @Override
    public void initApplication(Application application) {

    }

    @Override
    public void initContext(Context context) {
        // Tears the session down in order: float view released, login flag and userInfo cleared,
        // then the background service stopped; any exception is printed and swallowed, so exit's
        // callback still runs afterwards.
        try {
            FloatViewManager.getInstance().release();
            CbawakenService.initialized = false;
            CbawakenService.userInfo = null;
            Intent intent = new Intent(context, CbawakenService.class);
            context.stopService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getLocalString(Context context, String name) {
        // Resolves the resource id by name through ResourceHelper and reads it from the given
        // context, so the text follows that context's configuration.
        String text = context.getString(ResourceHelper.getInstance().getStringId(name));
        return text;
    }

    @Override
    public void exit(final Activity activity, final ExitCallback callback) {
        (new TipsWithThreeActionsDialog.Builder(activity)).setTitle(ResourceHelper.getInstance().getStringByName("awaken_string_exit_game")).setContent(ResourceHelper.getInstance().getStringByName("awaken_string_exit_game_tips")).setAction(ResourceHelper.getInstance().getStringByName("awaken_string_exit_now"), new TipsWithThreeActionsDialog.ActionListener() {
            public void onAction() {
                initContext(activity);
                callback.onValue(getLocalString(activity, "awaken_string_exit_game"), 0);
            }
        }).setCancel(ResourceHelper.getInstance().getStringByName("awaken_string_not_now"), new TipsWithThreeActionsDialog.CancelListener() {
            public void onCancel() {
                callback.onValue(getLocalString(activity, "awaken_string_keep_gaming"), 2);
            }
        }).build();
    }


    @Override
    public void uploadAccountTimes(final Activity activity, String accountId, String sessionId, long onlineTime, final MessageCallback callback) {
        ApiClient api = ApiClient.getInstance(activity);
        String url = api.buildOnlineTimeUrl(accountId, sessionId, onlineTime);
        // A non-empty reply forwards its msg as code 6; an empty reply or one without msg sends
        // nothing, and a network failure sends 106 with an empty message.
        RequestDispatcher.getInstance().request(RequestDispatcher.HttpMethod.POST, url, new SuccessCallback<String>() {
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        result = resultJson.getString("msg");
                        if (callback != null) {
                            callback.onMessage(6, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new FailureCallback() {
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onMessage(106, "");
                }

            }
        });
    }

    /**
     * Stores the role in CbawakenService.orderInfo after logging it, replacing any earlier role.
     */
    public void saveRoleInfo(Activity activity, RoleData roleData) {
        Logger.d(roleData.toString());
        CbawakenService.orderInfo = roleData;
    }

    @Override
    public void setFloatVisible(Activity activity, boolean visible) {
        // The requested visibility is stored before any check, so it holds even when the view ends
        // up hidden.
        CbawakenService.overseasMode = visible;
        // Package status "3" hides the view whatever visibility was asked for.
        boolean is3 = "3".equals(PolymerParams.getInstance().getPackageStatus());
        // Counts as logged in when either the service flag is set or userInfo exists, e.g. after
        // resume() kept userInfo while openMainActivity cleared the flag.
        boolean isLogin = CbawakenService.initialized || CbawakenService.userInfo != null;
        if (!visible || !isLogin || is3) {
            FloatViewManager.getInstance().hide();
            return;
        }

        FloatViewManager.getInstance().show(activity);
    }

    /**
     * Any mode other than 1 or 2 shows nothing and leaves the dialog field unchanged; the new
     * dialog replaces the field without dismissing the previous one.
     */
    public void showChargeLimitDialog(Activity activity,int limit_cfg_mode,OnClickListener keepRechargeOnClickListener, OnClickListener mNavigationToCustomerServiceOnClickListener){

        // 弹窗 ———— 累计限额提示

        if(limit_cfg_mode==1){
            dialog = new BaseHintDialog(activity);
            dialog.setTitleText(getLocalString(activity,"awaken_string_charge_limit"));
            dialog.setContentText(getLocalString(activity,"awaken_string_charge_limit_content"));
            dialog.setButtonText(getLocalString(activity,"awaken_string_contect_kefu"));
            dialog.setOnButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    HelpDialog.showHelp(activity);
                }
            });
            dialog.show();
        }else if (limit_cfg_mode ==2){
            dialog = new BaseHintDialog(activity);
            dialog.setTitleText(getLocalString(activity,"awaken_string_charge_limit"));
            dialog.setContentText(getLocalString(activity,"awaken_string_charge_limit_content"));
            dialog.showCancelButton();
            dialog.setTwoButtonTexts(getLocalString(activity,"awaken_string_keep_recharge"),getLocalString(activity,"awaken_string_contect_kefu"));
            dialog.setButtonListeners(keepRechargeOnClickListener,mNavigationToCustomerServiceOnClickListener);
            dialog.show();
        }
    }

    /**
     * Hides the float view and clears login state before opening the login activity, so the
     * listener only hears about this new login. The activity picks the screen: register on the
     * first start, then the last account's auto-login.
     */
    @Override
    public void login(Activity activity, UserInfoCallback callback) {
        setFloatVisible(activity, false);
        CbawakenService.userInfo = null;
        openMainActivity(activity, callback);
    }

    /**
     * @param mode  1  不能选择继续充值  2 可以选择继续充值
     * @param keepRechargeOnClickListener 继续充值
     * @param navigationToAuthenticationOnClickListener  跳至认证界面
     */
    public void showRealNameDialog(Activity activity,int mode,OnClickListener keepRechargeOnClickListener, OnClickListener navigationToAuthenticationOnClickListener){

        // Mode 1 ignores both listener arguments and wires its own button to the verification
        // activity; mode 2 uses the passed listeners for continue and enter-info.
        if(mode==1){
            dialog = new BaseHintDialog(activity);
            dialog.setTitleText(getLocalString(activity,"awaken_string_complete_personal_info"));
            dialog.setContentText(getLocalString(activity,"awaken_string_info_content"));
            dialog.setButtonText(getLocalString(activity,"awaken_string_my_realname"));
            dialog.setOnButtonClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(dialog!=null){
                        dialog.dismiss();
                    }
                    Intent intent = new Intent(activity, LgawakenActivity.class);
                    intent.putExtra("from_page", "charage");
                    intent.putExtra("type", 2);
                    activity.startActivity(intent);
                }
            });
            dialog.show();
        }else if (mode ==2){
            dialog = new BaseHintDialog(activity);
            dialog.setTitleText(getLocalString(activity,"awaken_string_complete_personal_info"));
            dialog.setContentText(getLocalString(activity,"awaken_string_info_content"));
            dialog.showCancelButton();
            dialog.setTwoButtonTexts(getLocalString(activity,"awaken_string_keep_recharge"),getLocalString(activity,"awaken_string_enter_info"));
            dialog.setButtonListeners(keepRechargeOnClickListener,navigationToAuthenticationOnClickListener);
            dialog.show();
        }
    }

    @Override
    public void requestPermissions(int[] requestCodes) {

    }

    @Override
    public void setLogEnabled(boolean enabled) {
        if (enabled) {
            Logger.setEnabled(true);
        } else {
            Logger.setEnabled(false);
        }

    }

    public void showMinorQuotaDialog(Activity activity){
        // Unlike the other dialog builders, this one dismisses any dialog still referenced first,
        // so a leftover charge prompt is closed before the quota notice appears.
        if (dialog !=null){
            dialog.dismiss();
            dialog = null;
        }
        dialog = new BaseHintDialog(activity);
        dialog.setTitleText(getLocalString(activity,"awaken_string_minor_quota"));
        dialog.setContentText(getLocalString(activity,"awaken_string_you_have_been_limited"));
        dialog.setButtonText(getLocalString(activity,"awaken_string_ok"));
        dialog.setOnButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void setExtraData(Map<String, String> extraData) {
        // Role parameters built by SdkFacade go to the float view's fetchVipConfig as they are.
        FloatViewManager.getInstance().fetchVipConfig(extraData);
    }

    public void storeRoleInfo(Activity activity, RoleData roleInfo) {
        Logger.d(roleInfo.toString());
        CbawakenService.orderInfo = roleInfo;
    }

    @Override
    public void submitRoleData(final Activity activity, final String account, String name, String idNumber, final MessageCallback callback) {
        // Needs a logged-in userInfo, since its userId goes into the URL; without it this throws
        // NullPointerException before any request. The ApiClient is fetched with the activity
        // stored by init(), not the parameter.
        ApiClient api = ApiClient.getInstance(this.activity);
        String url = api.buildRealNameUrl(1, CbawakenService.userInfo.userId, name, idNumber, "1");
        RequestDispatcher.getInstance().requestWithParams(RequestDispatcher.HttpMethod.POST, url, null, new SuccessCallback<String>() {
            public void onSuccess(String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    if (resultJson.has("data")) {
                        JSONObject data = resultJson.getJSONObject("data");
                        // The payload d is decrypted with a key made from the base64-decoded ts,
                        // repeated twice and passed through buildKey.
                        String encrypted = data.getString("d");
                        String key = data.getString("ts");
                        key = Base64Util.decode(key);
                        key = CommonUtils.buildKey(key + key);
                        String decrypted = CipherUtil.decrypt(encrypted, key);
                        Logger.d("decrypt result: " + decrypted);
                        JSONObject decryptedJson = new JSONObject(decrypted);
                        String realNameStatus = decryptedJson.getString("real_name_status");
                        // Code 5 carries the whole decrypted JSON and is sent before the status
                        // check, so a status other than "1" also leads to a later 105 with the
                        // server msg.
                        if (callback != null) {
                            callback.onMessage(5, decrypted);
                        }

                        // Only status "1" marks the user verified and updates age when present;
                        // this is the one success path that returns without a 105.
                        if ("1".equals(realNameStatus)) {
                            CbawakenService.userInfo.realNameStatus = 1;
                            if (decryptedJson.has("age")) {
                                CbawakenService.userInfo.age = decryptedJson.getInt("age");
                            }

                            return;
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing field reports 105 with the localized
                    // authentication-failed text.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onMessage(105, ResourceHelper.getInstance().getStringByName("awaken_string_authentication_failed"));
                    }
                    return;
                }

                // Reached when there is no data object or the status is not "1"; msg stays empty
                // if the raw reply has none.
                String msg = "";

                try {
                    JSONObject msgJson = new JSONObject(result);
                    msg = msgJson.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (callback != null) {
                    callback.onMessage(105, msg);
                }

            }
        }, new FailureCallback() {
            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    // Reports 105 with the exception's message, which may be null.
                    callback.onMessage(105, e.getMessage());
                }
            }
        });
    }

    @Override
    public void setResultListener(TokenCallback listener) {
        // Null is ignored, so an earlier listener stays in place.
        if (listener != null) {
            CbawakenService.logListener = listener;
        }

    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final ErrorCallback callback) {
        // Stores the error callback in CbawakenService.payListener before the request, replacing
        // any earlier one.
        CbawakenService.payListener = callback;
        ApiClient api = ApiClient.getInstance(activity);
        // The check endpoint is keyed by quantity and order id; a reply of any content goes on to
        // startCharge, and only a network failure reports onError(1, ...) with the localized
        // pay-fail text plus the exception message.
        String url = api.buildChargeCheckUrl(payInfo.getQuantity(), payInfo.getOrderId());
        RequestDispatcher.getInstance().request(RequestDispatcher.HttpMethod.POST, url, new SuccessCallback<String>() {
            public void onSuccess(String result) {
                startCharge(activity, payInfo, result, callback);
            }
        }, new FailureCallback() {
            public void onFailure(Exception e) {
                Logger.d("showChargeView error:" + e.getMessage());
                if (callback != null) {
                    callback.onError(1, getLocalString(activity, "awaken_string_pay_fail") + e.getMessage());
                }

            }
        });
    }

    void startCharge(Activity activity, PayInfo payInfo, String response,ErrorCallback callback) {


        GoogleBillingManager.getInstance().startPurchase(activity, payInfo, callback);

    }

    @Override
    public void resume(final Activity activity, final UserInfoCallback callback) {
        // While init has not succeeded, it is retried behind a loading dialog; status 0 opens
        // login, and any failure reports onUserInfo with code 1 and the init-failed text.
        if (!initialized) {
            final Dialog loadingDialog = LoadingDialog.show(activity, getLocalString(activity, "awaken_string_loading"), false);
            // Retries with the activity and ids saved by init(), so init() must have run once; the
            // caller's activity is used only for the dialog, the texts and the login screen.
            initWithRetry(true, this.activity, appId, token, channelId, new StatusCallback() {

                public void onStatus(int status, String message) {
                    loadingDialog.dismiss();
                    if (status == 0) {
                        openMainActivity(activity, callback);
                    } else {
                        callback.onUserInfo(1, null, null, null, getLocalString(activity, "awaken_string_initfail_and_cant_login"), 0, 0, 1);
                    }
                }
            });
        } else {
            openMainActivity(activity, callback);
        }

    }

    @Override
    public void init(Activity activity, ServerInfo serverInfo,StatusCallback callback) {
        // ServerInfo fields carry other values here: desc becomes token, id becomes appId, name
        // becomes channelId, url becomes serverId and icon url becomes userId.
        this.activity = activity;
        this.token = serverInfo.getServerDesc();
        this.appId = serverInfo.getServerId();
        this.channelId = serverInfo.getServerName();
        this.serverId = serverInfo.getServerUrl();
        this.userId = serverInfo.getIconUrl();
        ApiClient.getInstance(activity);
        Intent intent = new Intent(this.activity, CbawakenService.class);

        try {
            // Starting the service is skipped for a finishing activity, and any exception from
            // startService is printed and ignored, so initialization still goes on.
            if (!this.activity.isFinishing()) {
                this.activity.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first attempt always notifies the callback.
        this.initWithRetry(true, this.activity, appId, token, channelId, callback);
    }
    /**
     * Last step before purchase. chargeNonageCfg.type 1 shows the minor-quota notice and stops;
     * any other type opens PmawakenActivity. A missing config ends the chain silently.
     */
    public void handleNonageCharge(Activity activity,JSONObject obj,PayInfo payInfo,ErrorCallback errorCallback){
        try {
            JSONObject chargeNonageCfg = obj.getJSONObject("charge_nonage_cfg");
            int type = chargeNonageCfg.getInt("type");
            if(type == 1){
                showMinorQuotaDialog(activity);
            }else{
                try {
                    // A failure to start the purchase activity is logged under the fusion_sdk tag
                    // and goes no further; errorCallback is not called.
                    PmawakenActivity.start(activity,payInfo);
                }catch (Exception e){
                    Logger.log("fusion_sdk",""+e);
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Tries init once the server base URL is an http address. With the URL not ready, counts 0 to
     * 3 each add one and post a retry a second later, so the fifth call sees 4, reports
     * onStatus(1) and resets the count, about four seconds after the first call. retryCount is
     * shared, so a second init while retries are pending continues the same count.
     */
    protected void initWithRetry(final boolean notifyCallback, final Activity activity, String appId, String token, String channelId, final StatusCallback callback) {
        String baseUrl = ServerConfig.getInstance().appendPath(ServerConfig.INDEX_PFA, "");
        if (this.retryCount > 3) {
            callback.onStatus(1, this.getLocalString(activity, "awaken_string_init_fail"));
            this.retryCount = 0;
        } else {
            if (!TextUtils.isEmpty(baseUrl) && baseUrl.startsWith("http")) {
                // Reaching the network resets the count, so each later wait for the URL starts
                // again from zero.
                this.retryCount = 0;

                ApiClient api = ApiClient.getInstance(activity);
                String url = api.buildInitUrl(appId, token, channelId);
                RequestDispatcher.getInstance().requestWithParams(RequestDispatcher.HttpMethod.POST, url, null, new SuccessCallback<String>() {
                    public void onSuccess(String response) {
                        PlatformInitResult initResult = PlatformInitResult.parse(response);
                        CbawakenService.initResult = initResult;
                        // A null parse result counts as failure, but initResult is still
                        // overwritten with it.
                        if (initResult != null && initResult.getCode() == 0) {
                            initialized = true;
                            // With notifyCallback false the success path sets initialized and
                            // loads the float config but stays silent; billing is set up with the
                            // application of the activity stored by init().
                            if (notifyCallback) {
                                GoogleBillingManager.getInstance().init(SdkImpl.this.activity.getApplication());
                                callback.onStatus(0, getLocalString(activity, "awaken_string_init_success"));
                            }

                            // The float config is loaded from the stored result on every success,
                            // notified or not.
                            FloatViewManager.getInstance().loadConfig(activity, CbawakenService.initResult);
                        } else {
                            SdkImpl.this.initialized = false;
                            callback.onStatus(1, getLocalString(activity, "awaken_string_init_fail"));
                        }

                    }
                }, new FailureCallback() {
                    public void onFailure(Exception e) {
                        // A network failure is reported only when notifyCallback is set, and
                        // initialized keeps its previous value.
                        if (callback != null && notifyCallback) {
                            callback.onStatus(1, getLocalString(activity, "awaken_string_init_fail") + e.getMessage());
                        }

                    }
                });
            } else {
                // server address not ready yet, try again in a second
                ++this.retryCount;
                // The callback travels in message.obj, and the code 1001 matches initDelayMillis,
                // which is how retryHandler recognises the message.
                this.retryHandler.sendMessageDelayed(this.retryHandler.obtainMessage(1001, callback), 1000L);
            }

        }
    }
}
