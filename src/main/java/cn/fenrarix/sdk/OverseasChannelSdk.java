/*
 * Adapts the polymer channel framework's init, login, pay, logout, exit and data-submission hooks
 * to SdkFacade, and turns facade callbacks back into framework listener calls. initChannel must
 * run first, because it stores the activity that the pay URL builder, the orientation check, the
 * logout broadcast handler and onDestroy all read. Login records the user id, which payChannel
 * then places into the order sent to the pay page. Payment builds a signed, encrypted URL and
 * hands it to the facade, and PayCallback and PayResultListener finish the flow. Activity
 * lifecycle hooks show or hide the facade's floating view, depending on whether the player has
 * entered the game.
 */
package cn.fenrarix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;

import cn.fenrarix.thirdlogin.callback.MessageCallback;
import cn.fenrarix.thirdlogin.callback.StatusCallback;
import cn.fenrarix.thirdlogin.callback.TokenCallback;
import cn.fenrarix.thirdlogin.callback.UserInfoCallback;
import cn.fenrarix.thirdlogin.callback.ExitCallback;
import cn.fenrarix.app.entities.PayInfo;
import cn.fenrarix.app.entities.ServerInfo;
import cn.fenrarix.gthmta.util.Base64Util;
import cn.fenrarix.gthmta.util.CipherUtil;
import cn.fenrarix.gthmta.util.Logger;

import com.fenrarix.wfatke.ReleaseSwitch;
import com.fenrarix.wfatke.bean.ServerLoginResult;
import com.fenrarix.wfatke.core.SdkCallbackProxy;
import com.fenrarix.fusion.net.SdkClient;
import com.fenrarix.fusion.net.UrlConfig;
import com.fenrarix.wfatke.primary.PolymerChannelSdk;
import com.fenrarix.wfatke.primary.PolymerParams;
import com.fenrarix.wfatke.primary.SdkInitializer;
import com.fenrarix.wfatke.primary.listenercallbacks.IverifyListener;
import com.fenrarix.wfatke.primary.listenercallbacks.RealUserawakenNameCallback;
import com.fenrarix.wfatke.primary.listenercallbacks.dialogListener;
import com.fenrarix.wfatke.primary.listenercallbacks.initListener;
import com.fenrarix.wfatke.primary.listenercallbacks.loginStateListener;
import com.fenrarix.wfatke.primary.listenercallbacks.payListener;
import com.fenrarix.sdk.callback.ActivityCallback;
import com.fenrarix.sdk.callback.ApplicationCallback;
import com.fenrarix.yrfoly.yplcnq.SdkawakenPayBean;
import com.fenrarix.yrfoly.yplcnq.SdkawakenReport;
import com.fenrarix.yrfoly.yplcnq.SdkawakenUserBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OverseasChannelSdk extends PolymerChannelSdk implements ApplicationCallback, ActivityCallback {
    /**
     * Created and registered in initChannel, and unregistered in onDestroy.
     */
    private ChangeUserReceiver changeUserReceiver;
    /**
     * Set by submitChannelData for data types 2, 3 and 4 and cleared on logout. onResume shows the
     * floating view again only while this is true.
     */
    private boolean hasEnterGame;
    /**
     * Set only in initChannel. Later methods dereference it without a null check, so they rely on
     * init having run.
     */
    private Activity mActivity;
    /**
     * The framework login listener saved by loginChannel. Logout and the change-user broadcast
     * report through it, and both do nothing for the listener before any login.
     */
    private loginStateListener listener;
    /**
     * Filled on a successful login. payChannel copies it into PayInfo.orderId, and getPayUrl sends
     * that as "uid".
     */
    private String userId;
    private String cpProductId;
    /**
     * Total of the most recent payChannel call. It stays 0 until a payment starts, and
     * submitChannelData uses it for first-charge events.
     */
    private int cpProductAmount;

    private PolymerChannelSdk iCommonInterface = this;

    // Lets the pay callbacks, which are not subclasses, log with the channel tag.
    static String channelTag() {
        return TAG;
    }

    /**
     * Builds the pay page URL. The common params are extended with PayInfo values, which
     * payChannel stored in deliberately reused fields. A Base64 sign over eight of them is added,
     * the map is serialised to JSON, and that JSON is encrypted with a key derived from the
     * current time in seconds. The plain JSON is also saved into PayInfo as pay extra before
     * encryption.
     */
    private String getPayUrl(PayInfo payInfo) {
        Map<String, String> map = SdkClient.getCommonParams(this);
        map.put("uid", payInfo.getOrderId());
        map.put("server_id", payInfo.getProductId() + "");
        map.put("server_name", payInfo.getMerchantId());
        map.put("role_id", payInfo.getServerId());
        map.put("user_name", payInfo.getUserId());
        map.put("fee", payInfo.getQuantity() + "");
        map.put("callback_info", payInfo.getSignature());
        map.put("cpOrderId", payInfo.getPrice());
        map.put("timestamp", payInfo.getCallbackUrl());
        map.put("sdk", "android");
        map.put("device", map.get("deviceId"));
        map.put("app_name", mActivity.getPackageName());
        map.put("notify_url", getNotifyUrl());
        map.put("game_id", PolymerParams.getInstance().getPfGameId());
        map.put("app_key", PolymerParams.getInstance().getAppKey());
        // The sign covers uid, server_id, server_name, role_id, callback_info, notify_url,
        // timestamp and app_key, concatenated in that order. Changing a value or the order
        // produces a different sign.
        String sign = Base64Util.encode(
                map.get("uid") +
                        map.get("server_id") +
                        map.get("server_name") +
                        map.get("role_id") +
                        map.get("callback_info") +
                        map.get("notify_url") +
                        map.get("timestamp") +
                        map.get("app_key"));
        map.put("sign", sign);
        String source = new Gson().toJson(map);

        payInfo.setPayExtra(source);
        // These seconds seed the key and are sent again as ts. They differ from the millisecond
        // value payChannel put into the "timestamp" field.
        String timeStr = System.currentTimeMillis() / 1000 + "";
        // The cipher key is every fifth character of the repeated time hash, at most 16 characters
        String key = Base64Util.encode(timeStr);
        key += key;
        key = key + key + key + key;
        String keyNew = new String();
        // Example: if the encoded time is 16 characters, the two extensions make it 128 characters
        // long. The picks at indexes 0, 5, 10 … 75 stop after 16 characters, so the key is those
        // same 16 characters in the order 0, 5, 10, 15, 4, 9 and so on.
        for (int i = 0; i <= key.length() - 1 && keyNew.length() < 16; i += 5) {
            keyNew += key.charAt(i);
        }
        String p = CipherUtil.encrypt(source, keyNew);

        StringBuffer sb = new StringBuffer();
        String url = UrlConfig.getInstance().getUrl(UrlConfig.ZF, "?");
        // Falls back to baseUrl plus "/v1/pay?" only when the configured URL is empty and a base
        // URL exists. Otherwise the configured value is used even if empty. Either way the
        // parameters follow with a leading "&".
        sb.append(TextUtils.isEmpty(url) && !TextUtils.isEmpty(SdkInitializer.baseUrl)
                ? SdkInitializer.baseUrl + "/v1/pay?" : url);
        sb.append("&p=").append(p);
        sb.append("&ts=").append(timeStr);

        return sb.toString();
    }

    /**
     * Supplied by each concrete channel. It is sent as notify_url and is part of the signed
     * string.
     */
    public abstract String getNotifyUrl();

    @Override
    public String getChannelName() {
        return "overseas";
    }


    @Override
    public int getChannelId() {
        // Passed to SdkFacade.setCounter during initChannel.
        return 1151;
    }

    @Override
    public String getChannelVersion() {
        return "2.1";
    }


    @Override
    protected void initChannel(Activity activity, initListener callback) {
        mActivity = activity;
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // With no default display the size stays 0 by 0 instead of throwing.
        if (defaultDisplay != null) {
            defaultDisplay.getSize(point);
        } else {
            point.x = 0;
            point.y = 0;
        }
        ServerInfo info = new ServerInfo();
        info.setServerId(PolymerParams.getInstance().getGameId());
        info.setServerDesc(PolymerParams.getInstance().getPackageId());
        info.setServerName(PolymerParams.getInstance().getPfGameId());
        info.setServerUrl(PolymerParams.getInstance().getGameName());
        info.setIconUrl(PolymerParams.getInstance().getTfPlanId());
        info.setHot(getLandscape(activity));
        info.setServerState(point.x);
        info.setSortOrder(point.y / 2);

        SdkFacade sdk = SdkFacade.getInstance();
        sdk.setLogEnabled(ReleaseSwitch.SHOW_LOG);
        sdk.setAppId(
                getChannelName());
        sdk.setCounter(
                getChannelId());
        sdk.init(activity, info, new StatusCallback() {
            @Override
            public void onStatus(int code, String msg) {
                Logger.e(TAG, "code:" + code + " msg:" + msg);
                if (code == 0) {
                    callback.initSuc(null);
                } else {
                    callback.initFailed("" + msg);
                }
            }
        });
        changeUserReceiver = new ChangeUserReceiver();
        // Both actions are registered, but onReceive acts only on the change-user action.
        IntentFilter intentFilter = new IntentFilter("cn.game.change.user");
        intentFilter.addAction("cn.daqian.sdk.pay.action");
        // The receiver is registered on the application context so that onDestroy can unregister
        // it from there. The flag-taking overload is used on newer platforms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.getApplicationContext().registerReceiver(changeUserReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.getApplicationContext().registerReceiver(changeUserReceiver, intentFilter);
        }

        sdk.setResultListener(new TokenCallback() {
            @Override
            public void onToken(String s) {
                // Every token from the facade is forwarded to the callback proxy with result code
                // 5.
                SdkCallbackProxy.instance.onResult(5, s);
            }
        });

    }

    /**
     * A null context returns false. Otherwise the orientation is read from the stored activity,
     * not from the argument.
     */
    protected boolean getLandscape(Context context) {
        if (context == null) {
            return false;
        }
        boolean isLandscape = false;
        if (!isLandscape) {
            isLandscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        return isLandscape;
    }


    private class ChangeUserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A change-user broadcast reports a logout with silent set to true and hides the
            // floating view, but only once a login listener exists.
            if (action.equals("cn.game.change.user")) {
                Logger.e(TAG, "ChangeUserRevice onReceive");
                if (OverseasChannelSdk.this.listener != null) {
                    OverseasChannelSdk.this.listener.onLogout(true);
                    SdkFacade.getInstance().updateFloatView(mActivity, false);
                }

            }
        }
    }


    @Override
    protected void payChannel(Activity activity, SdkawakenPayBean paybean, payListener listener) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOrderId(userId);
        if (paybean.getTotalPrice() == 0) {
            paybean.setTotalPrice(paybean.getBuyNum() * paybean.getPer_price());
        }
        payInfo.setQuantity(paybean.getTotalPrice());
        payInfo.setPrice(paybean.getOrderId());
        payInfo.setProductId(paybean.getServerId()+"");
        payInfo.setMerchantId(paybean.getServerName());
        payInfo.setServerId(paybean.getRoleId());
        payInfo.setUserId(paybean.getRoleName());
        // The current time in milliseconds becomes the "timestamp" parameter and part of the sign.
        payInfo.setCallbackUrl(System.currentTimeMillis() + "");
        payInfo.setSignature(paybean.getFusionOrder().getOrder_id());
        payInfo.setRoleId(paybean.getProductId());
        payInfo.setProductName(paybean.getProductName());
        String url = getPayUrl(payInfo);
        cpProductId = paybean.getProductId();
        cpProductAmount = paybean.getTotalPrice();
        Logger.e(TAG, "url:" + url);
        // The finished pay URL travels in the password field and the order-check URL in the role
        // name field.
        payInfo.setPassword(url);
        payInfo.setRoleName(UrlConfig.getInstance().buildUrl(UrlConfig.RHA, "order", "check_h5"));

        SdkFacade.getInstance().pay(mActivity, payInfo, new PayCallback(this, listener, paybean, activity));

    }


    /**
     * Reads the pay result JSON and maps type 0 and type 12 to partner names, leaving any other
     * type empty. It then only logs the order id, partner and amount. A malformed JSON result is
     * printed and otherwise ignored.
     */
    final void reportPay(Activity mactivity, SdkawakenPayBean paybean, String result) {
        String paypartner = "";
        try {
            JSONObject json = new JSONObject(result);
            String cubage = json.optString("equal_date", "0");
            String id = json.optString("orderId", "");
            String type = json.optString("type", "0");
            int typeCode = Integer.parseInt(type);
            switch (typeCode) {
                case 0:
                    paypartner = "weixinpay";
                    break;
                case 12:
                    paypartner = "alipay";
                    break;
            }
            float amount = (float) json.optInt("amount", 0);
            float money = Float.parseFloat(String.valueOf(json.optInt("money", 0)));
            Logger.log("Fusion_sdk", id + "---" + paypartner + "---" + amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs after reportPay on a confirmed payment. It combines bean fields with the result's
     * orderId and amount, reports them as an "in_app_purchase" event, and then calls
     * reportPurchase. Bad JSON skips both reports.
     */
    final void reportPayPlatform(SdkawakenPayBean paybean, String result) {
        try {
            JSONObject jo = new JSONObject(result);
            Map<String, String> map = new HashMap<>();
            map.put("order_id", paybean.getOrderId());
            map.put("product_id", paybean.getProductId());
            map.put("uid", paybean.getRoleId());
            map.put("server_name", paybean.getServerName());
            map.put("server_id", paybean.getServerId());
            map.put("value", String.valueOf(paybean.getTotalPrice()));
            map.put("product_name",
                    paybean.getProductName());
            map.put("result_order_id", jo.optString("orderId", ""));
            map.put("result_amount",
                    jo.optString("amount", "0"));
            SdkawakenReport.getInstance().report("in_app_purchase", map);
            reportPurchase(paybean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loginChannel(Activity activity, final loginStateListener listener) {
        this.listener = listener;
        SdkFacade sdk = SdkFacade.getInstance();
        sdk.login(activity, new UserInfoCallback() {
            @Override
            public void onUserInfo(int code, String userid, String timer, String sign, String msg, int age, int realNameStatus, int visitorStatus) {
                Logger.e(TAG, "code:" + code + " userid:" + userid +
                        " timer:" + timer + " sign:" + sign);
                if (code == 0) {
                    HashMap<String, String> hashMap = new HashMap<>();

                    userId = userid;
                    hashMap.put("realNameStatus", String.valueOf(realNameStatus));
                    hashMap.put("age", String.valueOf(age));
                    hashMap.put("uid", userId);
                    hashMap.put("time", timer);
                    hashMap.put("sign", sign);
                    hashMap.put("channel", getChannelName());
                    hashMap.put("game_id", PolymerParams.getInstance().getGameId());
                    hashMap.put("isVisitors", visitorStatus + "");
                    listener.onLoginSuc(hashMap, new IverifyListener() {
                        @Override
                        public Map<String, String> onVerifySuccess(ServerLoginResult result) {
                            // The verification result's ext map is only logged, and this listener
                            // always returns null.
                            Map ext = result.getExt();
                            if (!ext.isEmpty()) {
                                Logger.e(TAG, "special parameters :" + ext);
                                String type = (String) ext.get("type");
                            }
                            return null;
                        }
                    });
                } else {
                    listener.onLoginFailed("code:" + code + " message:" + msg);
                }
            }
        });
    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealUserawakenNameCallback realNameCallback) {
        super.onGetRealNameInfo(activity, realNameCallback);
        if (realNameCallback != null) {
            realNameCallback.onGetRealNameResult(
                    SdkFacade.getInstance().isRealNameVerified(), SdkFacade.getInstance().getAge());
        }
    }

    @Override
    protected void logoutChannel(Activity activity, boolean silent) {
        SdkFacade.getInstance().updateFloatView(mActivity, false);
        hasEnterGame = false;
        if (listener != null) {
            listener.onLogout(silent);
        }
    }

    @Override
    protected boolean exitChannel(Activity activity, final dialogListener listener) {
        SdkFacade.getInstance().exit(activity, new ExitCallback() {
            @Override
            public void onValue(String msg, int code) {
                Logger.e(TAG, "code:" + code + " msg:" + msg);
                if (code == 0) {
                    listener.clickConfirm();
                } else {
                    listener.clickCancel();
                }
            }
        });
        return true;
    }

    @Override
    protected void submitChannelData(Activity activity, SdkawakenUserBean userBean) {
        SdkFacade.getInstance().updateUserBean(activity, userBean);
        if (userBean.getDataType() == 4 || userBean.getDataType() == 3 || userBean.getDataType() == 2) {
            hasEnterGame = true;
        }
        if (userBean.getDataType() == 3) {
            SdkFacade.getInstance().updateFloatView(activity, true);
        }
        if (userBean.getDataType() == 9) {
            String key = (String) userBean.getSpare().get("key");
            String value = (String) userBean.getSpare().get("value");

            if (key == null)
                return;
            if (!TextUtils.isEmpty(value) && key.contains("purchase_first_charge") && cpProductAmount != 0) {
                userBean.getSpare().put("value", String.valueOf(cpProductAmount));
                SdkawakenReport.getInstance().report(key, userBean.getSpare());
            } else {
                if (!TextUtils.isEmpty(key)) {
                    SdkawakenReport.getInstance().report(key);
                }

            }
        }
    }

    @Override
    protected void onSetUrl(String url) {
        super.onSetUrl(url);
        // Lets ServerConfig parse the same URL after the base class has handled it.
        ServerConfig.getInstance().parseConfig(url);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        Logger.e(TAG, "onResume");
        try {
            if (!CbawakenService.initialized) {
                SdkFacade.getInstance().updateFloatView(activity, false);
            } else if (hasEnterGame) {
                SdkFacade.getInstance().updateFloatView(activity, true);
            }
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }


    }


    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        Logger.e(TAG, "onPause");
        try {
            SdkFacade.getInstance().updateFloatView(activity, false);
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }


    }

    @Override
    public void onCreate(Application app) {
        SdkawakenReport.getInstance().initFromApplication(app);

        SdkFacade.getInstance().initApplication(app);
        Logger.e(TAG, "application  onCreate");

    }


    @Override
    public void onDestroy(Activity activity) {
        Logger.e(TAG, "onDestroy");
        try {
            // The receiver was registered on the application context
            activity.getApplicationContext().unregisterReceiver(changeUserReceiver);
            SdkFacade.getInstance().initContext(activity);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
            editor.putString("qianxi_uid", "");
            editor.commit();

        } catch (Exception e) {
            Logger.exception(TAG, e);
        }

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent next) {

    }

    @Override
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {

    }


    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }


    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onAttachBaseContext(Application context, Context base) {

    }

    @Override
    public void onTerminate(Application app) {

    }


    @Override
    public void onRestart(Activity activity) {

    }


    @Override
    public void uploadAccountTimes(Activity activity, long length) {
        SdkFacade.getInstance().uploadAccountTimes(
                activity, getUser_id(), PolymerParams.getInstance().getPfGameId(), length, new MessageCallback() {
                    @Override
                    public void onMessage(int code, String msg) {
                        SdkCallbackProxy.instance.onResult(code, msg);
                    }
                });
    }
}
