/*
 * Connects the game's GameActivity hooks to the SdkawakenGameSdk singleton: init, login, account
 * switch, exit, role data upload and payment are each posted to the UI thread and handed to the
 * SDK. Results come back through the single SdkawakenInterface listener registered in sdkInit,
 * which updates the shared initSuc and userId fields and calls Lua functions through GameHelper.
 * sdkInit has to run before login does anything, because login checks initSuc. Role data from
 * submitExtraData is kept in userExtraData and reused for the exit upload. pay builds a pay bean
 * from a '#'-separated string and two price-keyed tables filled in onCreate.
 */
package com.game.sdkkn;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.fenrarix.wfatke.fpzqzg.biqwzd.GsonUtil;
import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.sdk.callback.SdkawakenInterface;
import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;
import com.fenrarix.yrfoly.yplcnq.SdkawakenPayBean;
import com.fenrarix.yrfoly.yplcnq.SdkawakenUserBean;
import com.game.core.GameActivity;
import com.game.core.GameHelper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameSdkActivity extends GameActivity {
    /**
     * Set to this in onCreate; every method that posts to the UI thread dereferences it, so none
     * of them may run before onCreate.
     */
    public GameSdkActivity activity;
    private String TAG = "GameSdkActivity";
    /**
     * Holds the raw SDK user id from the last successful login, without the Lua prefix; it is
     * cleared to "" on login failure or logout and read by isSwitchAccount.
     */
    public String userId;
    /**
     * Replaced on every submitExtraData call and reused by createUserPrams for the exit upload, so
     * an exit before any submit uploads a freshly constructed bean.
     */
    SdkawakenUserBean userExtraData = new SdkawakenUserBean();
    /**
     * Only the sdkInit listener changes this; login refuses to call the SDK while it is false.
     */
    public boolean initSuc = false;
    /**
     * Keyed by the exact price string from a pay request, such as "4.99"; filled in onCreate and
     * read by getProductName.
     */
    Map productMap = new HashMap();
    /**
     * Uses the same price keys as productMap and maps them to SDK product ids; read by
     * getProductId.
     */
    Map productIdMap = new HashMap();


    @Override
    public void login() {
        try {
            // The surrounding try only guards posting the Runnable, not the code that later runs
            // inside it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When init has not succeeded, the request is dropped with a log line and is
                    // not retried.
                    if (initSuc) {
                        SdkawakenGameSdk.getInstance().loginawakenAccount(activity);
                    } else {
                        FLogger.d(TAG, "has not init suc");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取逻辑里面的一些功能开关
     */
    @Override
    public String checkConfigStr(String key) {
        // Any key not listed here gets an empty string.
        if ("MD5KEY".equals(key)) {
            return "YOUR_MD5_KEY";
        } else if ("SCRIPTFILE".equals(key)) {
            return "src/07df1aebe562948e1625fd8da49359df";
        } else {
            return "";
        }
    }

    /**
     * 提取逻辑里面的一些功能开关
     */
    @Override
    public boolean checkConfig(String key) {
        // Every comparison calls equals on the literal, so an unknown key, including null, falls
        // through to false.
        if ("CHECKDATAISGAME".equals(key)) {
            return true;
        }
        if ("IS_PLATFORM_LOGIN".equals(key)) {
            return true;
        }
        if ("IS_NOT_SHOW_LOGO".equals(key)) {
            return true;
        }
        if ("SHOW_GM1".equals(key)) {
            return false;
        }
        if ("WAIT_SDK_INIT_SUC".equals(key)) {
            return true;
        }
        if ("NEED_CALL_SDK_INIT".equals(key)) {
            return true;
        }
        return false;
    }

    @Override
    public void sdkexit() {
        try {
            // Unlike login, exit does not check initSuc, and an SDK exception is caught inside run
            // itself.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkawakenGameSdk.getInstance().exitawaken(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void switchAccount() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any logout the SDK reports to the sdkInit listener clears userId and calls
                    // the Lua sdkBackSwitchAccount.
                    SdkawakenGameSdk.getInstance().logoutawakenAccount(activity, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void sdkInit() {
        // This must run before login: the listener registered here is the only code that sets
        // initSuc and userId or calls the Lua sdkBackInit, sdkBackLogin and sdkBackSwitchAccount
        // functions.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkawakenGameSdk.getInstance().initawakenSdk(activity, new SdkawakenInterface() {
                    @Override
                    public void initSuc(String msg) {
                        // The flag is set before Lua is notified, so a login started from
                        // sdkBackInit already passes the initSuc check.
                        initSuc = true;
                        FLogger.e(TAG, "收到回调初始化成功: " + msg);
                        GameHelper.callLuaFunction(
                                "sdkBackInit", 1, "");

                    }

                    @Override
                    public void initFailed(String msg) {
                        // On failure the result is only logged, and Lua is not called.
                        initSuc = false;
                        FLogger.e(TAG, "收到回调初始化失败: " + msg);
                    }

                    @Override
                    public void onLoginSuc(String msg) {
                        FLogger.e(TAG, "收到回调登录成功");
                        try {
                            FLogger.e(TAG, "收到回调登录成功");
                            try {
                                // Every key read below must be present: getString throws on a
                                // missing key, the catch below swallows the exception, and then
                                // neither userId nor Lua is updated. Only the user id is used
                                // afterwards; the other values are read but never used.
                                JSONObject ja = new JSONObject(msg);

                                String uid = ja.getString("userId");
                                String token = ja.getString("new_sign");
                                String timestamp = ja.getString("timestamp");
                                String cp_ext = ja.getString("cp_ext");
                                String guid = ja.getString("guid");
                                String channelId = ja.getString("channelId");
                                String channelVersion = ja.getString("channelVersion");
                                String packageId = ja.getString("packageId");
                                String age = ja.getString("age");


                                // userId keeps the raw id, while Lua gets it with a "dq_" prefix:
                                // "12345" is stored as is and sent as "dq_12345".
                                userId = uid;
                                uid = "dq_" + uid;
                                // uid is reassigned above, so it is copied to a final local that
                                // the anonymous Runnable can capture.
                                String finalUid = uid;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameHelper.callLuaFunction(
                                                "sdkBackLogin", 1, finalUid);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoginFailed(String msg) {
                        FLogger.e(TAG, "收到回调登录失败 " + msg);
                        // Clearing userId makes isSwitchAccount report that no account is logged
                        // in.
                        userId = "";
                    }

                    @Override
                    public void onLogout(boolean success) {
                        FLogger.e(TAG, "收到回调登出 " + success);
                        // userId is cleared before the Lua callback is posted, so
                        // sdkBackSwitchAccount already sees isSwitchAccount as false.
                        userId = "";
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GameHelper.callLuaFunction(
                                        "sdkBackSwitchAccount", 1, "");
                            }
                        });
                    }

                    @Override
                    public void onPaySuc(String msg) {
                        // Payment results are only logged; nothing here notifies Lua or changes
                        // state.
                        FLogger.e(TAG, "收到回调\u2f40付成功:" + msg);
                    }

                    @Override
                    public void onPayFail(String msg) {
                        FLogger.e(TAG, "收到回调\u2f40付失败:" + msg);
                    }

                    @Override
                    public void onExit() {
                        FLogger.e(TAG, "收到回调退出 onExit");
                        // The last submitted role data is uploaded as type 5 before closing,
                        // because the process ends a few lines below.
                        SdkawakenGameSdk.getInstance().
                                uploadawakenData(activity,createUserPrams(5));
                        // finish and finishAffinity close this activity and the ones below it in
                        // the task, then System.exit ends the process.
                        finish();
                        finishAffinity();
                        System.exit(0);
                    }

                    @Override
                    public void onResult(int code, String msg) {
                        FLogger.e(TAG, "收到回调其他 code=" + code + " msg=" + msg);
                    }
                });
            }
        });
    }

    @Override
    public void submitExtraData(final String str) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    userExtraData = new SdkawakenUserBean();
                    // The input needs at least ten '#'-separated fields: 0 is the upload type, 1
                    // the server id, 2 the server name, 3 the role id, 4 the role name, 5 the
                    // create time, 6 the level, 7 the remaining coin, 8 the vip level and 9 the
                    // power. Fewer fields, or a non-numeric value in 1, 5, 6, 7, 8 or 9, throws
                    // inside run, outside the reach of the outer try.
                    String[] dataBox = str.split("#");
                    userExtraData.setServerId(Integer.valueOf(dataBox[1]));
                    userExtraData.setServerName(dataBox[2]);
                    userExtraData.setRoleId(dataBox[3]);
                    userExtraData.setRoleName(dataBox[4]);
                    userExtraData.setRoleLevel(Integer.valueOf(dataBox[6]));
                    // Profession, gender, pay total and party values are fixed here and not taken
                    // from the input.
                    userExtraData.setProfessionId(1);
                    userExtraData.setProfession("无");
                    userExtraData.setPower(Integer.valueOf(dataBox[9]));
                    userExtraData.setVip(Integer.valueOf(dataBox[8]));
                    userExtraData.setRoleGender("男");
                    userExtraData.setPayTotal(0);
                    userExtraData.setRemainCoinNum(Integer.valueOf(dataBox[7]));
                    userExtraData.setPartyId(1);
                    userExtraData.setPartyName("无");
                    userExtraData.setPartyRoleId(1);
                    userExtraData.setPartyRoleName("无");
                    userExtraData.setRoleCreateTime(Integer.valueOf(dataBox[5]));
                    String request = GsonUtil.GsonToString(userExtraData);


                    // Types "1" to "5" set the matching data type and upload the bean; any other
                    // type still replaces userExtraData but sends nothing. For example,
                    // "3#101#S1#r9#Hero#..." uploads with type 3.
                    if (dataBox[0].equals("1")) {
                        userExtraData.setDataType(1);
                        SdkawakenGameSdk.getInstance().
                                uploadawakenData(activity, userExtraData);
                    }

                    if (dataBox[0].equals("2")) {
                        userExtraData.setDataType(2);
                        SdkawakenGameSdk.getInstance().
                                uploadawakenData(activity, userExtraData);
                    }
                    if (dataBox[0].equals("3")) {
                        userExtraData.setDataType(3);
                        SdkawakenGameSdk.getInstance().
                                uploadawakenData(activity, userExtraData);
                    }
                    if (dataBox[0].equals("4")) {
                        userExtraData.setDataType(4);
                        SdkawakenGameSdk.getInstance().
                                uploadawakenData(activity, userExtraData);
                    }
                    // onExit later sends this same type 5 from the stored bean through
                    // createUserPrams.
                    if (dataBox[0].equals("5")) {
                        //退出
                        userExtraData.setDataType(5);
                        SdkawakenGameSdk.getInstance().
                                uploadawakenData(activity, userExtraData);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(final String payParams) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The input needs at least fourteen '#'-separated fields: 0 goes into the
                    // order id, 3 is the price in dollars, 5 the remaining coin, 6 the server id,
                    // 7 the server name, 8 the role id, 9 the role name, 10 the level, 11 the vip
                    // level, 12 the extension and 13 the callback host.
                    String[] payFields = payParams.split("#");
                    payFields[12].split("$$");
                    // The price is converted to cents: "4.99" times 100 is 499.00, and intValue
                    // gives 499. intValue drops any fraction, so "1.999" gives 199, and a
                    // non-numeric price throws inside run.
                    BigDecimal amount = new BigDecimal(payFields[3]).multiply(new BigDecimal(100));
                    int priceInt = amount.intValue();

                    SdkawakenPayBean awakenPay = new SdkawakenPayBean();
                    awakenPay.setBuyNum(1);
                    // The callback URL puts the host from field 13 between the scheme and a fixed
                    // path.
                    awakenPay.setCallBackUrl("http://" + payFields[13] + "/api.php/pf/mj_dq_huoyin/pay");
                    awakenPay.setExtension(payFields[12]);
                    // The order id joins the role id, field 0 and the current epoch milliseconds
                    // with '_', so repeated orders differ unless they fall in the same
                    // millisecond.
                    awakenPay.setOrderId(payFields[8] + "_" + payFields[0] + "_" + new Date().getTime());
                    awakenPay.setPartyName("无");
                    // The buy count is fixed at 1, so the per-unit price and the total price are
                    // the same cent value.
                    awakenPay.setPer_price(priceInt);
                    awakenPay.setProductDesc(getProductName(payFields[3])); //描述
                    // Description, name and id are all looked up by the same price string, so a
                    // price missing from the tables gets the generated fallbacks from
                    // getProductName and getProductId.
                    String pi = getProductId(payFields[3]);
                    awakenPay.setProductId(pi);
                    awakenPay.setProductName(getProductName(payFields[3]));
                    // The ratio is fixed at 10 whatever the price.
                    awakenPay.setRatio(10);
                    awakenPay.setRemainCoinNum(Integer.valueOf(payFields[5]));//角色余额
                    awakenPay.setRoleId(payFields[8]);
                    awakenPay.setRoleLevel(Integer.valueOf(payFields[10]));
                    awakenPay.setRoleName(payFields[9]);
                    awakenPay.setServerId(Integer.valueOf(payFields[6]));
                    awakenPay.setServerName(payFields[7]);
                    long time = System.currentTimeMillis();
                    awakenPay.setTime(time);
                    awakenPay.setTotalPrice(priceInt);
                    awakenPay.setVip("" + payFields[11]);
                    String request = GsonUtil.GsonToString(awakenPay);
                    Log.d(TAG, "22222支付参数:" + request);
                    SdkawakenGameSdk.getInstance().startawakenPay(activity, awakenPay);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前sdk账户是否已登录，true代表已登录，false代表已注销或未登录。
     */
    @Override
    public boolean isSwitchAccount() {
        // TextUtils.isEmpty is true for both null and "", so this returns false before any login,
        // after a failed login and after a logout.
        boolean isPlatCloseAccHasLogin = !TextUtils.isEmpty(userId);
        return isPlatCloseAccHasLogin;
    }

    public String getProductName(String des) {
        // The lookup is an exact string match: "4.99" hits the table, while "4.990" or "5.99"
        // falls back to a generated description that contains the raw price.
        String temp = (String) productMap.get(des);
        if (temp == null) {
            temp = "儲值" + des + "美金，可獲得大量鑽石";
        }
        return temp;
    }

    public String getProductId(String price) {
        String temp = (String) productIdMap.get(price);
        if (temp == null) {
            // The fallback id is a fixed prefix plus the price in cents, so "5.99" gets 599
            // appended. A non-numeric price throws NumberFormatException to the caller.
            BigDecimal amount = new BigDecimal(price).multiply(new BigDecimal(100));
            int priceInt = amount.intValue();
            temp = "com.jifeng.tw." + priceInt;
        }
        return temp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before anything else here reads activity; the SDK-facing methods use this field
        // rather than this.
        activity = this;
        FLogger.init(true, "hy");

        // Keys must match the pay request's price text exactly, such as "0.99" rather than ".99",
        // or getProductName falls back.
        productMap.put("0.99", "儲值0.99美金，可獲得60鑽石");
        productMap.put("1.99", "儲值1.99美金，可獲得120鑽石");
        productMap.put("2.99", "儲值2.99美金，可獲得180鑽石");
        productMap.put("3.99", "儲值3.99美金，可獲得250鑽石");
        productMap.put("4.99", "儲值4.99美金，可獲得300鑽石");
        productMap.put("7.99", "儲值7.99美金，可獲得500鑽石");
        productMap.put("9.99", "儲值9.99美金，可獲得680鑽石");
        productMap.put("12.99", "儲值12.99美金，可獲得880鑽石");
        productMap.put("14.99", "儲值14.99美金，可獲得980鑽石");
        productMap.put("19.99", "儲值19.99美金，可獲得1280鑽石");
        productMap.put("29.99", "儲值29.99美金，可獲得1980鑽石");
        productMap.put("39.99", "儲值39.99美金，可獲得2580鑽石");
        productMap.put("49.99", "儲值49.99美金，可獲得3280鑽石");
        productMap.put("69.99", "儲值69.99美金，可獲得4480鑽石");
        productMap.put("79.99", "儲值79.99美金，可獲得5180鑽石");
        productMap.put("99.99", "儲值99.99美金，可獲得6480鑽石");

        // A price added to productMap without an entry here still gets a generated id from
        // getProductId.
        productIdMap.put("0.99", "com.jifeng.tw.099");
        productIdMap.put("1.99", "com.jifeng.tw.199");
        productIdMap.put("2.99", "com.jifeng.tw.299");
        productIdMap.put("3.99", "com.jifeng.tw.399");
        productIdMap.put("4.99", "com.jifeng.tw.499");
        productIdMap.put("7.99", "com.jifeng.tw.799");
        productIdMap.put("9.99", "com.jifeng.tw.999");
        productIdMap.put("12.99", "com.jifeng.tw.1299");
        productIdMap.put("14.99", "com.jifeng.tw.1499");
        productIdMap.put("19.99", "com.jifeng.tw.1999");
        productIdMap.put("29.99", "com.jifeng.tw.2999");
        productIdMap.put("39.99", "com.jifeng.tw.3999");
        productIdMap.put("49.99", "com.jifeng.tw.4999");
        productIdMap.put("69.99", "com.jifeng.tw.6999");
        productIdMap.put("79.99", "com.jifeng.tw.7999");
        productIdMap.put("99.99", "com.jifeng.tw.9999");
    }

    /**
     * Sets the data type on the shared userExtraData itself and returns that same object; onExit
     * calls it with status 5.
     */
    public SdkawakenUserBean createUserPrams(int status) {
        userExtraData.setDataType(status);
        return userExtraData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle callback below calls super first and then hands the same arguments to the
        // SDK along with this activity.
        super.onActivityResult(requestCode, resultCode, data);
        SdkawakenGameSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkawakenGameSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkawakenGameSdk.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkawakenGameSdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkawakenGameSdk.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkawakenGameSdk.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkawakenGameSdk.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkawakenGameSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkawakenGameSdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkawakenGameSdk.getInstance().onRestart(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkawakenGameSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is consumed and routed to the SDK exit flow; its up event
        // and all other keys go through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so pressing back never finishes the activity
        // directly; closing is left to the SDK listener's onExit.
        sdkexit();
    }

    @Override
    public int getGame_pkg() {
        return 1;
    }
}
